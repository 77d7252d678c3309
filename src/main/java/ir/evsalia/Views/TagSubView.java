/*
 * RelativeLayout that inflates sh_tag_sub_view and shows one name in a TextView using the G.tf3
 * typeface. All three constructors store the context and call init, so the text view exists before
 * setDate is called.
 */
package ir.evsalia.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.evsalia.G;
import ir.evsalia.R;

public class TagSubView extends RelativeLayout {

    Context context;
    LayoutInflater inflater;
    TextView txtName ;

    public TagSubView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TagSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TagSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.sh_tag_sub_view, null);
        addView(view);


        txtName = (TextView) findViewById(R.id.txtName);
        txtName.setTypeface(G.tf3);
    }


    /**
     * Replaces the label text; a null name shows empty text.
     */
    public void setDate(String name){

        txtName.setText(name);

    }


}
