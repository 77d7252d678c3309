package ir.evsalia.listAdapter;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onHide once the list has scrolled down past a small threshold and onShow once it has
 * scrolled back up as far.
 */
public abstract class FABHide extends RecyclerView.OnScrollListener {
    static final int HIDE_THRESHOLD = 20;
    int scrolledDistance = 0;
    boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0))
            scrolledDistance += dy;
    }

    public abstract void onHide();

    public abstract void onShow();
}
