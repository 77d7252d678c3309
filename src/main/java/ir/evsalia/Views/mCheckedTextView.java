/*
 * CheckedTextView that pins its typeface to G.tf3. Every constructor calls init, and setText
 * reapplies the font after each text change. setTypeface ignores its argument and always applies
 * G.tf3, so callers cannot change the font through setTypeface(Typeface).
 */
package ir.evsalia.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.TextView;

import ir.evsalia.G;

public class mCheckedTextView extends CheckedTextView {

    public mCheckedTextView(Context context) {
        super(context);
        init();
    }

    public mCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public mCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public mCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    void init() {
        this.setTypeface(G.tf3);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        this.setTypeface(G.tf3);
    }

    /**
     * The passed typeface is dropped and super receives G.tf3 instead. The two-argument
     * setTypeface(Typeface, int) is not overridden here.
     */
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(G.tf3);
    }

}
