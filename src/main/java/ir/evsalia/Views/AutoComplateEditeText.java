/*
 * RelativeLayout wrapper that inflates sh_auto_complate_edite_text, exposes its EditText as
 * mEdittext and gives it the G.tf3 typeface. It has only a Context constructor, so it can be built
 * in code but not inflated from XML.
 */
package ir.evsalia.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import ir.evsalia.G;
import ir.evsalia.R;

public class AutoComplateEditeText extends RelativeLayout {

    Context context;
    LayoutInflater inflater;
    public EditText mEdittext;

    public AutoComplateEditeText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.sh_auto_complate_edite_text, null);
        addView(view);
        mEdittext = (EditText) findViewById(R.id.mAEdittext);

        mEdittext.setTypeface(G.tf3);
    }

}
