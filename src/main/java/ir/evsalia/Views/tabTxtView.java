/*
 * Builds one tab from a layout that holds a text and an icon. setData fills in the text, icon,
 * typeface and two colours and returns the view itself, so the call can be used where a tab view
 * is expected.
 */
package ir.evsalia.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.evsalia.G;
import ir.evsalia.R;

public class tabTxtView extends RelativeLayout {
    public int color, color2;
    Context context;
    public TextView txtTab;

    public tabTxtView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    /**
     * A 180-degree turn around the X axis shows the view upside down.
     */
    public void setRotation() {
        Log.d("msa", "areee");
        setRotationX(180);
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        addView(layoutInflater.inflate(R.layout.sh_tab_txt, null));
        txtTab = (TextView) findViewById(R.id.text1);
        // This text stays shown until setData replaces it.
        txtTab.setText("send");
        txtTab.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    }

    /**
     * Colours are hex strings without "#", for example "FF0000" becomes #FF0000. Color.parseColor
     * throws IllegalArgumentException for malformed input. color2 is only stored, and an icon of 0
     * hides the image.
     */
    public RelativeLayout setData(String text,int icon,String color,String color2){
        txtTab.setText(text);
        if (icon != 0)
            ((ImageView) findViewById(R.id.icon)).setImageDrawable(context.getResources().getDrawable(icon));
        else
            ((ImageView) findViewById(R.id.icon)).setVisibility(View.GONE);
        txtTab.setTypeface(G.tf3);
        txtTab.setTextColor(Color.parseColor("#" + color));
        this.color = Color.parseColor("#" + color);
        this.color2 = Color.parseColor("#" + color2);
        return this;
    }
}
