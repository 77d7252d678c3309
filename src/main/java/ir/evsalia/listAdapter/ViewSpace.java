package ir.evsalia.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ir.evsalia.G;

/**
 * Empty spacer row (item type 7), e.g. below the comments so the floating button covers none.
 */
public class ViewSpace extends View {

    public ViewSpace(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, G.dpToPixels(80)));
    }
}
