/*
 * Custom RelativeLayout that inflates daradid_actionbar1 and exposes its buttons, title, toolbar
 * and a search widget as public fields. Submitting a query in the search widget starts
 * showMoreActivity with the query under the extra key "strString". searchViewEnable lets a caller
 * choose the button that opens the search box. Each constructor stores the context before init,
 * which needs it for the inflater.
 */
package ir.evsalia.ActionBar;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ocman.searchviewwidget.SearchViewWidget;

import ir.evsalia.G;
import ir.evsalia.R;
import ir.evsalia.showMoreActivity;

public class actionbar_View extends RelativeLayout {
    LayoutInflater mInflater;
    private Context context;
    public Button btn1;
    public Button btn2;
    public SearchViewWidget searchViewWidget;
    public TextView lblTitile;
    public Toolbar toolbar;


    public actionbar_View(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public actionbar_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public actionbar_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Lookups run after addView so findViewById can reach views inside the inflated child. If the
     * search widget is absent from the layout, the listener call throws.
     */
    public void init() {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) mInflater
                .inflate(R.layout.daradid_actionbar1, null);

        addView(view);

        btn1 = (Button) findViewById(R.id.btnTitle1);
        btn2 = (Button) findViewById(R.id.btnTitle2);
        lblTitile = (TextView) findViewById(R.id.exTitle);
        searchViewWidget = (SearchViewWidget) findViewById(R.id.search_view_widget);
        searchViewWidget.setOnQueryTextListener(new SearchViewWidget.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The activity is started from G.contex rather than this view's context, so
                // FLAG_ACTIVITY_NEW_TASK is added; the start then works even when that context is
                // not an Activity.
                Intent intent = new Intent(G.contex,showMoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("strString",query);
                G.contex.startActivity(intent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // G.tf3 is read once during construction, so later changes to it do not reach this label.
        lblTitile.setTypeface(G.tf3);
    }

    /**
     * Replaces any click listener already on btn with one that shows the search widget. btn may be
     * any button, not only one of this bar's own.
     */
    public void searchViewEnable(Button btn) {
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchViewWidget.showSearch(true);

            }
        });

    }

    /**
     * Holds the listener from setOnItemClickedListener; a new call overwrites it.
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
