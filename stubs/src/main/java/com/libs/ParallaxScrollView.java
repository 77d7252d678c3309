// Stand-in for the ParallaxScrollView library view (com.libs) because no registry serves it.
package com.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A NestedScrollView with a shadow along its top edge while scrolled, and a switch for user scrolling. */
public class ParallaxScrollView extends NestedScrollView {

    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private int shadowHeight;
    private boolean enableScrolling = true;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowHeight(int height) {
        shadowHeight = height;
        invalidate();
    }

    /** false: touches and nested scrolls from children no longer scroll this view. */
    public void setEnableScrolling(boolean enable) {
        enableScrolling = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableScrolling && super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return enableScrolling && super.onStartNestedScroll(child, target, axes, type);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (shadowHeight > 0 && getScrollY() > 0) {
            shadow.setBounds(0, getScrollY(), getWidth(), getScrollY() + shadowHeight);
            shadow.draw(canvas);
        }
    }
}
