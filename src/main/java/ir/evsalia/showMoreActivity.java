/*
 * Shows one list page whose content depends on which Intent extra started it: "tagString",
 * "strString", "faveset" or "myQuestion". onCreate sets up the toolbar and a mode spinner, then
 * either adds request parameters to recycleFragment or preloads PostProvider rows into it, and
 * only after that hands the fragment to a one-page ViewPager. Picking a spinner entry passes a
 * mode string to G.setMode and posts EventReferesh on EventBus. This activity is registered on
 * that bus, so its onEvent rebuilds the spinner from G.Mode. onDestroy unregisters the activity
 * and clears the two offline flags that the myQuestion path sets.
 */
package ir.evsalia;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.facebook.drawee.backends.pipeline.Fresco;

import de.greenrobot.event.EventBus;

import ir.evsalia.ActionBar.actionbar_View;
import ir.evsalia.Bugreport.ExceptionHandler;
import ir.evsalia.db.PostProvider;
import ir.evsalia.fragments.customViewPager;
import ir.evsalia.fragments.frgShRecycleView;
import ir.evsalia.listAdapter.EventReferesh;
import ir.evsalia.listAdapter.sh_itemArr;

import java.util.ArrayList;
import java.util.List;

public class showMoreActivity extends AppCompatActivity {
    /**
     * Custom action bar view that supplies the toolbar, the title label lblTitile, the spinner and
     * the shadow views; onCreate and onEvent both look children up through it.
     */
    actionbar_View actionbar_view;
    private Toolbar toolbar;
    private customViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Created in onCreate and configured by the Intent branches before setupViewPager adds it to
     * the pager, so every parameter and preloaded row must be set before that call.
     */
    frgShRecycleView recycleFragment;


    @Override
    protected void onCreate(
            @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default handler for every thread in the process, so uncaught exceptions
        // from any later step go to ExceptionHandler; it is installed first so that the rest of
        // onCreate is covered.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(showMoreActivity.this));

        // Fresco has to be initialized before any Drawee view is inflated, which is why this runs
        // before setContentView.
        Fresco.initialize(getApplicationContext());

        this.setContentView(R.layout.sh_show_more_tab_view);

        actionbar_view = (actionbar_View) findViewById(R.id.actionbar);
        // This needs the layout already inflated, since findViewById returns null before
        // setContentView.
        actionbar_view.searchViewEnable(actionbar_view.btn2);

        // Registered here and unregistered in onDestroy; the spinner listeners post EventReferesh,
        // which this activity receives in onEvent.
        EventBus.getDefault().register(this);


        toolbar = actionbar_view.toolbar;
        // Used only by the faveset and myQuestion branches to query PostProvider.
        ContentResolver cr = G.contex.getContentResolver();

        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            toolbar.setElevation(0);

        //set Toolbar
        setSupportActionBar(toolbar);
        // getSupportActionBar returns null until setSupportActionBar has run, so this order is
        // required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        tabLayout = (TabLayout) findViewById(R.id.tabs2);
        viewPager = (customViewPager) findViewById(R.id.viewpager);
        // The spinner sits inside the custom action bar view, so it is looked up there and not in
        // the activity layout.
        final Spinner spinnerACtionBar = (Spinner) actionbar_view.findViewById(R.id.spinnerACtionBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setDropDownVerticalOffset needs API 16, which is why it is guarded.
            spinnerACtionBar.setDropDownVerticalOffset(G.dpToPixels(12));
        }

        // Holds the six spinner labels in default order; label number k in this default list
        // stands for mode index k. The array is wrapped in an outer array so that its slot can be
        // reassigned inside the switch.
        String[][] items = new String[][]{new String[]{"\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u0645\u0647\u062f\u0648\u06cc"}};
        // Parallel to items: order[0][i] is the mode index of the label shown at position i. Both
        // arrays must be permuted the same way, or a tap will select a different mode from the one
        // its label shows.
        int[][] order = new int[][]{new int[]{0, 1, 2, 3, 4, 5}};
        // Moves the label of the current G.Mode to position 0 so the spinner opens on it. A G.Mode
        // that matches no case keeps the default order. For example, "?mode=4" gives order
        // {4,3,2,1,5,0}, so position 0 shows default label 4.
        switch (G.Mode) {
            case "":
                items[0] = new String[]{"\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u0645\u0647\u062f\u0648\u06cc"};
                order[0] = new int[]{0, 1, 2, 3, 4, 5};
                break;
            case "?mode=1":
                items[0] = new String[]{"\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u0645\u0647\u062f\u0648\u06cc"};
                order[0] = new int[]{1, 0, 2, 3, 4, 5};
                break;
            case "?mode=2":
                items[0] = new String[]{"\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u0645\u0647\u062f\u0648\u06cc"};
                order[0] = new int[]{2, 1, 0, 3, 4, 5};
                break;
            case "?mode=3":
                items[0] = new String[]{"\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u0645\u0647\u062f\u0648\u06cc"};
                order[0] = new int[]{3, 2, 1, 0, 4, 5};
                break;
            case "?mode=4":
                items[0] = new String[]{"\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0645\u0647\u062f\u0648\u06cc", "\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647"};
                order[0] = new int[]{4, 3, 2, 1, 5, 0};
                break;
            case "?mode=5":
                items[0] = new String[]{"\u0645\u0647\u062f\u0648\u06cc", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647"};
                order[0] = new int[]{5, 4, 3, 2, 1, 0};
                break;
        }

        // spiiner_item_view styles the closed spinner and the drop-down resource set below styles
        // the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(showMoreActivity.this, R.layout.spiiner_item_view, items[0]);
        spinnerACtionBar.setAdapter(adapter);

        spinnerACtionBar.setVisibility(View.VISIBLE);

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // the first selection is fired by setAdapter itself and is ignored
        final boolean[] adapterSelectionSkipped = {false};
        // Copies the mapping into a final reference so the anonymous listener can read it.
        final int[][] currentOrder = new int[][]{order[0]};
        spinnerACtionBar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Without this skip, the selection fired by setAdapter maps position 0 to the
                // current mode and posts a refresh. onEvent would then rebuild the adapter, and
                // each rebuild would post again.
                if (!adapterSelectionSkipped[0]) {
                    adapterSelectionSkipped[0] = true;
                } else {
                    // Turns the tapped position back into a mode index. With G.Mode "?mode=4",
                    // tapping position 4 reads currentOrder[0][4] = 5 and sets "?mode=5". Tapping
                    // position 0 sets the same mode again and still posts a refresh.
                    switch (currentOrder[0][position]) {
                        case 0:
                            G.setMode("");
                            break;
                        case 1:
                            G.setMode("?mode=1");
                            break;
                        case 2:
                            G.setMode("?mode=2");
                            break;
                        case 3:
                            G.setMode("?mode=3");
                            break;
                        case 4:
                            G.setMode("?mode=4");
                            break;
                        case 5:
                            G.setMode("?mode=5");
                            break;
                    }
                    // Posted on every real selection; this activity's onEvent receives it and
                    // rebuilds the spinner for the new mode.
                    EventBus.getDefault().post(new EventReferesh());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Created before the branches below, because they write into its a1, a2 and a3 fields.
        recycleFragment = new frgShRecycleView();


        // The extras are tested in this order and only the first one present applies. With none of
        // them, the fragment keeps its defaults and the spinner stays visible.
        if (getIntent().hasExtra("tagString")) {
            String rawTag = getIntent().getStringExtra("tagString");
            // Underscores in the tag become spaces, both for the title and for the request
            // parameter.
            String tag = rawTag.replace("_", " ");
            actionbar_view.lblTitile.setText(tag);
            // Each of a1, a2 and a3 gets its own tagid (4, 5 and 6) plus the same tagstring.
            recycleFragment.a1.addJsonParams("tagid", "4");
            recycleFragment.a2.addJsonParams("tagid", "5");
            recycleFragment.a3.addJsonParams("tagid", "6");
            recycleFragment.a1.addJsonParams("tagstring", tag);
            recycleFragment.a2.addJsonParams("tagstring", tag);
            recycleFragment.a3.addJsonParams("tagstring", tag);
            // The mode spinner is hidden for tag lists.
            spinnerACtionBar.setVisibility(View.GONE);
        } else if (getIntent().hasExtra("strString")) {
            String rawSearchText = getIntent().getStringExtra("strString");
            // The title shows the raw text with any underscores, while the request below receives
            // them as spaces.
            actionbar_view.lblTitile.setText(rawSearchText);
            String searchText = rawSearchText.replace("_", " ");
            recycleFragment.a1.addJsonParams("tagid", "7");
            recycleFragment.a1.addJsonParams("strString", searchText);
            // Only a1 is given parameters; a2 and a3 are set to null.
            recycleFragment.a2 = null;
            recycleFragment.a3 = null;

            // Clearing the scroll flags stops the action bar from scrolling away with the list.
            // The cast assumes the action bar's parent is an AppBarLayout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) actionbar_view.getLayoutParams();
                params.setScrollFlags(0);
            }
            // Changing the height field of existing LayoutParams does not by itself trigger a new
            // layout pass, so requestLayout is called to collapse the tab strip.
            tabLayout.getLayoutParams().height = 0;
            tabLayout.requestLayout();
            // The shadows are hidden together with the collapsed tab strip.
            actionbar_view.findViewById(R.id.shadowt1).setVisibility(View.GONE);
            actionbar_view.findViewById(R.id.shadowt2).setVisibility(View.GONE);
        }
        else if (getIntent().hasExtra("faveset")) {
            spinnerACtionBar.setVisibility(View.GONE);
            // The title is a fixed string rather than text from the Intent.
            actionbar_view.lblTitile.setText("\u0646\u0634\u0627\u0646 \u0634\u062f\u0647 \u0647\u0627");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) actionbar_view.getLayoutParams();
                params.setScrollFlags(0);
            }
            tabLayout.getLayoutParams().height = 0;
            tabLayout.requestLayout();
            actionbar_view.findViewById(R.id.shadowt1).setVisibility(View.GONE);
            actionbar_view.findViewById(R.id.shadowt2).setVisibility(View.GONE);

            // The rows are read by column name below, so the order of this projection does not
            // matter. The sh_itemArr constructor, for example, takes lnum before fnum.
            String[] projection = new String[]{
                    "title",
                    "time",
                    "idserver",
                    "tag",
                    "exid",
                    "expname",
                    "cnum",
                    "fnum",
                    "lnum",
                    "typeshowm"
            };
            Cursor q = null;
            try{
                // Selects the rows whose dbtype equals G.FAVETYPE, converted to a string for the
                // selection argument.
                q = cr.query(PostProvider.CONTENT_URI, projection, "dbtype=?", new String[]{G.FAVETYPE + ""}, null);
                recycleFragment.a1.setFave = true;
                recycleFragment.a2 = null;
                recycleFragment.a3 = null;
                // Each row becomes one sh_itemArr appended to a1.ItemsArr before the fragment is
                // attached, so this list is built locally rather than requested.
                while (q.moveToNext()) {
                    // Integer.valueOf throws on a null or non-numeric typeshowm value, which ends
                    // onCreate; the finally block below still closes the cursor.
                    sh_itemArr Item = new sh_itemArr(
                            q.getString(q.getColumnIndex("idserver")),
                            q.getString(q.getColumnIndex("title")),
                            q.getString(q.getColumnIndex("tag")),
                            q.getString(q.getColumnIndex("time")),
                            q.getString(q.getColumnIndex("expname")),
                            q.getString(q.getColumnIndex("exid")),
                            q.getString(q.getColumnIndex("cnum")),
                            q.getString(q.getColumnIndex("lnum")),
                            q.getString(q.getColumnIndex("fnum")),
                            Integer.valueOf(q.getString(q.getColumnIndex("typeshowm"))));
                    recycleFragment.a1.ItemsArr.add(Item);
                }
            }finally{
                // The cursor stays null if the query line throws, so the check avoids a second
                // exception while closing.
                if (q != null){
                    q.close();
                }
            }
        }else if (getIntent().hasExtra("myQuestion")) {
            spinnerACtionBar.setVisibility(View.GONE);
            // This branch matches the faveset branch except that its query uses G.DOWNLOADTYPE and
            // it sets the offline flags. The tab strip is still collapsed here as well.
            actionbar_view.lblTitile.setText("\u067e\u0631\u0633\u0634 \u0647\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u062f\u0647");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) actionbar_view.getLayoutParams();
                params.setScrollFlags(0);
            }
            recycleFragment.a1.setFave = true;
            recycleFragment.a2 = null;
            recycleFragment.a3 = null;
            tabLayout.getLayoutParams().height = 0;
            tabLayout.requestLayout();
            actionbar_view.findViewById(R.id.shadowt1).setVisibility(View.GONE);
            actionbar_view.findViewById(R.id.shadowt2).setVisibility(View.GONE);

            String[] projection = new String[]{
                    "title",
                    "time",
                    "idserver",
                    "tag",
                    "exid",
                    "expname",
                    "cnum",
                    "fnum",
                    "lnum",
                    "typeshowm"
            };
            Cursor q = null;
            try{
                // Same projection and row mapping as the faveset branch; only the dbtype value
                // differs.
                q = cr.query(PostProvider.CONTENT_URI, projection, "dbtype=?", new String[]{G.DOWNLOADTYPE + ""}, null);
                recycleFragment.a1.setFave = true;
                recycleFragment.a2 = null;
                recycleFragment.a3 = null;
                // Both flags are cleared in onDestroy, and onResume sets isOffline again for this
                // extra.
                G.isOffline = true;
                G.isIsOfflineError = true;
                while (q.moveToNext()) {
                    sh_itemArr Item = new sh_itemArr(
                            q.getString(q.getColumnIndex("idserver")),
                            q.getString(q.getColumnIndex("title")),
                            q.getString(q.getColumnIndex("tag")),
                            q.getString(q.getColumnIndex("time")),
                            q.getString(q.getColumnIndex("expname")),
                            q.getString(q.getColumnIndex("exid")),
                            q.getString(q.getColumnIndex("cnum")),
                            q.getString(q.getColumnIndex("lnum")),
                            q.getString(q.getColumnIndex("fnum")),
                            Integer.valueOf(q.getString(q.getColumnIndex("typeshowm"))));
                    recycleFragment.a1.ItemsArr.add(Item);
                }
            }finally{
                if (q != null){
                    q.close();
                }
            }
        }


        //set viewpager
        setupViewPager(viewPager);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated show_activty menu visible.
        getMenuInflater().inflate(R.menu.show_activty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_icon closes the screen; any other item id is reported as handled and nothing
        // else happens.
        if (item.getItemId() == R.id.menu_icon) {
            this.finish();
        }
        return true;
    }

    /**
     * Builds a pager with exactly one page, recycleFragment, titled "ONE".
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The fragment receives the same support FragmentManager that backs the pager adapter.
        recycleFragment.setFragmentManager(getSupportFragmentManager());
        adapter.addFragment(recycleFragment, "ONE");

        viewPager.setAdapter(adapter);
        // The TabLayout is handed to the fragment after the adapter is set; the activity never
        // links it to the pager itself.
        recycleFragment.tabLayout = tabLayout;
        // Every callback is empty, so page changes trigger nothing in this activity.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Called by EventBus for each EventReferesh, including the ones this activity's own spinner
     * posts. It repeats the onCreate spinner setup with the current G.Mode, so the newly chosen
     * label moves to position 0 and its mapping replaces the old one.
     */
    public void onEvent(EventReferesh event) {
        final Spinner spinnerACtionBar = (Spinner) actionbar_view.findViewById(R.id.spinnerACtionBar);
        String[][] items = new String[][]{new String[]{"\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u0645\u0647\u062f\u0648\u06cc"}};
        int[][] order = new int[][]{new int[]{0, 1, 2, 3, 4, 5}};
        switch (G.Mode) {
            case "":
                items[0] = new String[]{"\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u0645\u0647\u062f\u0648\u06cc"};
                order[0] = new int[]{0, 1, 2, 3, 4, 5};
                break;
            case "?mode=1":
                items[0] = new String[]{"\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u0645\u0647\u062f\u0648\u06cc"};
                order[0] = new int[]{1, 0, 2, 3, 4, 5};
                break;
            case "?mode=2":
                items[0] = new String[]{"\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u0645\u0647\u062f\u0648\u06cc"};
                order[0] = new int[]{2, 1, 0, 3, 4, 5};
                break;
            case "?mode=3":
                items[0] = new String[]{"\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u0645\u0647\u062f\u0648\u06cc"};
                order[0] = new int[]{3, 2, 1, 0, 4, 5};
                break;
            case "?mode=4":
                items[0] = new String[]{"\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0645\u0647\u062f\u0648\u06cc", "\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647"};
                order[0] = new int[]{4, 3, 2, 1, 5, 0};
                break;
            case "?mode=5":
                items[0] = new String[]{"\u0645\u0647\u062f\u0648\u06cc", "\u062e\u0627\u0646\u0648\u0627\u062f\u0647", "\u062a\u0627\u0631\u06cc\u062e\u06cc", "\u0642\u0640\u0640\u0631\u0622\u0646\u06cc", "\u0627\u0639\u062a\u0642\u0627\u062f\u06cc", "\u0647\u0645\u0640\u0640\u0640\u0640\u0640\u0647"};
                order[0] = new int[]{5, 4, 3, 2, 1, 0};
                break;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(showMoreActivity.this, R.layout.spiiner_item_view, items[0]);
        final boolean[] adapterSelectionSkipped = {false};
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // setAdapter fires a fresh selection of position 0, and the new skip flag declared above
        // makes the listener ignore it.
        spinnerACtionBar.setAdapter(adapter);
        // A new mapping goes with each new adapter, so positions always match the labels currently
        // shown.
        final int[][] currentOrder = new int[][]{order[0]};
        spinnerACtionBar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!adapterSelectionSkipped[0]) {
                    adapterSelectionSkipped[0] = true;
                } else {
                    switch (currentOrder[0][position]) {
                        case 0:
                            G.setMode("");
                            break;
                        case 1:
                            G.setMode("?mode=1");
                            break;
                        case 2:
                            G.setMode("?mode=2");
                            break;
                        case 3:
                            G.setMode("?mode=3");
                            break;
                        case 4:
                            G.setMode("?mode=4");
                            break;
                        case 5:
                            G.setMode("?mode=5");
                            break;
                    }
                    EventBus.getDefault().post(new EventReferesh());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Keeps fragments and titles in two parallel lists, where index i of each belongs to page i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds to both lists together so that getItem and getPageTitle stay aligned.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering EventReferesh to this finished activity.
        EventBus.getDefault().unregister(this);
        // Resets the flags set on the myQuestion path when this screen ends.
        G.isOffline = false;
        G.isIsOfflineError = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores isOffline each time this screen resumes for the myQuestion extra.
        // isIsOfflineError is not set again here.
        if (getIntent().hasExtra("myQuestion")) {
            G.isOffline = true;
        }
    }
}
