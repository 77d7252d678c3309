/*
 * Custom RelativeLayout that inflates daradid_actionbar2 into itself and exposes its two buttons,
 * title label, toolbar, status-bar view and shadow image as public fields, so callers can restyle
 * or wire them directly. Each constructor stores the context before calling init, which needs it
 * to get the inflater.
 */
package ir.evsalia.ActionBar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.evsalia.R;

public class actionbar2_View extends RelativeLayout {
    LayoutInflater mInflater;
    private Context context;
    public Button btn1;
    public Button btn2;
    public TextView lblTitile;
    public Toolbar toolbar;
    public View toolbar_bakck ;
    public ImageView img_shadow_heder ;


    public actionbar2_View(Context context) {
        super(context);
        // The context must be assigned before init runs, because init reads it to obtain the
        // layout inflater.
        this.context = context;
        init();
    }

    public actionbar2_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public actionbar2_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Inflates the layout with no parent and adds it as a child, then looks up the views in this
     * view's tree. A missing id yields a null field, and a view of another type makes the cast
     * throw.
     */
    public void init() {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) mInflater
                .inflate(R.layout.daradid_actionbar2, null);

        addView(view);

        btn1 = (Button) findViewById(R.id.btnTitle1);
        btn2 = (Button) findViewById(R.id.btnTitle2);
        lblTitile = (TextView) findViewById(R.id.exTitle);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_bakck = findViewById(R.id.idstatousbar);
        img_shadow_heder = (ImageView) findViewById(R.id.shadow_heder);
    }

    /**
     * Set by setOnItemClickedListener; each call replaces the previous listener, and passing null
     * clears it.
     */
    private ActionbarClickedListener actionbarClickedListener;

    public void setOnItemClickedListener(ActionbarClickedListener listener) {
        this.actionbarClickedListener = listener;
    }

    /**
     * Callback that carries an int event code.
     */
    public interface ActionbarClickedListener {
        void eventOccured(int eventName);
    }
}
