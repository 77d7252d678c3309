/*
 * An ImageView that stores the width from its parent's measure spec in a public field on every
 * measure pass, then measures exactly as a plain ImageView.
 */
package ir.evsalia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class myImageViewWrapContent extends ImageView {

    public int widthSize;

    public myImageViewWrapContent(Context context) {
        super(context);
    }

    public myImageViewWrapContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the spec is kept; its mode (exact, at most, unspecified) is
        // dropped.
        this.widthSize = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
