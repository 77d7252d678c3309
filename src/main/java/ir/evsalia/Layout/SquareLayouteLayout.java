/*
 * LinearLayout that forces itself square by measuring both sides to the larger of the two sizes
 * the parent offers.
 */
package ir.evsalia.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SquareLayouteLayout extends LinearLayout {
    public SquareLayouteLayout(Context context) {
        super(context);
    }

    public SquareLayouteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getSize ignores the mode, so an UNSPECIFIED spec of size 0 counts as 0. Example: width
        // 300 and height 500 give 500 by 500, both passed as EXACTLY, so children see a fixed
        // square.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(width < height)
        {
            width = height;
        }
        else {
            height = width;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
