/*
 * Runs the app's main screen: onCreate installs a crash handler, asks a server for a notice,
 * starts push, event-bus and image libraries, checks storage permission and builds a category
 * spinner, a two-page tabbed pager and a right-side drawer. The chosen category lives in G.Mode: a
 * spinner pick maps the shown position to a mode through a parallel order array, stores it and
 * posts EventReferesh, whose handler here rebuilds the spinner with that mode first. Drawer
 * entries open other screens, links, help and several dialogs; the profile dialog's avatar goes
 * through a picker and crop in onActivityResult into a fixed Avatar.png file.
 */
package ir.evsalia;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.karumi.dexter.Dexter;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import ir.evsalia.ActionBar.actionbar_View;
import ir.evsalia.Bugreport.ExceptionHandler;
import ir.evsalia.Views.mCaseSQ;
import ir.evsalia.Views.mainTabTxtView;
import ir.evsalia.Views.settingView;
import ir.evsalia.fragments.customViewPager;
import ir.evsalia.fragments.frgShCategory;
import ir.evsalia.fragments.frgShRecycleView;
import ir.evsalia.listAdapter.EventReferesh;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class mainActivity extends AppCompatActivity {

    /**
     * Custom action bar found in onCreate. It supplies the toolbar, the title label lblTitile, the
     * search button btn2 and the category spinner, which the tab listener, the drawer and the help
     * tour all reach through it, so it must be assigned before any of them run.
     */
    actionbar_View actionbar_view;
    /**
     * Page 1 of the pager. It is created in setupViewPager and receives the second TabLayout
     * (tabs2) whenever its page is selected.
     */
    frgShRecycleView recycleFragment;
    /**
     * Page 0 of the pager. Like recycleFragment, it gets tabs2 handed over when its page becomes
     * current or when it is the first page shown.
     */
    frgShCategory categoryFragment;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private customViewPager viewPager;
    /**
     * Image view inside the most recently inflated notice layout. Both notice requests reassign it
     * before building their dialog, and WrapContentTransformation copies it when constructed, so
     * each transformation keeps the view that was current at that moment.
     */
    myImageViewWrapContent imgFirstMsgL;
    /**
     * Avatar view of the profile dialog. ProfileFunc assigns it, and onActivityResult writes the
     * freshly cropped bitmap into it.
     */
    ImageView imgProfile;
    /**
     * Drawer header built in setSlidingDrawe. UpdateDr replaces its profile by identifier 100, so
     * the profile is refreshed in place instead of the header being rebuilt.
     */
    public AccountHeader headerResult = null;
    /**
     * Drawer built in setSlidingDrawe. onOptionsItemSelected opens it, and the premium check and
     * the question-count reply change its items.
     */
    public Drawer result = null;
    /**
     * Number of free questions from the getnumqu reply. It stays -1 until that reply parses, and
     * with -1 the difference computed in showMsgPremume is never positive, so the generic premium
     * text is chosen.
     */
    private int FreeNum = -1;
    /**
     * Request code that ties makeRequest's permission request to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Action view of the menu_icon item. It is filled in by a runnable posted from
     * onCreateOptionsMenu, so it is still null while that method runs.
     */
    ImageButton backMenuButton;

    /**
     * Only REQUEST_WRITE_STORAGE is handled. When the first result is a grant, the external file
     * "95589" is created and, if it reads back empty, seeded with an empty JSON array, so
     * showMsgPremume can later parse it as an array. A denial, or an empty result array after the
     * request was interrupted, closes this screen and shows a toast asking the user to accept.
     * Other codes only reach super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    G.createFileOwn2("", "95589");
                    if (G.readFileExternal2("", "95589").equals(null) || G.readFileExternal2("", "95589").equals("")) {
                        G.writeFileExternal2("", "95589", new JsonArray().toString());
                    }
                } else {

                    finish();

                    G.showToast("لطفا درخواست دسترسی برنامه را قبول کنید.", Toast.LENGTH_SHORT);

                }
                return;
            }
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE under REQUEST_WRITE_STORAGE, so the answer is routed to
     * onRequestPermissionsResult. onCreate checks READ_EXTERNAL_STORAGE through Dexter instead.
     */
    protected void makeRequest() {

        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);

    }

    /**
     * The order of setup matters. The crash handler goes in first so later failures reach it. The
     * mode is reset before the spinner is built from it. The event bus is registered before
     * anything can post EventReferesh. Fresco is initialised before setContentView, which Fresco
     * requires when an inflated layout holds its views. The action bar must exist before
     * setupViewPager and setSlidingDrawe use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes ExceptionHandler the process-wide default for uncaught exceptions on every thread,
        // not just the UI thread.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));


        // Resets the category filter to "" (no mode) on each creation, so the spinner below starts
        // with the unfiltered ordering.
        G.Mode = "";


        // Sends the notice request before the layout exists. The reply callback builds its dialog
        // on this activity when the reply arrives, and that dialog does not depend on the views
        // set up below.
        checkFirstNotificationMsaServer();


        Pushe.initialize(this, true);

        // Registered here and unregistered in onDestroy. The two onEvent methods below receive
        // EventUpdateDr and EventReferesh through this registration.
        EventBus.getDefault().register(this);

        Fresco.initialize(getApplicationContext());

        setContentView(R.layout.sh_main_tab_view);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Listener for the Dexter READ_EXTERNAL_STORAGE check. Its withGenrate callback repeats
        // the file setup of the write-permission grant path, seeding "95589" with an empty JSON
        // array when the file reads back empty.
        DialogOnDeniedPermissionListener dialogOnDeniedPermissionListener = DialogOnDeniedPermissionListener.Builder
                .withContext(this)
                .withTitle("دسترسی به حافظه")
                .withMessage("برای مدیریت فایل های برنامه به دسترسی حافظه نیاز هست .")
                .withButtonText(R.string.ttOk)
                .withGenrate(new DialogOnDeniedPermissionListener.onGenrate() {
                    @Override
                    public void onGenrate() {
                        G.createFileOwn2("", "95589");
                        if (G.readFileExternal2("", "95589").isEmpty()) {
                            G.writeFileExternal2("", "95589", new JsonArray().toString());
                        }
                    }
                })
                .build();
        // Runs the read-permission check with the listener built above. This is separate from the
        // WRITE request in makeRequest and uses no request code of its own.
        Dexter.withActivity(this).withPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(dialogOnDeniedPermissionListener)
                .check();


        actionbar_view = (actionbar_View) findViewById(R.id.actionbar);
        actionbar_view.searchViewEnable(actionbar_view.btn2);


        final Spinner ActionSpinner = (Spinner) actionbar_view.findViewById(R.id.spinnerACtionBar);

        // The labels and the order are kept inside one-element arrays so that the anonymous
        // listener below, which can only capture effectively final locals, can still swap in new
        // inner arrays.
        final String[][] items = new String[1][1];
        int[][] order = new int[1][1];
        // Position i of items[0] shows the label for mode order[0][i], and mode 0 stands for no
        // filter. The default is the identity order 0..5.
        items[0] = new String[]{"همـــــه", "اعتقادی", "قــرآنی", "تاریخی", "خانواده", "مهدوی"};
        order[0] = new int[]{0, 1, 2, 3, 4, 5};

        // Rotates the list so the current mode is at position 0, which is where the spinner
        // starts. For example, "?mode=3" gives the order {3,2,1,0,4,5}: position 0 shows mode 3
        // and position 3 shows mode 0. A mode string matching no case keeps the default order.
        switch (G.Mode) {
            case "":
                items[0] = new String[]{"همـــــه", "اعتقادی", "قــرآنی", "تاریخی", "خانواده", "مهدوی"};
                order[0] = new int[]{0, 1, 2, 3, 4, 5};
                break;
            case "?mode=1":
                items[0] = new String[]{"اعتقادی", "همـــــه", "قــرآنی", "تاریخی", "خانواده", "مهدوی"};
                order[0] = new int[]{1, 0, 2, 3, 4, 5};
                break;
            case "?mode=2":
                items[0] = new String[]{"قــرآنی", "اعتقادی", "همـــــه", "تاریخی", "خانواده", "مهدوی"};
                order[0] = new int[]{2, 1, 0, 3, 4, 5};
                break;
            case "?mode=3":

                items[0] = new String[]{"تاریخی", "قــرآنی", "اعتقادی", "همـــــه", "خانواده", "مهدوی"};
                order[0] = new int[]{3, 2, 1, 0, 4, 5};


                break;
            case "?mode=4":

                items[0] = new String[]{"خانواده", "تاریخی", "قــرآنی", "اعتقادی", "مهدوی", "همـــــه"};
                order[0] = new int[]{4, 3, 2, 1, 5, 0};

                break;
            case "?mode=5":
                items[0] = new String[]{"مهدوی", "خانواده", "تاریخی", "قــرآنی", "اعتقادی", "همـــــه"};
                order[0] = new int[]{5, 4, 3, 2, 1, 0};

                break;
        }


        // The adapter shows the labels in their current rotated order. spiiner_item_view is used
        // for the closed spinner, and the dropdown layout is set further down.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spiiner_item_view, items[0]);
        ActionSpinner.setAdapter(adapter);

        ActionSpinner.setVisibility(View.VISIBLE);
        // setDropDownVerticalOffset needs API 16, so older devices keep the default dropdown
        // position. Newer ones open the list 12 dp lower.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActionSpinner.setDropDownVerticalOffset(G.dpToPixels(12f));
        }

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // the first selection callback comes from setting the adapter and is skipped
        final boolean[] adapterSelectionSkipped = {false};
        // Keeps the order that belongs to the adapter now shown, so a tapped position is
        // translated with the same array that produced the visible labels.
        final int[][] currentOrder = {order[0]};
        ActionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The flag starts false for each new adapter. The callback that setAdapter
                // triggers only flips it, so only later callbacks are treated as user choices.
                if (!adapterSelectionSkipped[0]) {
                    adapterSelectionSkipped[0] = true;
                } else {
                    // Maps the shown position back to a mode. With the order {2,1,0,3,4,5}, a tap
                    // at position 2 gives mode 0 and G.setMode(""), while a tap at position 0
                    // gives mode 2 and "?mode=2".
                    int selectedMode = currentOrder[0][position];

                    switch (selectedMode) {
                        case 0:
                            G.setMode("");

                            break;
                        default:
                            G.setMode("?mode=" + selectedMode);

                            break;
                    }

                    // Posted after G.setMode, so subscribers read the new mode. This activity's
                    // own onEvent(EventReferesh) is one of those subscribers and installs its own
                    // adapter and listener.
                    EventBus.getDefault().post(new EventReferesh());

                    // Recomputes the rotation for the mode just chosen, using the same table as
                    // onCreate, so the chosen category moves to position 0.
                    switch (G.Mode) {
                        case "":
                            items[0] = new String[]{"همـــــه", "اعتقادی", "قــرآنی", "تاریخی", "خانواده", "مهدوی"};
                            order[0] = new int[]{0, 1, 2, 3, 4, 5};


                            break;
                        case "?mode=1":
                            items[0] = new String[]{"اعتقادی", "همـــــه", "قــرآنی", "تاریخی", "خانواده", "مهدوی"};
                            order[0] = new int[]{1, 0, 2, 3, 4, 5};

                            break;
                        case "?mode=2":
                            items[0] = new String[]{"قــرآنی", "اعتقادی", "همـــــه", "تاریخی", "خانواده", "مهدوی"};
                            order[0] = new int[]{2, 1, 0, 3, 4, 5};

                            break;
                        case "?mode=3":

                            items[0] = new String[]{"تاریخی", "قــرآنی", "اعتقادی", "همـــــه", "خانواده", "مهدوی"};
                            order[0] = new int[]{3, 2, 1, 0, 4, 5};


                            break;
                        case "?mode=4":

                            items[0] = new String[]{"خانواده", "تاریخی", "قــرآنی", "اعتقادی", "مهدوی", "همـــــه"};
                            order[0] = new int[]{4, 3, 2, 1, 5, 0};

                            break;
                        case "?mode=5":
                            items[0] = new String[]{"مهدوی", "خانواده", "تاریخی", "قــرآنی", "اعتقادی", "همـــــه"};
                            order[0] = new int[]{5, 4, 3, 2, 1, 0};

                            break;
                    }


                    // Installs a new adapter built from the rotated labels. currentOrder is
                    // updated to match it, and the skip flag is cleared so the selection callback
                    // caused by this setAdapter is not taken as another choice.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity.this,
                            R.layout.spiiner_item_view, items[0]);
                    adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    ActionSpinner.setAdapter(adapter);
                    currentOrder[0] = order[0];
                    adapterSelectionSkipped[0] = false;

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // setElevation exists only from API 21. Zero elevation there keeps the toolbar flat
        // against the tab strip below it.
        toolbar = actionbar_view.toolbar;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        // The toolbar becomes the support action bar before getSupportActionBar is called, so that
        // call returns this toolbar's bar. The empty title leaves room for the custom label
        // lblTitile.
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (customViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // tabLayout is assigned on the line before because setupViewPager adds tabs to it and
        // reads them back.
        setupViewPager(viewPager);

        // The drawer is built after setSupportActionBar and the pager so it can attach to the same
        // toolbar. The saved state lets it restore its selection.
        setSlidingDrawe(savedInstanceState);

        // When a page becomes current, the shared second tab strip tabs2 is handed to that page's
        // fragment: categoryFragment at page 0 and recycleFragment at page 1.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case 0:
                        categoryFragment.setViewTab((TabLayout) findViewById(R.id.tabs2));

                        break;
                    case 1:
                        recycleFragment.setViewTab((TabLayout) findViewById(R.id.tabs2));

                        break;
                    case 2:

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    /**
     * Builds the two pages and the two tabs in the same order, categories at 0 and questions at 1.
     * Tab taps are linked to pager pages, and a one-time mCaseSQ flag decides which page is shown
     * first. The fragments get the support FragmentManager through setFragmentManager before the
     * adapter is attached.
     */
    private void setupViewPager(final ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        recycleFragment = new frgShRecycleView();
        categoryFragment = new frgShCategory();

        recycleFragment.setFragmentManager(getSupportFragmentManager());
        categoryFragment.setFragmentManager(getSupportFragmentManager());

        // Each of the fragment's a3, a2 and a1 members gets a "tagid" JSON parameter. Note the
        // reversed pairing: a3 gets "1" and a1 gets "3".
        recycleFragment.a3.addJsonParams("tagid", "1");
        recycleFragment.a2.addJsonParams("tagid", "2");
        recycleFragment.a1.addJsonParams("tagid", "3");

        // The titles "TWO" and "ONE" are only returned by getPageTitle. The visible tab labels
        // come from the custom tab views.
        adapter.addFragment(categoryFragment, "TWO");
        adapter.addFragment(recycleFragment, "ONE");
        viewPager.setAdapter(adapter);

        // The loop runs for i = 0 and 1 only, so tab 0 gets the storage icons and tab 1 the home
        // icons, matching the adapter's page order. setData receives the label, two icons and two
        // hex colour strings.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.newTab();

            switch (i) {
                case 0:
                    tab.setCustomView(new mainTabTxtView(getApplicationContext()).setData("موضوع ها", R.drawable.ic_storage, R.drawable.ic_storage_un, "747474", "00ffffff"));
                    break;
                case 1:
                    tab.setCustomView(new mainTabTxtView(getApplicationContext()).setData("سوال ها", R.drawable.ic_home, R.drawable.ic_home_un, "747474", "00ffffff"));
                    break;
                case 2:


                    break;
            }


            tabLayout.addTab(tab);
        }
        // The stock indicator is hidden because selection is shown by setSelected and
        // setUnSelected on the custom tab views.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Jumps to the page with the same index as the tab, without animation (false).
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition(), false);

                ((mainTabTxtView) tab.getCustomView()).setSelected();

                if (tabLayout.getSelectedTabPosition() == 0) {

                    actionbar_view.lblTitile.setText("پرسمان");
                    actionbar_view.findViewById(R.id.spinnerACtionBar).setVisibility(View.VISIBLE);
                } else {
                    actionbar_view.lblTitile.setText("پرسمان");
                    actionbar_view.findViewById(R.id.spinnerACtionBar).setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


                ((mainTabTxtView) tab.getCustomView()).setUnSelected();


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Half a second of delay before the showcase. This sequence is never started here; it only
        // serves as a once-per-key flag.
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500);
        // The key is G.HellpNum + "_7". For example, HellpNum "2" gives "2_7". Opening help from
        // the drawer increments HellpNum, so the next key has not fired and the categories tab
        // comes first again.
        mCaseSQ sequence = new mCaseSQ(this, G.HellpNum + "_7");
        sequence.setConfig(config);

        // the categories tab is shown first only until this sequence has fired once
        if (!sequence.hasFired()) {

            // The categories fragment gets tabs2 directly because selecting page 0 from code does
            // not guarantee that onPageSelected fires for the first page.
            categoryFragment.tabLayout = (TabLayout) findViewById(R.id.tabs2);
            viewPager.setCurrentItem(0, false);
            actionbar_view.lblTitile.setText("پرسمان");
            actionbar_view.findViewById(R.id.spinnerACtionBar).setVisibility(View.VISIBLE);
            tabLayout.getTabAt(0).select();
            ((mainTabTxtView) tabLayout.getTabAt(0).getCustomView()).setSelected();
            ((mainTabTxtView) tabLayout.getTabAt(1).getCustomView()).setUnSelected();
            // Marked fired right away, so the next launch with the same HellpNum takes the else
            // branch and opens on the questions tab.
            sequence.setFired();

        } else {

            // The returning-user path. The questions fragment gets tabs2, and page 1 with tab 1 is
            // selected, with the custom views' selected states set by hand.
            recycleFragment.tabLayout = (TabLayout) findViewById(R.id.tabs2);
            viewPager.setCurrentItem(1, false);
            actionbar_view.lblTitile.setText("پرسمان");
            actionbar_view.findViewById(R.id.spinnerACtionBar).setVisibility(View.VISIBLE);
            tabLayout.getTabAt(1).select();
            ((mainTabTxtView) tabLayout.getTabAt(1).getCustomView()).setSelected();
            ((mainTabTxtView) tabLayout.getTabAt(0).getCustomView()).setUnSelected();

        }

    }


    /**
     * Both lookups are deferred from this callback. backMenuButton is read in a runnable posted to
     * the handler, and showHellp, whose tour targets the menu_icon view found by id, is queued
     * through G.runOnUIThread. The item views exist by the time those queued tasks run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main, menu);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                backMenuButton = (ImageButton) menu.findItem(R.id.menu_icon).getActionView();
            }
        });


        G.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showHellp(G.HellpNum);
            }
        });

        return super.onCreateOptionsMenu(menu);


    }


    /**
     * menu_icon opens the drawer. Every item returns true, so each selection, including the
     * home/up button, counts as consumed and super is never called.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_icon) {

            result.openDrawer();

        }
        return true;
    }


    /**
     * Builds the drawer header and the drawer. The profile shows the avatar from Avatar.png when
     * that file exists, otherwise no icon, and G.nameMeUser or a guest label. Premium users lose
     * items 100 and 101. A fresh start selects 21 without a click, and a request then fills
     * FreeNum and the question count on item 102.
     */
    public void setSlidingDrawe(Bundle savedInstanceState) {


        // The same fixed external path is written by onActivityResult and uploaded by ProfileFunc.
        // ARGB_8888 decodes at full colour depth.
        File file = new File("/sdcard/Android/data/" + G.contex.getPackageName() + "/Avatar.png");
        Bitmap bitmap=null;
        if (file.exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        }
       // Identifier 100 is the key UpdateDr uses to replace this profile later, so both places
       // must keep the same number.
       IProfile profile = new ProfileDrawerItem().withName(G.nameMeUser==null?"کاربر مهمان":G.nameMeUser).withIcon(bitmap).withIdentifier(100);


        // Create the AccountHeader
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.drv)
                .withTypeface(G.tf3)
                .withSavedInstance(savedInstanceState)
                .withResetDrawerOnProfileListClick(true)
                .addProfiles(

                        profile
                )
                .withOnAccountHeaderSelectionViewClickListener(new AccountHeader.OnAccountHeaderSelectionViewClickListener() {
                    // Tapping the header's selection view opens the profile dialog. Returning true
                    // stops the header from running its own handling of the click.
                    @Override
                    public boolean onClick(View v, IProfile profile) {

                        ProfileFunc();

                        return true;
                    }
                })
                .build();


        // The drawer slides in from the end (right) side and is attached to the action bar's
        // toolbar. Every item is non-selectable, so clicks run actions without leaving a
        // highlight. The numeric identifiers are the case labels in the click switch below.
        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(actionbar_view.toolbar)
                .withDrawerGravity(Gravity.END)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        new PrimaryDrawerItem().withIdentifier(102).withTypeface(G.tf3).withName("همـــــه پرسش ها").withIcon(GoogleMaterial.Icon.gmd_question_answer).withSelectable(false),
                        new PrimaryDrawerItem().withTypeface(G.tf3).withName("پرسش های دانلود شده").withIcon(GoogleMaterial.Icon.gmd_file_download).withIdentifier(1).withSelectable(false),
                        new PrimaryDrawerItem().withTypeface(G.tf3).withName("نشان شده ها").withIcon(GoogleMaterial.Icon.gmd_favorite).withIdentifier(2).withSelectable(false),
                        new PrimaryDrawerItem().withTypeface(G.tf3).withName("تنظیمات").withIcon(GoogleMaterial.Icon.gmd_settings).withIdentifier(110).withSelectable(false),
                        new PrimaryDrawerItem().withTypeface(G.tf3).withName(R.string.profilestrDr).withIcon(GoogleMaterial.Icon.gmd_edit).withIdentifier(3).withSelectable(false),


                        new SectionDrawerItem(),


                        new PrimaryDrawerItem().withTypeface(G.tf3).withName("ارسال سوال به برنامه").withIcon(GoogleMaterial.Icon.gmd_chat).withIdentifier(4).withSelectable(false),
                        new PrimaryDrawerItem().withIdentifier(101).withTypeface(G.tf3).withName(getString(R.string.primumSrtside)).withIcon(GoogleMaterial.Icon.gmd_star).withSelectable(false),
                        new PrimaryDrawerItem().withIdentifier(7).withTypeface(G.tf3).withName(R.string.tlrChannel).withIcon(GoogleMaterial.Icon.gmd_pages).withSelectable(false),
                        new PrimaryDrawerItem().withIdentifier(8).withTypeface(G.tf3).withName(R.string.senrComeent).withIcon(GoogleMaterial.Icon.gmd_comment).withSelectable(false),
                        new PrimaryDrawerItem().withIdentifier(9).withTypeface(G.tf3).withName(R.string.sendtoOder).withIcon(GoogleMaterial.Icon.gmd_apps).withSelectable(false),

                        new SectionDrawerItem(),

                        new PrimaryDrawerItem().withTypeface(G.tf3).withName("پخش زنده رادیو معارف").withIcon(GoogleMaterial.Icon.gmd_radio).withIdentifier(5).withSelectable(false),
                        new PrimaryDrawerItem().withTypeface(G.tf3).withName("درباره  پرسمان").withIcon(GoogleMaterial.Icon.gmd_info).withIdentifier(6).withSelectable(false),
                        new PrimaryDrawerItem().withTypeface(G.tf3).withName("راهنمای برنامه").withIcon(GoogleMaterial.Icon.gmd_help).withIdentifier(10).withSelectable(false)


                )

                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {

                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {


                        // Dispatches on the clicked item's identifier. Identifiers with no case,
                        // such as 102, do nothing here beyond the drawer's default handling.
                        switch (drawerItem.getIdentifier()) {

                            case 100:


                                // Offer-code dialog. The text entered is posted as "offerkey".
                                // Status 200 stores the reply's "sku" under SKUPRE and opens the
                                // premium message, and any other status shows the failure toast. A
                                // null reply is ignored, and JSON errors are only printed.
                                new MaterialDialog.Builder(mainActivity.this)
                                        .title(getString(R.string.offerstring))
                                        .content(getString(R.string.contentmsgoffer))
                                        .inputType(InputType.TYPE_CLASS_TEXT)
                                        .positiveText("ارسال")
                                        .negativeText("انصراف")
                                        .input(getString(R.string.offerString), "", new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                                // A cancelable progress dialog covers the request.
                                                // onComplet cancels it before reading the reply.
                                                final MaterialDialog md = showProgressDialog(getString(R.string.titleOffer), "لطفا کمی صبر کنید ...", true);
                                                md.show();

                                                new msaOkHttp().with(mainActivity.this).url("http://app-server.example/api3/checkoffers.php")
                                                        .addPostParams("offerkey", input.toString()).setOnResalt(new msaOkHttp.onResalt() {
                                                    @Override
                                                    public void onComplet(String s) {
                                                        md.cancel();


                                                        if (s != null) {

                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);

                                                                Log.d("XXC", jsonObject.getInt("status") + "");

                                                                int status = jsonObject.getInt("status");
                                                                if (status == 200) {
                                                                    // commit() writes synchronously, so SKUPRE is stored
                                                                    // before showMsgPremume reads any state.
                                                                    SharedPreferences.Editor editor = G.preferenceManager.edit();
                                                                    editor.putString("SKUPRE", jsonObject.getString("sku"));
                                                                    editor.commit();

                                                                    G.showToast(getString(R.string.sucOfferreq), Toast.LENGTH_SHORT);
                                                                    showMsgPremume();

                                                                } else {

                                                                    G.showToast(getString(R.string.faldeOfferreg), Toast.LENGTH_SHORT);

                                                                }


                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable e, msaOkHttp http) {
                                                        G.showFildBox(http, mainActivity.this);
                                                    }
                                                }).Run();
                                            }
                                        }).typeface(G.tf3, G.tf3).show();

                                break;

                            case 101:

                                showMsgPremume();


                                break;


                            // showMoreActivity is opened with the extra "myQuestion"="1". It is
                            // started from G.contex with FLAG_ACTIVITY_NEW_TASK, which a start
                            // from a non-activity context requires.
                            case 1: {
                                Intent intent1 = new Intent(G.contex, showMoreActivity.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.putExtra("myQuestion", "1");
                                G.contex.startActivity(intent1);

                            }
                            break;
                            // Same screen as case 1, but with the extra "faveset"="1" instead of
                            // "myQuestion".
                            case 2: {
                                Intent intent1 = new Intent(G.contex, showMoreActivity.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.putExtra("faveset", "1");
                                G.contex.startActivity(intent1);
                            }
                            break;


                            case 3:
                                ProfileFunc();
                                break;
                            case 4:
                                // QuRecorderActivity is started with setFlags, which replaces any
                                // flags with NEW_TASK alone.
                                startActivity(new Intent(mainActivity.this, QuRecorderActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                                break;
                            case 5:


                                // Below API 15 the radio page is opened through an ACTION_VIEW
                                // intent whose explicit component is this activity class, with the
                                // app's package as the browser application id. From API 15 on, a
                                // Custom Tab is launched with a coloured toolbar, the page title
                                // shown and a share button.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {


                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://webapp.iranseda.ir/Radio.aspx?chid=14&t=b&auto=true&VALID=TRUE&SAVE=TRUE"));
                                    intent.setComponent(new ComponentName(G.contex.getPackageName(), mainActivity.class.getName()));
                                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, G.contex.getPackageName());
                                    G.contex.startActivity(intent);

                                } else {

                                    final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                                    intentBuilder.setToolbarColor(Color.parseColor("#0197ba"));

                                    intentBuilder.setShowTitle(true);

                                    Bitmap source
                                            = BitmapFactory.decodeResource(getResources(), R.drawable.share);

                                    // The share button fires a broadcast with ACTION_SEND to
                                    // ShareBroadcastReceiver. The PendingIntent uses request code
                                    // 0 and no flags, so repeated launches reuse the same pending
                                    // broadcast.
                                    final Intent broadcastIntent =
                                            new Intent(G.contex, ShareBroadcastReceiver.class);
                                    broadcastIntent.setAction(Intent.ACTION_SEND);
                                    intentBuilder.setActionButton(source, "اشتراک گذاری", PendingIntent.getBroadcast(G.contex, 0, broadcastIntent, 0));

                                    CustomTabsIntent customTabsIntent = intentBuilder.build();

                                    customTabsIntent.launchUrl(mainActivity.this, Uri.parse("http://webapp.iranseda.ir/Radio.aspx?chid=14&t=b&auto=true&VALID=TRUE&SAVE=TRUE"));


                                }

                                break;
                            case 6:
                                showAbout();
                                break;

                            case 7:


                                // Opens the channel address from the chanelJoin string resource
                                // with ACTION_VIEW, so any app that handles that address can take
                                // it.
                                final Intent chan = new Intent(Intent.ACTION_VIEW);
                                chan.setData(Uri.parse(G.contex.getString(R.string.chanelJoin)));
                                startActivity(chan);

                                break;

                            case 8:
                                // Opens this app's details page through ACTION_EDIT with a details
                                // URI. The intent is limited by setPackage to the store app named
                                // here, so no other app is offered.
                                Intent intent2 = new Intent(Intent.ACTION_EDIT);
                                intent2.setData(Uri.parse("bazaar://details?id="
                                        + G.contex.getPackageName()));
                                intent2.setPackage("com.farsitel.bazaar");
                                startActivity(intent2);

                                break;

                            case 9:


                                String message = "\u200f« پرسمان » را در بازار اندروید ببین:\n"
                                        + "http://cafebazaar.ir/app/?id="
                                        + G.contex.getPackageName() + "&ref=share";

                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                                startActivity(Intent.createChooser(sendIntent,
                                        getResources().getString(R.string.share_using)));


                                break;

                            case 10:


                                // Advances the help counter and persists it under "HellpNum". For
                                // example, "3" becomes "4". A new key lets the tour in showHellp
                                // run again, and on the next launch setupViewPager sees the
                                // unfired key "4_7" and opens on the categories tab.
                                int num = Integer.valueOf(G.HellpNum);

                                num += 1;

                                SharedPreferences.Editor editor = G.preferenceManager.edit();
                                editor.putString("HellpNum", "" + num);
                                editor.commit();
                                G.HellpNum = "" + num;


                                showHellp(G.HellpNum);


                                break;


                            case 110:
                                // Shows settingView inside a dialog. The second argument, true,
                                // wraps the view in a scroll view.
                                new MaterialDialog.Builder(mainActivity.this)
                                        .title(getString(R.string.setting))
                                        .typeface(G.tf3, G.tf3)
                                        .customView(new settingView(getApplicationContext()), true)
                                        .show();


                                break;
                        }
                        // Returning false leaves the library's default handling in place, which
                        // closes the drawer after the click.
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(false)
                .withOnDrawerListener(new Drawer.OnDrawerListener() {
                    @Override
                    public void onDrawerOpened(View view) {


                    }

                    @Override
                    public void onDrawerClosed(View view) {


                    }

                    @Override
                    public void onDrawerSlide(View view, float slideOffset) {

                    }
                })
                .build();

        // Premium users lose the entries with identifiers 100 and 101.
        if (G.PREMIUM) {
            mainActivity.this.result.removeItem(100);
            mainActivity.this.result.removeItem(101);
        }


        // Only on a fresh start is the selection set to identifier 21. The false argument stops
        // the click listener from firing for it.
        if (savedInstanceState == null) {

            result.setSelection(21, false);

        }

        // Sends "version"="1.3". The reply sets FreeNum from "freenum" and appends "qunum" in
        // parentheses to item 102's label, so "250" adds " (250)". withName changes the existing
        // item and updateItem redraws it. A parse error leaves FreeNum at -1 and the label
        // unchanged, and failures are ignored.
        new msaOkHttp().with(this).url("http://app-server.example/api3/getnumqu.php").addPostParams("version", "1.3").setOnResalt(new msaOkHttp.onResalt() {
            @Override
            public void onComplet(String s) {
                Log.wtf("freeNum", s);
                try {
                    JSONObject jsonO = new JSONObject(s);

                    FreeNum = jsonO.getInt("freenum");

                    PrimaryDrawerItem allQuestionsItem = ((PrimaryDrawerItem) result.getDrawerItem(102)).withName("همـــــه پرسش ها (" + jsonO.getString("qunum") + ")");
                    result.updateItem(allQuestionsItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, msaOkHttp http) {

            }
        }).Run();
    }

    /**
     * Runs through onEvent(EventUpdateDr) after a profile save. It removes the premium items again
     * and rebuilds the profile under the same identifier 100 from Avatar.png and G.nameMeUser, so
     * the header shows the new name and avatar without a new drawer.
     */
    public void UpdateDr() {
        if (G.PREMIUM) {
            mainActivity.this.result.removeItem(100);
            mainActivity.this.result.removeItem(101);
        }


        Bitmap bitmap=null;

        File file    = new File("/sdcard/Android/data/"+G.contex.getPackageName()+"/Avatar.png");
        if (file.exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        }
       IProfile profile = new ProfileDrawerItem().withName(G.nameMeUser==null?"کاربر مهمان":G.nameMeUser).withIcon(bitmap).withIdentifier(100);

        headerResult.updateProfileByIdentifier(profile);

    }


    /**
     * Builds but does not show the dialog, so callers call show() and later cancel() themselves.
     * progress(true, 0) makes the bar indeterminate, and cancelable controls whether back
     * dismisses it.
     */
    public MaterialDialog showProgressDialog(String title, String content, boolean cancelable) {

        return new MaterialDialog.Builder(mainActivity.this)
                .title(title)
                .content(content)

                .cancelable(cancelable)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .build();


    }

    /**
     * The "95589" file is parsed as a JSON array, and its size decides the text. With FreeNum 10
     * and 4 entries, 10 − 4 = 6 > 0, so contentPLO is shown formatted with 4. With no remaining
     * questions, or FreeNum still -1, contentP is shown. Positive goes on to showOfferDia,
     * negative opens billing in restore mode, and neutral only closes.
     */
    public void showMsgPremume() {

        JsonArray downloadedIds = new JsonParser().parse(G.readFileExternal2("", "95589")).getAsJsonArray();

        new MaterialDialog.Builder(mainActivity.this)
                .title(R.string.titleP)
                .content((FreeNum - downloadedIds.size()) > 0 ? String.format(getString(R.string.contentPLO), downloadedIds.size()) : getString(R.string.contentP))
                .positiveText(R.string.agreeP)
                .negativeText(R.string.disagree)
                .neutralText(R.string.more_infop)
                .typeface(G.tf3, G.tf3)
                .btnStackedGravity(GravityEnum.CENTER)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                        // The "restore"=true extra sets this path apart from showOfferDia, which
                        // opens the same activity without the extra.
                        Intent intent = new Intent(G.contex, inAppBillingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("restore", true);
                        G.contex.startActivity(intent);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                        showOfferDia();


                    }
                }).show();

    }

    /**
     * Code-entry dialog with three outcomes. "No code" opens billing directly. Confirming an empty
     * field also goes straight to billing. A non-empty code is checked with the server: status 200
     * stores SKUPRE and then opens billing, and any other status shows a dialog pointing to the
     * channel. Cancel only closes.
     */
    public void showOfferDia() {

        new MaterialDialog.Builder(mainActivity.this)
                .title(getString(R.string.offerstring))
                .content(getString(R.string.contentmsgoffer))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText("ثبت کد تخفیف")
                .neutralText("انصراف")
                .negativeText("کد تخفیف ندارم")

                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                        Intent intent = new Intent(G.contex, inAppBillingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        G.contex.startActivity(intent);
                    }
                })
                .input(getString(R.string.offerString), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        // An empty field skips the server entirely, so confirming with no code
                        // acts the same as the negative button.
                        if (input.toString().equals(null) || input.toString().equals("") || input.toString().length() == 0) {
                            Intent intent = new Intent(G.contex, inAppBillingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            G.contex.startActivity(intent);
                        } else {

                            final MaterialDialog md = showProgressDialog(getString(R.string.titleOffer), "لطفا کمی صبر کنید ...", true);
                            md.show();

                            new msaOkHttp().with(mainActivity.this).url("http://app-server.example/api3/checkoffers.php")
                                    .addPostParams("offerkey", input.toString()).setOnResalt(new msaOkHttp.onResalt() {
                                @Override
                                public void onComplet(String s) {
                                    md.cancel();


                                    if (s != null) {

                                        try {
                                            JSONObject jsonObject = new JSONObject(s);

                                            Log.d("XXC", jsonObject.getInt("status") + "");

                                            int status = jsonObject.getInt("status");
                                            if (status == 200) {
                                                SharedPreferences.Editor editor = G.preferenceManager.edit();
                                                editor.putString("SKUPRE", jsonObject.getString("sku"));
                                                editor.commit();

                                                G.showToast(getString(R.string.sucOfferreq), Toast.LENGTH_SHORT);

                                                Intent intent2 = new Intent(G.contex, inAppBillingActivity.class);
                                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                G.contex.startActivity(intent2);


                                            } else {

                                                // The content string is rendered from HTML markup.
                                                // The positive button opens the address in the
                                                // chanel string resource with ACTION_VIEW.
                                                new MaterialDialog.Builder(mainActivity.this)
                                                        .content(Html.fromHtml(getString(R.string.ChannelDialog)))
                                                        .positiveText(R.string.enterChannel)
                                                        .negativeText("انصراف")
                                                        .btnStackedGravity(GravityEnum.CENTER)
                                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                                String url = G.contex.getString(R.string.chanel);
                                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                                i.setData(Uri.parse(url));
                                                                startActivity(i);

                                                            }
                                                        })
                                                        .typeface(G.tf3, G.tf3).show();

                                            }


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(Throwable e, msaOkHttp http) {
                                    G.showFildBox(http, mainActivity.this);
                                }
                            }).Run();


                        }


                    }
                }).typeface(G.tf3, G.tf3).show();

    }

    /**
     * Picasso transformation that returns the bitmap unchanged but sizes the target view to the
     * image's aspect ratio. transform runs off the UI thread, so the view change is posted back to
     * the UI thread. key() returns a constant, so every use of this transformation adds the same
     * suffix to Picasso's cache key.
     */
    public class WrapContentTransformation implements Transformation {
        // The dialog's picture when the load starts; the other notice may replace the field.
        final myImageViewWrapContent img = imgFirstMsgL;

        @Override
        public Bitmap transform(final Bitmap source) {

            G.runOnUIThread(new Runnable() {
                @Override
                public void run() {

                    // The float cast keeps the ratio fractional. For a 400×200 image the ratio is
                    // 0.5, so with widthSize 600 the minimum height becomes 300.
                    float ratio = (float) source.getHeight() / source.getWidth();

                    img.setMinimumHeight((int) (img.widthSize * ratio));

                    Log.d("msaFF", img.widthSize + " daf");

                    // The request goes to the parent so the container around the image also
                    // measures again with the new minimum height.
                    img.getParent().requestLayout();
                }
            });

            return source;
        }


        @Override
        public String key() {
            return "square()";
        }
    }

    /**
     * Two stages. Any request code other than CHOICE_AVATAR_FROM_CAMERA goes through EasyImage
     * first, and a picked image is sent to UCrop as a square of at most 180 by 180 pixels. When
     * UCrop returns RESULT_OK, its output is decoded, saved as Avatar.png and shown in the profile
     * dialog. A crop error is read from the result but changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CHOICE_AVATAR_FROM_CAMERA) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {


                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {

                    Uri sourceUri = Uri.fromFile(new File(imageFile.getAbsolutePath()));
                    Uri destinationUri = Uri.fromFile(new File(imageFile.getAbsolutePath()));

                    // crop the picked image in place
                    UCrop.of(sourceUri, destinationUri)
                            .withAspectRatio(180,180)
                            .withMaxResultSize(180, 180)
                            .start(mainActivity.this);



                }

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                }
            });
        }

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

            final Uri resultUri = UCrop.getOutput(data);


            // loadBitmap opens the file URI's text through URLConnection. If decoding fails, the
            // result is null.
            Bitmap bitmap = loadBitmap(resultUri.toString());

            FileOutputStream fos = null;
            try {
                // This is the same path the drawer header and ProfileFunc read. PNG is lossless,
                // so the quality value 100 has no effect.
                fos = new FileOutputStream("/sdcard/Android/data/"+G.contex.getPackageName()+"/Avatar.png");
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // imgProfile was assigned when ProfileFunc built the dialog that started the pick.
            imgProfile.setImageBitmap(bitmap);

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }
    }


    /**
     * Adds the extras for a square crop (aspect 1:1) with 320 by 320 output, returned as data in
     * the result intent. The same intent object is modified and returned.
     */
    private Intent getCropIntent(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * First decodes the file at the URI's path. If there is no URI or the decode fails, it falls
     * back to the "data" bitmap extra. It returns null when neither exists.
     */
    public static Bitmap getBitmapFromData(Intent data) {
        Uri uri = data.getData();
        Bitmap bitmap = null;
        if (uri != null) {
            bitmap = BitmapFactory.decodeFile(uri.getPath());
        }

        if (bitmap == null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                bitmap = (Bitmap) extras.get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
        }

        return bitmap;
    }

    /**
     * Profile dialog. The name field is prefilled with G.nameMeUser, and the avatar with
     * Avatar.png when it exists. Tapping the avatar opens the EasyImage chooser, whose result
     * arrives in onActivityResult. Confirming uploads the name, the user id ("0" when none) and
     * the avatar file. A successful reply saves the returned JSON, updates G.idMeUser and
     * G.nameMeUser, and posts EventUpdateDr to refresh the drawer header.
     */
    public void ProfileFunc() {


        final File fUpload = new File("/sdcard/Android/data/" + G.contex.getPackageName() + "/Avatar.png");

        final MaterialDialog mdProfile = new MaterialDialog
                .Builder(mainActivity.this)
                .customView(R.layout.sh_profile_dialog, true)
                .title(R.string.profilestrDr)
                .positiveText("تایید")
                .negativeText("انصراف")
                .typeface(G.tf3, G.tf3)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {


                        msaOkHttp profileRequest = new msaOkHttp();

                        // This progress dialog cannot be cancelled, so the user waits until
                        // onComplet or onFailure cancels it.
                        final MaterialDialog md = showProgressDialog(getString(R.string.profileName), getString(R.string.plaesWait), false);

                        md.show();
                        profileRequest.with(mainActivity.this);
                        profileRequest.url("http://app-server.example/api3/profileupdate.php");

                        // The avatar is attached only when the file exists, so a profile without a
                        // picked image uploads just the name and id.
                        if (fUpload.exists()) {
                            profileRequest.addFile("avatar", fUpload);
                        }

                        profileRequest.addPostParams("name", ((EditText) dialog.getCustomView().findViewById(R.id.etProfile)).getText().toString());
                        profileRequest.addPostParams("idUser", G.idMeUser == null ? "0" : G.idMeUser);

                        profileRequest.setOnResalt(new msaOkHttp.onResalt() {
                            @Override
                            public void onComplet(String s) {

                                md.cancel();

                                Log.d("AvatarUpload", s);
                                // The first two characters of the reply are dropped before parsing
                                // as JSON.
                                String sub = s.substring(2);

                                if (sub != null)
                                    try {
                                        JSONObject jsonObject = new JSONObject(sub);
                                        if (!jsonObject.has("name"))
                                            jsonObject.put("name", null);

                                        // The reply JSON is stored in the internal file "mid"
                                        // under "/", and the in-memory user fields are then set
                                        // from it.
                                        G.writeFileInternal("/", "mid", jsonObject.toString());
                                        G.idMeUser = jsonObject.getString("id");
                                        // When the reply has no "name" value, optString yields
                                        // null, so the header falls back to the guest label.
                                        G.nameMeUser = jsonObject.optString("name", null);
                                        // The header refresh runs through EventBus, so UpdateDr
                                        // runs in onEvent(EventUpdateDr) rather than directly
                                        // here.
                                        EventBus.getDefault().post(new EventUpdateDr());

                                        Toast.makeText(G.contex, getString(R.string.profileComplate), Toast.LENGTH_SHORT).show();


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                            }

                            @Override
                            public void onFailure(Throwable e, msaOkHttp http) {
                                md.cancel();
                                G.showFildBox(http, mainActivity.this);
                            }
                        });
                        profileRequest.Run();

                    }
                })
                .build();


        // build() has already created the custom view, so its children can be looked up and filled
        // before show().
        final EditText editText = (EditText) mdProfile.getCustomView().findViewById(R.id.etProfile);

        // Stored in the field so onActivityResult can put the cropped avatar into this dialog.
        imgProfile = (ImageView) mdProfile.getCustomView().findViewById(R.id.imgAvatar);

        editText.setText(G.nameMeUser == null ? "" : G.nameMeUser);

        if (fUpload.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(fUpload.getPath(), options);
            imgProfile.setImageBitmap(bitmap);
        }


        // the name must have at least 3 characters
        if (editText.getText().length() >= 3) {
            // The initial state follows the prefilled name. For example, a stored two-letter name
            // starts with the confirm button disabled.
            mdProfile.getActionButton(DialogAction.POSITIVE).setEnabled(true);
        } else {
            mdProfile.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // The rule is re-checked on every edit, so deleting characters below three
                // disables the button again.
                if (editText.getText().length() >= 3) {
                    mdProfile.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                } else {
                    mdProfile.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Picked images are saved in the app's external files directory, and gallery picks
                // are also copied to the public location. Type 0 comes back unchanged in the
                // callback.
                EasyImage.configuration(mainActivity.this)
                        .saveInAppExternalFilesDir().setCopyExistingPicturesToPublicLocation(true);
                EasyImage.openChooserWithGallery(mainActivity.this, getString(R.string.imageProfiltxt), 0);


            }
        });

        editText.setTypeface(G.tf3);
        mdProfile.show();

    }


    /**
     * Receives the event posted from the profile upload callback and refreshes the drawer through
     * UpdateDr.
     */
    public void onEvent(EventUpdateDr eventUpdateDr) {

        UpdateDr();

    }

    /**
     * onActivityResult does not pass this request code to EasyImage.
     */
    final int CHOICE_AVATAR_FROM_CAMERA = 100;

    /**
     * Set by the first back press and cleared 2 seconds later. Only a second press inside that
     * window reaches super and leaves.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * A press at 0 s shows the toast, and a second press at 1.5 s exits. If the second press comes
     * at 2.5 s, the flag has been cleared, so the toast shows again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "برای خروج دوباره کلیک کنید.", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate. Without it, events posted later
        // would still be delivered to this destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the app's version code and the last stored notice id, then builds a dialog from the
     * reply. The reply needs content, imgurl, canelable, id, title, negativeText and positiveText.
     * If any of these is missing, a JSONException is caught and logged and no dialog appears. The
     * id is saved as firstNotificationID. showHellp calls this only after the tour has fired.
     */
    public void checkFirstNotification() {

        PackageManager manager = G.contex.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    G.contex.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final int versionCode = info.versionCode;

        Log.d("msaFF", versionCode + "");

        new msaOkHttp().with(this).url("http://app-server.example/api3/get_first_notification.php").addPostParams("version", versionCode + "").addPostParams("id", G.firstNotificationID).setOnResalt(new msaOkHttp.onResalt() {
            @Override
            public void onComplet(String s) {
                Log.d("msaFF", s);


                try {
                    final JSONObject jsonObject = new JSONObject(s);

                    LayoutInflater inflater = (LayoutInflater) mainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    LinearLayout layout = (LinearLayout) inflater
                            .inflate(R.layout.first_check_notification, null);

                    TextView contentTxt = (TextView) layout.findViewById(R.id.content_txt);
                    imgFirstMsgL = (myImageViewWrapContent) layout.findViewById(R.id.img_txt);
                    contentTxt.setText(jsonObject.getString("content"));

                    contentTxt.setTypeface(G.tf3);

                    // An empty value, or JSON null (which getString returns as "null"), hides the
                    // image.
                    if (!jsonObject.getString("imgurl").equals("") && !jsonObject.getString("imgurl").equals("null")) {


                        // The transformation is created after imgFirstMsgL is reassigned, so it
                        // captures this dialog's image view.
                        Picasso.with(getApplicationContext()).load(jsonObject.getString("imgurl")).transform(new WrapContentTransformation()).into(imgFirstMsgL);
                        imgFirstMsgL.setVisibility(View.VISIBLE);
                    } else {

                        imgFirstMsgL.setVisibility(View.GONE);


                    }

                    // Only "1" counts as cancelable. When it is set, the neutral button and a back
                    // cancel both finish this activity. When it is not, the dialog can still be
                    // closed by touching outside it.
                    final boolean cancelable = jsonObject.getString("canelable").equals("1");

                    SharedPreferences.Editor editor = G.preferenceManager.edit();
                    editor.putString("firstNotificationID", jsonObject.getString("id"));
                    editor.commit();
                    // Reading the value back right after commit keeps G.firstNotificationID equal
                    // to what is stored.
                    G.firstNotificationID = G.preferenceManager.getString("firstNotificationID", "");


                    Log.d("msaKKK", G.firstNotificationID);

                    new MaterialDialog.Builder(mainActivity.this)
                            .title(jsonObject.getString("title"))
                            .customView(layout, true)
                            .neutralText("انصراف")
                            .cancelable(cancelable)
                            .negativeText(jsonObject.getString("negativeText"))
                            .typeface(G.tf3, G.tf3)
                            .positiveText(jsonObject.getString("positiveText"))
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (cancelable)

                                        mainActivity.this.finish();
                                }
                            })
                            .canceledOnTouchOutside(!cancelable)
                            .cancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    if (cancelable)

                                        mainActivity.this.finish();
                                }
                            })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    try {
                                        // The positive button uses action2/data2 and the negative
                                        // button uses action1/data1. "2" opens data as a URL, "3"
                                        // opens showContentActivity with data as "id", and "4"
                                        // opens the store page for the package in data. Any other
                                        // action just closes the dialog.
                                        switch (jsonObject.getString("action2")) {

                                            case "2"://url
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(jsonObject.getString("data2")));
                                                startActivity(i);

                                                break;
                                            case "3"://new page content
                                                Intent i2 = new Intent(getApplicationContext(), showContentActivity.class);
                                                i2.putExtra("id", jsonObject.getString("data2"));
                                                startActivity(i2);
                                                break;

                                            case "4"://show app in store

                                                Intent i3 = new Intent(
                                                        Intent.ACTION_EDIT);

                                                i3.setData(Uri.parse("bazaar://details?id="
                                                        + jsonObject.getString("data2")));
                                                i3.setPackage("com.farsitel.bazaar");
                                                startActivity(i3);
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            try {
                                switch (jsonObject.getString("action1")) {

                                    case "2"://url
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(jsonObject.getString("data1")));
                                        startActivity(i);

                                        break;
                                    case "3"://new page content
                                        Intent i2 = new Intent(getApplicationContext(), showContentActivity.class);
                                        i2.putExtra("id", jsonObject.getString("data1"));
                                        startActivity(i2);
                                        break;
                                    case "4"://show app in store

                                        Intent i3 = new Intent(
                                                Intent.ACTION_EDIT);

                                        i3.setData(Uri.parse("bazaar://details?id="
                                                + jsonObject.getString("data1")));
                                        i3.setPackage("com.farsitel.bazaar");
                                        startActivity(i3);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                            .show();


                } catch (JSONException e) {
                    e.printStackTrace();


                    Log.d("msaFF", e.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable e, msaOkHttp http) {

            }
        }).Run();
    }

    /**
     * Same notice flow as checkFirstNotification, but sent to G.msaServerUrlCheck with the id
     * G.MsaFirstNotificationID and stored under "MsaFirstNotificationID". onCreate calls this on
     * every creation, so its dialog does not wait for the help tour.
     */
    public void checkFirstNotificationMsaServer() {

        PackageManager manager = G.contex.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    G.contex.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final int versionCode = info.versionCode;


        new msaOkHttp().with(this).url(G.msaServerUrlCheck + "get_first_notification.php").addPostParams("version", versionCode + "").addPostParams("id", G.MsaFirstNotificationID).setOnResalt(new msaOkHttp.onResalt() {
            @Override
            public void onComplet(String s) {



                try {
                    final JSONObject jsonObject = new JSONObject(s);

                    LayoutInflater inflater = (LayoutInflater) mainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    LinearLayout layout = (LinearLayout) inflater
                            .inflate(R.layout.first_check_notification, null);

                    TextView contentTxt = (TextView) layout.findViewById(R.id.content_txt);
                    imgFirstMsgL = (myImageViewWrapContent) layout.findViewById(R.id.img_txt);
                    contentTxt.setText(jsonObject.getString("content"));

                    contentTxt.setTypeface(G.tf3);

                    if (!jsonObject.getString("imgurl").equals("") && !jsonObject.getString("imgurl").equals("null")) {


                        Picasso.with(getApplicationContext()).load(jsonObject.getString("imgurl")).transform(new WrapContentTransformation()).into(imgFirstMsgL);
                        imgFirstMsgL.setVisibility(View.VISIBLE);
                    } else {

                        imgFirstMsgL.setVisibility(View.GONE);


                    }

                    // As in checkFirstNotification, "1" makes the neutral button and a back cancel
                    // finish this activity, and otherwise a touch outside closes the dialog.
                    final boolean cancelable = jsonObject.getString("canelable").equals("1");

                    SharedPreferences.Editor editor = G.preferenceManager.edit();
                    editor.putString("MsaFirstNotificationID", jsonObject.getString("id"));
                    editor.commit();
                    // Reading the stored id back keeps G.MsaFirstNotificationID and the
                    // preferences in step for the next request.
                    G.MsaFirstNotificationID = G.preferenceManager.getString("MsaFirstNotificationID", "");


                    Log.d("msaKKK", G.MsaFirstNotificationID);

                    new MaterialDialog.Builder(mainActivity.this)
                            .title(jsonObject.getString("title"))
                            .customView(layout, true)
                            .neutralText("انصراف")
                            .cancelable(cancelable)
                            .negativeText(jsonObject.getString("negativeText"))
                            .typeface(G.tf3, G.tf3)
                            .positiveText(jsonObject.getString("positiveText"))
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (cancelable)

                                        mainActivity.this.finish();
                                }
                            })
                            .canceledOnTouchOutside(!cancelable)
                            .cancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    if (cancelable)

                                        mainActivity.this.finish();
                                }
                            })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    try {
                                        switch (jsonObject.getString("action2")) {

                                            case "2"://url
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(jsonObject.getString("data2")));
                                                startActivity(i);

                                                break;
                                            case "3"://new page content
                                                Intent i2 = new Intent(getApplicationContext(), showContentActivity.class);
                                                i2.putExtra("id", jsonObject.getString("data2"));
                                                startActivity(i2);
                                                break;

                                            case "4"://show app in store

                                                Intent i3 = new Intent(
                                                        Intent.ACTION_EDIT);

                                                i3.setData(Uri.parse("bazaar://details?id="
                                                        + jsonObject.getString("data2")));
                                                i3.setPackage("com.farsitel.bazaar");
                                                startActivity(i3);
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            try {
                                switch (jsonObject.getString("action1")) {

                                    case "2"://url
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(jsonObject.getString("data1")));
                                        startActivity(i);

                                        break;
                                    case "3"://new page content
                                        Intent i2 = new Intent(getApplicationContext(), showContentActivity.class);
                                        i2.putExtra("id", jsonObject.getString("data1"));
                                        startActivity(i2);
                                        break;
                                    case "4"://show app in store

                                        Intent i3 = new Intent(
                                                Intent.ACTION_EDIT);

                                        i3.setData(Uri.parse("bazaar://details?id="
                                                + jsonObject.getString("data1")));
                                        i3.setPackage("com.farsitel.bazaar");
                                        startActivity(i3);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                            .show();


                } catch (JSONException e) {
                    e.printStackTrace();


                    Log.d("msaFF", e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable e, msaOkHttp http) {

            }
        }).Run();
    }

    /**
     * Rebuilds the spinner for the current G.Mode using the same rotation table as onCreate, and
     * installs a fresh listener. After a choice, this listener only sets the mode and posts
     * EventReferesh; the rotated list comes from this method receiving that event again.
     */
    public void onEvent(EventReferesh refresh) {

        int[][] order;
        String[][] items;

        final Spinner ActionSpinner = (Spinner) actionbar_view.findViewById(R.id.spinnerACtionBar);
        items = new String[1][1];
        order = new int[1][1];
        items[0] = new String[]{"همـــــه", "اعتقادی", "قــرآنی", "تاریخی", "خانواده", "مهدوی"};
        order[0] = new int[]{0, 1, 2, 3, 4, 5};

        switch (G.Mode) {
            case "":
                items[0] = new String[]{"همـــــه", "اعتقادی", "قــرآنی", "تاریخی", "خانواده", "مهدوی"};
                order[0] = new int[]{0, 1, 2, 3, 4, 5};
                break;
            case "?mode=1":
                items[0] = new String[]{"اعتقادی", "همـــــه", "قــرآنی", "تاریخی", "خانواده", "مهدوی"};
                order[0] = new int[]{1, 0, 2, 3, 4, 5};
                break;
            case "?mode=2":
                items[0] = new String[]{"قــرآنی", "اعتقادی", "همـــــه", "تاریخی", "خانواده", "مهدوی"};
                order[0] = new int[]{2, 1, 0, 3, 4, 5};
                break;
            case "?mode=3":

                items[0] = new String[]{"تاریخی", "قــرآنی", "اعتقادی", "همـــــه", "خانواده", "مهدوی"};
                order[0] = new int[]{3, 2, 1, 0, 4, 5};


                break;
            case "?mode=4":

                items[0] = new String[]{"خانواده", "تاریخی", "قــرآنی", "اعتقادی", "مهدوی", "همـــــه"};
                order[0] = new int[]{4, 3, 2, 1, 5, 0};

                break;
            case "?mode=5":
                items[0] = new String[]{"مهدوی", "خانواده", "تاریخی", "قــرآنی", "اعتقادی", "همـــــه"};
                order[0] = new int[]{5, 4, 3, 2, 1, 0};

                break;
        }


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spiiner_item_view, items[0]);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // The flag is created before setAdapter so the callback that setAdapter causes is skipped,
        // just as in onCreate.
        final boolean[] adapterSelectionSkipped = {false};
        ActionSpinner.setAdapter(adapter);
        final int[][] currentOrder = {order[0]};


        ActionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!adapterSelectionSkipped[0]) {
                    adapterSelectionSkipped[0] = true;

                } else {
                    int selectedMode = currentOrder[0][position];

                    switch (selectedMode) {
                        case 0:
                            G.setMode("");

                            break;
                        default:
                            G.setMode("?mode=" + selectedMode);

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
     * Builds the help tour under the key id with 500 ms between steps. The steps, in order, are
     * the menu icon, the questions tab, the categories tab, the search button and the category
     * spinner. When the key has already fired, the first server's notice is requested. The tab
     * views are read from tabLayout, so setupViewPager must have run.
     */
    public void showHellp(String id) {


        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view
        mCaseSQ sequence = new mCaseSQ(mainActivity.this, id);
        sequence.setConfig(config);
        if (sequence.hasFired()) {

            checkFirstNotification();
        }

        if (backMenuButton == null)
            Log.wtf("whatthefuck", "OK");

        // The menu icon is found by id, which works only once the menu's views exist. That is why
        // onCreateOptionsMenu queues this method instead of calling it directly.
        sequence.addSequenceItem(findViewById(R.id.menu_icon),
                getResources().getString(R.string.tt1), getResources().getString(R.string.ttOk));

        sequence.addSequenceItem(tabLayout.getTabAt(1).getCustomView(),
                getResources().getString(R.string.tt25), getResources().getString(R.string.ttOk));
        sequence.addSequenceItem(tabLayout.getTabAt(0).getCustomView(),
                getResources().getString(R.string.tt2), getResources().getString(R.string.ttOk));

        sequence.addSequenceItem(
                actionbar_view.btn2,
                getResources().getString(R.string.tt3), getResources().getString(R.string.ttOk));


        sequence.addSequenceItem(actionbar_view.findViewById(R.id.spinnerACtionBar), getResources().getString(R.string.tt12), getResources().getString(R.string.ttOk));

        sequence.start();
    }

    /**
     * build() is used instead of show() so that LinkMovementMethod can be set on the content view
     * first, making links in R.string.about respond to taps.
     */
    public void showAbout() {

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .positiveText("باشه")
                .title("درباره ما")
                .content(R.string.about)
                .contentGravity(GravityEnum.CENTER)
                .typeface(G.tf3, G.tf3)
                .build();

        //Set click movement
        dialog.getContentView().setMovementMethod(LinkMovementMethod.getInstance());

        dialog.show();

    }

    /**
     * Opens url through URLConnection, so a file URI as well as a network address works. The
     * stream is decoded through an 8 KB buffer. Any exception is printed and null returned. The
     * buffered stream is closed before the raw one.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            bm = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * Pager adapter backed by two parallel lists, where index i holds both a fragment and its
     * title. setupViewPager adds both pages before setAdapter; adding later would need
     * notifyDataSetChanged.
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

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


}
