package ir.evsalia.fragments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the main and list screens (id viewpager).
 */
public class customViewPager extends ViewPager {

    public customViewPager(Context context) {
        super(context);
    }

    public customViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
