/*
 * Tab label built from sh_main_tab_txt: a centered TextView plus an optional icon. setData stores
 * a selected icon, an unselected icon and two hex colors. setSelected and setUnSelected then
 * switch the text color and icon between the two states. Before setData runs, both icon ids are 0,
 * so either state call hides the icon.
 */
package ir.evsalia.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.evsalia.G;
import ir.evsalia.R;

public class mainTabTxtView extends RelativeLayout {

    Context context ;

    public TextView txtTab;
    int icon ;
    int iconun ;
    public int color ;
    public int color2;

    public mainTabTxtView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    private void init(){

        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.sh_main_tab_txt, null);
        addView(view);

        txtTab = (TextView) findViewById(R.id.text1);
        txtTab.setText("send");
        txtTab.setGravity(Gravity.CENTER);

    }

    /**
     * Colors are hex strings without '#'; for example "ff0000" is parsed as "#ff0000", and a
     * malformed string makes parseColor throw IllegalArgumentException. The text takes color, both
     * colors are also stored as ints, and the method returns this.
     */
    public RelativeLayout setData(String text, int icon, int iconun, String color,String color2){
        txtTab.setText(text);

        this.icon = icon;
        this.iconun = iconun;

        // An icon id of 0 hides the image view. The non-zero branches only swap the drawable and
        // never set it visible again, so once hidden it stays hidden.
        if (icon != 0){
            ImageView img = (ImageView)findViewById(R.id.icon) ;
            img.setImageDrawable(context.getResources().getDrawable(icon));
        }else {
            ImageView img = (ImageView)findViewById(R.id.icon) ;
            img.setVisibility(GONE);
        }

        txtTab.setTypeface(G.tf3);
        txtTab.setTextColor(Color.parseColor("#"+color));
        this.color = Color.parseColor("#"+color);
        this.color2 = Color.parseColor("#"+color2);

        return this;
    }


    public void setUnSelected(){


        // The unselected text uses a fixed grey, not either color passed to setData.
        txtTab.setTextColor(Color.parseColor("#747474"));

        if (iconun != 0){
            ImageView img = (ImageView)findViewById(R.id.icon) ;
            img.setImageDrawable(context.getResources().getDrawable(iconun));
        }else {
            ImageView img = (ImageView)findViewById(R.id.icon) ;
            img.setVisibility(GONE);
        }


    }


    /**
     * This is a no-argument overload, not View.setSelected(boolean), so the view's own selected
     * state does not change.
     */
    public void setSelected(){


        // The selected text uses a fixed blue rather than the stored color fields.
        txtTab.setTextColor(Color.parseColor("#0197ba"));

        if (icon != 0){
            ImageView img = (ImageView)findViewById(R.id.icon) ;
            img.setImageDrawable(context.getResources().getDrawable(icon));
        }else {
            ImageView img = (ImageView)findViewById(R.id.icon) ;
            img.setVisibility(GONE);
        }


    }



}
