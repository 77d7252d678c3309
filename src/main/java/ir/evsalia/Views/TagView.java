/*
 * Tag chip that shows a name and a count, both in the G.tf3 typeface. setDate fills the two labels
 * and makes the whole view clickable. A tap starts showMoreActivity with the name under the extra
 * key "tagString". Constructors store the context before init, which needs it for the inflater.
 */
package ir.evsalia.Views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.evsalia.G;
import ir.evsalia.R;
import ir.evsalia.showMoreActivity;

public class TagView extends RelativeLayout {

    Context context;
    LayoutInflater inflater;
    TextView txtName;
    TextView numTxt;

    public TagView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.sh_tag_view, null);
        addView(view);
        txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(G.tf3);
        numTxt = (TextView) findViewById(R.id.numTxt);
        numTxt.setTypeface(G.tf3);
    }


    /**
     * Each call installs a new click listener that replaces the old one, so a tap always opens the
     * most recent name. name is final because the anonymous listener captures it.
     */
    public void setDate(final String name, String count, String color){

        txtName.setText(name);


        numTxt.setText(count);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed from G.contex even when that
                // context is not an Activity.
                Intent intent = new Intent(G.contex,showMoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tagString",name);
                G.contex.startActivity(intent);
            }
        });
    }

}
