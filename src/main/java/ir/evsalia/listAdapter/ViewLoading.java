package ir.evsalia.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ir.evsalia.G;

/**
 * List row shown at the end of the list while the next page loads.
 */
public class ViewLoading extends FrameLayout {

    public ViewLoading(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int p = G.dpToPixels(8);
        setPadding(p, p, p, p);
        addView(new ProgressBar(context), new LayoutParams(G.dpToPixels(36), G.dpToPixels(36), Gravity.CENTER));
    }
}
