/*
 * Adds nothing to RecyclerView: both constructors only pass through, one for creation in code and
 * one for inflation with attributes.
 */
package ir.evsalia.listAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that sh_ExtraRecyclerview builds in code.
 */
public class RecyclerListView extends RecyclerView {

    public RecyclerListView(Context context) {
        super(context);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
