package ir.evsalia.listAdapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-size loading view shown while a list's first page loads.
 */
public class ViewLoading_home extends FrameLayout {

    public ViewLoading_home(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
