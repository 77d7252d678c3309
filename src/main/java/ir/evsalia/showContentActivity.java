/*
 * Shows one question-and-answer post, looked up by the "id" intent extra or, when that extra is
 * missing, by the last path segment of the intent's data URI. The post JSON comes either from the
 * server or, when G.isOffline is set and a download row exists, from the copy saved in
 * PostProvider. Both paths go into the same callback, which fills the texts, images and two audio
 * players. Three tabs switch between related posts, comments and the answer with its audio menu.
 * Like, comment, bookmark and share act on the same id. Audio access for non-premium users is
 * capped by a JSON array of post ids kept in the external file "95589" and the freeNum limit, and
 * the capped case leads into premium and discount-code dialogs.
 */
package ir.evsalia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.libs.ParallaxScrollView;
import com.ocman.searchviewwidget.SearchViewWidget;
import com.persianProgrammerGithub.JustifiedTextView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import ir.evsalia.Bugreport.ExceptionHandler;
import ir.evsalia.Views.mCaseSQ;
import ir.evsalia.Views.sh_audio_view;
import ir.evsalia.Views.tabTxtView;
import ir.evsalia.db.PostProvider;
import ir.evsalia.listAdapter.likeEvent;
import ir.evsalia.listAdapter.myHashTagHelper;
import ir.evsalia.listAdapter.sh_ExtraRecyclerview;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Nearly all wiring happens in onCreate through anonymous listeners that capture final locals.
 * Only the views that later lifecycle methods or helper methods need are kept as fields.
 */
public class showContentActivity extends AppCompatActivity {


    /**
     * Parallax container for the whole page. The one-time showcase is triggered from its scroll
     * listener, and isViewVisible measures against its drawing rect.
     */
    ParallaxScrollView scrollview;
    /**
     * The tags of both players store their state as an Integer: 12 before first use, 1 when the
     * user has shown the player and 0 when the user has hidden it. Every check compares against 1,
     * so 12 behaves like hidden.
     */
    sh_audio_view Audio1;
    sh_audio_view Audio2;
    /**
     * Layout manager for the related-posts list; the comments list gets its own local manager.
     */
    LinearLayoutManager mLayoutManager = null;
    /**
     * Stays empty until the post response sets it from "name_file1". It becomes part of both audio
     * file URLs.
     */
    String FileName = "";
    GifImageView imgHeader;
    String gifUrl;
    /**
     * Becomes true when the user is premium, when this post is already in the listened-ids array,
     * or once the user accepts the quota dialog. After that, showMsgPremume runs its action
     * directly and skips the dialog.
     */
    boolean audioUnlocked = false;
    /**
     * Placeholder shown in place of the lists while a tab switch is in progress.
     */
    View layouHelper;

    /**
     * Number of distinct posts a non-premium user may open the answer audio for. The default is
     * 10, and the post response can override it with "freeNum".
     */
    int freeNum = 10;
    /**
     * A field initializer runs when the activity object is constructed, before onCreate. G.contex
     * must therefore already be set by then, or the activity cannot be created.
     */
    final ContentResolver mContentResolver = G.contex.getContentResolver();

    /**
     * Order matters in this method. The tab listener and all button listeners are attached before
     * tab 2 is selected, because selecting it runs the listener at once. The post request is built
     * before the provider lookup decides whether it runs online or from a cached copy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Replaces the default uncaught-exception handler for every thread in the process, not
        // only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(showContentActivity.this));

        Fresco.initialize(getApplicationContext());

        setContentView(R.layout.sh_show_contentview);


        imgHeader = (GifImageView) findViewById(R.id.imgHeader);


        // opened from a link: the post id is the link's last path segment
        if (getIntent() != null && !getIntent().hasExtra("id")) {
            // For example, a data URI ending in "/123" gives the id "123".
            String postId = getIntent().getData().getLastPathSegment();
            // Writing the id back into the intent lets every later getStringExtra("id") call
            // return the same value, including the calls inside listeners and setDbAction.
            getIntent().putExtra("id", postId);
        }

        layouHelper = findViewById(R.id.layouHelper);

        // Makes sure the listened-ids file exists. If it is empty, it is seeded with an empty JSON
        // array ("[]") so the fab3 handler can always parse it as a JsonArray.
        G.createFileOwn2("", "95589");

        String text = G.readFileExternal2("", "95589");

        if (text.isEmpty()) {

            Log.wtf("wtf", "msa");

            JsonArray jsonArray = new JsonArray();

            G.writeFileExternal2("", "95589", jsonArray.toString());
        }


        scrollview = (ParallaxScrollView) findViewById(R.id.scrollview);
        scrollview.setShadowHeight(0);


        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab order is 0 related, 1 comments, 2 answer. onTabSelected relies on these positions.
        // Each tab view carries two hex colours: color drives the selection indicator and color2
        // the content background.
        tabLayout.addTab(tabLayout.newTab().setCustomView(new tabTxtView(getApplicationContext()).setData("مرتبط", R.drawable.ic_similar, "0197ba", "bdd6e3")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(new tabTxtView(getApplicationContext()).setData("نظرات", R.drawable.ic_comment_tab, "8ab71e", "dbe5c4")));
        tabLayout.addTab(tabLayout.newTab().setCustomView(new tabTxtView(getApplicationContext()).setData("پاسخ", R.drawable.ic_answer_tab, "daad25", "f7f2ca")));
        // Initial indicator colour only; each selection replaces it with the selected tab's own
        // colour.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF0000"));

        final View LaContent = findViewById(R.id.bb);
        final View moreView = findViewById(R.id.moreView);

        final sh_ExtraRecyclerview recyclerviewRelated = (sh_ExtraRecyclerview) findViewById(R.id.recyclerviewA);
        recyclerviewRelated.context = showContentActivity.this;

        final sh_ExtraRecyclerview recyclerviewComment = (sh_ExtraRecyclerview) findViewById(R.id.recyclerviewComment);



        recyclerviewComment.context = showContentActivity.this;
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(showContentActivity.this);

        recyclerviewComment.recyclerView.setLayoutManager(commentLayoutManager);
        // Each list is given the same manager that was set on its inner RecyclerView.
        recyclerviewComment.setDate(commentLayoutManager);

        scrollview.setSmoothScrollingEnabled(true);
        // Both inner lists scroll together with the outer parallax container.
        recyclerviewComment.recyclerView.setNestedScrollingEnabled(true);
        recyclerviewRelated.recyclerView.setNestedScrollingEnabled(true);


        recyclerviewRelated.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(showContentActivity.this);

        recyclerviewRelated.recyclerView.setLayoutManager(mLayoutManager);
        recyclerviewRelated.setDate(mLayoutManager);

        final JustifiedTextView txtContent = (JustifiedTextView) findViewById(R.id.txtContent);
        txtContent.setTypeFace(G.tf3);
        txtContent.setLineSpacing(G.dpToPixels(9));
        txtContent.setText(txtContent.getText().toString());
        // The text size is applied after the typeface, the line spacing and the text have been
        // set.
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.3f);


        final TextView txtName = (TextView) findViewById(R.id.txtName);
        final TextView txtTime = (TextView) findViewById(R.id.txtTime);


        txtName.setTypeface(G.tf3);
        txtTime.setTypeface(G.tf3);

        final TextView txtContentAnswer = (TextView) findViewById(R.id.txtContentAnswer);
        txtContentAnswer.setTypeface(G.tf3);
        final TextView txtTag = (TextView) findViewById(R.id.txtTag);
        txtTag.setTypeface(G.tf3);

        final TextView txtListenTi = (TextView) findViewById(R.id.txtListen);
        final TextView txtCmmenttile = (TextView) findViewById(R.id.txtCmmenttile);
        final TextView txtFaveTi = (TextView) findViewById(R.id.txtFaveTi);


        txtListenTi.setTypeface(G.tf3);
        txtCmmenttile.setTypeface(G.tf3);
        txtFaveTi.setTypeface(G.tf3);


        // fab2 opens the comment panel. fab1 is a menu whose items fab3 and fab4 toggle the first
        // and the second audio player.
        final myFloatingActionButton fab2 = (myFloatingActionButton) findViewById(R.id.t2fab);
        final FloatingActionMenu fab1 = (FloatingActionMenu) findViewById(R.id.t1fab);

        final FloatingActionButton fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        final FloatingActionButton fab4 = (FloatingActionButton) findViewById(R.id.fab4);

        // A tap outside the menu closes it, and the menu icon is not animated because the
        // fab3/fab4 handlers swap it by hand. Each item's label TextView is read from the item's
        // tag under R.id.fab_label so it can get the app typeface.
        fab1.setClosedOnTouchOutside(true);
        fab1.setIconAnimated(false);

        ((TextView) fab3.getTag(R.id.fab_label)).setTypeface(G.tf3);
        ((TextView) fab4.getTag(R.id.fab_label)).setTypeface(G.tf3);

        // The 1000 ms fades are used for the audio players. The 400 ms and 500 ms fades are used
        // for the dim overlay behind the comment panel.
        final AlphaAnimation slowFadeOut = new AlphaAnimation(1, 0);
        slowFadeOut.setDuration(1000);


        final AlphaAnimation slowFadeIn = new AlphaAnimation(0, 1);
        slowFadeIn.setDuration(1000);

        final AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(400);

        final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);


        // Comment input panel. Opening it animates translationY to -56dp, and closing it animates
        // to +56dp.
        final View commentLayout = findViewById(R.id.commentLayout);

        // Dim overlay shown while the comment panel is open. Tapping it closes the panel.
        final View FadeView = findViewById(R.id.idFadeback);

        final Button btnFave = (Button) findViewById(R.id.btnfave);
        final Button btnBookmark = (Button) findViewById(R.id.btnbookmark);

        // The like button flips its own icon and tag first ("1" liked, "0" not liked) and only
        // then sends the request. The reply is a JSON array whose first element is the new like
        // count. That count is shown here and also posted as a sticky likeEvent, so subscribers
        // that register later still receive it.
        btnFave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Liking needs both a user id and a name. If either is missing, the name dialog is
                // opened instead and nothing is sent.
                if (G.idMeUser != null && G.nameMeUser != null) {
                    if (btnFave.getTag().equals("1")) {
                        btnFave.setBackgroundResource(R.drawable.ic_favea2);
                        btnFave.setTag("0");
                    } else {
                        btnFave.setBackgroundResource(R.drawable.ic_favea);
                        btnFave.setTag("1");

                    }


                    msaOkHttp likeRequest = new msaOkHttp().with(showContentActivity.this).url("http://api-host.example/api3/sendfave2.php").addPostParams("id", getIntent().getStringExtra("id")).addPostParams("iduser", G.idMeUser).addPostParams("action", "1").setOnResalt(new msaOkHttp.onResalt() {
                        @Override
                        public void onComplet(String TextResalt) {
                            Log.d("Axxxxxx", TextResalt);
                            if (TextResalt != null) {
                                try {
                                    JSONArray jsArray = new JSONArray(TextResalt);
                                    // postSticky keeps the last likeEvent in EventBus, so a screen
                                    // that subscribes after this moment still gets the updated
                                    // count for this post id.
                                    EventBus.getDefault().postSticky(new likeEvent(getIntent().getStringExtra("id"), jsArray.getString(0)));

                                    txtFaveTi.setText(jsArray.getString(0));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                        @Override
                        public void onFailure(Throwable error, msaOkHttp http) {
                            Log.d("AAAAASCCSXX", error.toString());

                        }
                    });
                    likeRequest.Run();
                } else {

                    RejesterAction();
                }


            }
        });


        // Opening the panel requires the same id-and-name check as liking. On success the panel
        // slides up, the overlay fades in and is enabled, and fab2 hides so it cannot be pressed
        // while the panel is open.
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.idMeUser != null && G.nameMeUser != null) {
                    commentLayout.animate().translationY(G.dpToPixels(-56)).setDuration(500).start();
                    commentLayout.setVisibility(View.VISIBLE);
                    FadeView.setVisibility(View.VISIBLE);

                    FadeView.setEnabled(true);
                    FadeView.startAnimation(fadeIn);

                    fab2.hide(true);
                }
                else {
                    RejesterAction();
                }
            }
        });

        FadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the panel slides away, so it does not stay over
                // the content.
                InputMethodManager myImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                myImm.hideSoftInputFromWindow(FadeView.getWindowToken(), 0);
                commentLayout.animate().translationY(G.dpToPixels(56)).setDuration(400).start();


                FadeView.setVisibility(View.GONE);
                FadeView.startAnimation(fadeOut);
                // The overlay is disabled once hidden, so it stops taking clicks.
                FadeView.setEnabled(false);


                fab2.show(true);

            }
        });


        Audio1 = (sh_audio_view) findViewById(R.id.sh_audio1);
        Audio2 = (sh_audio_view) findViewById(R.id.sh_audio2);


        // 12 marks "never toggled". Every getTag() here is cast to int, so these tags must always
        // hold an Integer.
        Audio1.setTag(12);
        Audio2.setTag(12);

        Audio2.icT.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_qu));

        // Reads the listened-ids array. If it already holds freeNum or more ids, the user is not
        // premium and this post is not listed, the menu is disabled and the purchase-only dialog
        // opens (null action). Otherwise the dialog gets an action that toggles Audio1. For
        // example, with freeNum 10 and 10 other ids the user is blocked; with 9 ids the dialog
        // offers 10 - 9 = 1 remaining.
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The fab3 body runs only when DownloadManagerResolver.resolve returns true. The
                // menu is closed in either case.
                if (DownloadManagerResolver.resolve(showContentActivity.this)) {
                    final JsonPrimitive pId = new JsonPrimitive(getIntent().getStringExtra("id"));

                    final JsonArray jsonArray = new JsonParser().parse(G.readFileExternal2("", "95589")).getAsJsonArray();

                    if (jsonArray.size() >= freeNum && !G.PREMIUM && !jsonArray.contains(pId)) {
                        fab1.setEnabled(false);
                        showMsgPremume(jsonArray.size(), null);
                    } else {
                        // Premium users and posts already in the array are unlocked here, so the
                        // showMsgPremume call below runs the action without showing a dialog.
                        if (G.PREMIUM || jsonArray.contains(pId)) {
                            audioUnlocked = true;
                        }

                        showMsgPremume(jsonArray.size(), new PrimAction() {
                            @Override
                            public void eventOccured() {
                                audioUnlocked = true;

                                fab1.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.ic_sone));

                                // Tag 1 means Audio1 is showing, so this tap hides it and restores
                                // the plain sound icon. Tag 0 or 12 fades the player in and sets
                                // tag 1. Worked example: the first tap sees 12, takes the else
                                // branch and shows the player.
                                if (((int) Audio1.getTag()) == 1) {
                                    Audio1.startAnimation(slowFadeOut);
                                    Audio1.setTag(0);
                                    Audio1.setVisibility(View.INVISIBLE);
                                    fab1.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.ic_sound));
                                } else {
                                    Audio1.startAnimation(slowFadeIn);
                                    Audio1.setVisibility(View.VISIBLE);
                                    Audio1.setTag(1);

                                }

                                // Only one player stays visible at a time: toggling Audio1 hides
                                // Audio2 if Audio2 was shown.
                                if (((int) Audio2.getTag()) == 1) {
                                    Audio2.startAnimation(slowFadeOut);
                                    Audio2.setTag(0);
                                    Audio2.setVisibility(View.INVISIBLE);

                                }
                            }
                        });
                    }
                }

                // The menu is closed in every case, including the blocked case.
                fab1.close(true);
            }
        });

        // Mirrors fab3 for Audio2, but without the free-quota check. Showing Audio2 hides Audio1.
        // Unlike fab3, the menu is closed only when resolve returns true.
        fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (DownloadManagerResolver.resolve(showContentActivity.this)) {
                    fab1.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.ic_qu));

                    if (((int) Audio2.getTag()) == 1) {
                        Audio2.startAnimation(slowFadeOut);
                        Audio2.setTag(0);
                        Audio2.setVisibility(View.INVISIBLE);
                        fab1.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.ic_sound));

                    } else {
                        Audio2.startAnimation(slowFadeIn);
                        Audio2.setVisibility(View.VISIBLE);
                        Audio2.setTag(1);
                    }

                    if (((int) Audio1.getTag()) == 1) {
                        Audio1.startAnimation(slowFadeOut);
                        Audio1.setTag(0);
                        Audio1.setVisibility(View.INVISIBLE);

                    }
                    fab1.close(true);
                }
            }

        });


        // The id is captured once here for the tab listener and the post request.
        final String id = getIntent().getStringExtra("id");


        // A one-element array so the anonymous listener can change the flag. The flag is set
        // before the switch on every selection.
        final boolean[] isReq = {false};
        // Each selection hides both lists, then reveals only the target view for its position.
        // Tabs 0 and 1 hide any shown player with GONE but leave its tag at 1. Tab 2 fades back in
        // every player whose tag is still 1. The comments and related lists are requested only
        // while their isRequested is false.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                tabTxtView customView = ((tabTxtView) tab.getCustomView());
                tabLayout.setSelectedTabIndicatorColor(customView.color);

                if (!isReq[0])
                    isReq[0] = true;
                switch (tab.getPosition()) {
                    case 0:

                        fab1.hideMenu(true);
                        fab2.hide(true);

                        recyclerviewRelated.setVisibility(View.GONE);
                        recyclerviewComment.setVisibility(View.GONE);
                        moreView.setVisibility(View.GONE);

                        layouHelper.setVisibility(View.VISIBLE);

                        // The timer fires after 1 ms and every 1 ms after that. Its UI-thread
                        // runnable swaps the helper for the list and cancels the timer, so the
                        // list appears one UI pass after the helper was shown.
                        final Timer relatedTimer = new Timer();
                        relatedTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layouHelper.setVisibility(View.INVISIBLE);
                                        recyclerviewRelated.setVisibility(View.VISIBLE);
                                        relatedTimer.cancel();

                                    }
                                });
                            }
                        }, 1L, 1L);

                        LaContent.setBackgroundColor(customView.color2);

                        // Only a player the user has shown (tag 1) and that is not already GONE
                        // fades out. Its tag stays 1, so tab 2 can bring it back.
                        if ((int) Audio1.getTag() == 1 && Audio1.getVisibility() != View.GONE) {
                            Audio1.startAnimation(slowFadeOut);
                            Audio1.setVisibility(View.GONE);
                        }

                        if ((int) Audio2.getTag() == 1 && Audio2.getVisibility() != View.GONE) {
                            Audio2.startAnimation(slowFadeOut);
                            Audio2.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        fab1.hideMenu(true);
                        fab2.show(true);

                        // One-time hint pointing at fab2. The key G.HellpNum + "_3" keeps it from
                        // showing again.
                        new mCase.Builder(showContentActivity.this).setTarget(fab2).setDismissText(getResources().getText(R.string.ttOk)).setContentText(getResources().getText(R.string.tt5)).setDelay(500).singleUse(G.HellpNum + "_3").show();

                        recyclerviewRelated.setVisibility(View.GONE);
                        recyclerviewComment.setVisibility(View.GONE);
                        moreView.setVisibility(View.GONE);
                        layouHelper.setVisibility(View.VISIBLE);

                        final Timer commentTimer = new Timer();
                        commentTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerviewComment.setVisibility(View.VISIBLE);
                                        layouHelper.setVisibility(View.INVISIBLE);
                                        commentTimer.cancel();

                                    }
                                });
                            }
                        }, 1L, 1L);
                        LaContent.setBackgroundColor(customView.color2);

                        if ((int) Audio1.getTag() == 1 && Audio1.getVisibility() != View.GONE) {
                            Audio1.startAnimation(slowFadeOut);
                            Audio1.setVisibility(View.GONE);
                        }

                        if ((int) Audio2.getTag() == 1 && Audio2.getVisibility() != View.GONE) {
                            Audio2.startAnimation(slowFadeOut);
                            Audio2.setVisibility(View.GONE);
                        }

                        // Comments load lazily, on the first visit to this tab, from the comments
                        // endpoint with the post id as "postid".
                        if (!recyclerviewComment.isRequested && isReq[0]) {
                            recyclerviewComment.setUrl("http://api-host.example/api3/getcomment.php");
                            recyclerviewComment.jsPost.addProperty("postid", id);
                            recyclerviewComment.RequestMypage(true);
                        }


                        break;
                    case 2:
                        // Only the answer tab shows the audio menu; the comment button is hidden
                        // here.
                        fab1.showMenu(true);
                        fab2.hide(true);

                        recyclerviewRelated.setVisibility(View.GONE);
                        recyclerviewComment.setVisibility(View.GONE);
                        moreView.setVisibility(View.VISIBLE);

                        LaContent.setBackgroundColor(customView.color2);
                        if ((int) Audio1.getTag() == 1) {
                            // The fade-in runs only when the player was not already visible, so
                            // switching back and forth does not replay the animation.
                            if (Audio1.getVisibility() != View.VISIBLE) {
                                Audio1.startAnimation(slowFadeIn);
                            }

                            Audio1.setVisibility(View.VISIBLE);


                        }


                        if ((int) Audio2.getTag() == 1) {

                            if (Audio2.getVisibility() != View.VISIBLE) {
                                Audio2.startAnimation(slowFadeIn);
                            }
                            Audio2.setVisibility(View.VISIBLE);


                        }

                        // Related posts are requested once, with the post id as "idsimilar" and a
                        // fixed "tagid" of "8".
                        if (!recyclerviewRelated.isRequested && isReq[0]) {
                            recyclerviewRelated.jsPost.addProperty("idsimilar", id);
                            recyclerviewRelated.jsPost.addProperty("tagid", "8");
                            recyclerviewRelated.RequestMypage(true);
                        }
                        break;
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // TabLayout selects the first added tab automatically, so selecting tab 2 here triggers
        // onTabSelected with position 2. The screen therefore opens on the answer tab and requests
        // the related list.
        tabLayout.getTabAt(2).select();


        final EditText EdComment = (EditText) findViewById(R.id.EdComment);
        EdComment.setTypeface(G.tf3);
        final Button sendButton = (Button) findViewById(R.id.idsend);
        sendButton.setEnabled(true);
        // Sending a comment posts the post id, the user id and the text behind a cancelable
        // progress dialog. Only the reply "1" counts as accepted: it clears the field and closes
        // the panel the same way an overlay tap does. Any other reply only dismisses the progress
        // dialog.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty field is rejected; text made only of spaces is still sent.
                if (EdComment.getText().toString().equals("")) {

                    Toast.makeText(G.contex, "نظر خود را وارد کنید.", Toast.LENGTH_SHORT).show();

                } else {

                    final MaterialDialog md = showProgressDialog("ارسال نظر", "لطفا کمی صبر کنید ...", true);
                    md.show();
                    msaOkHttp commentRequest = new msaOkHttp().with(showContentActivity.this).url("http://api-host.example/api3/addcomment.php").addPostParams("idp", getIntent().getStringExtra("id")).addPostParams("iduser", G.idMeUser).addPostParams("txt", EdComment.getText().toString()).setOnResalt(new msaOkHttp.onResalt() {
                        @Override
                        public void onComplet(String TextResalt) {

                            md.cancel();

                            Log.d("AXXXXXXXX", TextResalt);
                            if (TextResalt != null) {
                                Log.d("AXXXXXXXX", TextResalt);
                                if (TextResalt.equals("1")) {
                                    EdComment.setText("");
                                    Toast.makeText(G.contex, "نظر شما با موفقیت ارسال شد بعد از بررسی به نمایش در می آید.", Toast.LENGTH_SHORT).show();
                                    InputMethodManager myImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    myImm.hideSoftInputFromWindow(FadeView.getWindowToken(), 0);
                                    commentLayout.animate().translationY(G.dpToPixels(56)).setDuration(400).start();

                                    FadeView.setVisibility(View.GONE);
                                    FadeView.startAnimation(fadeOut);
                                    FadeView.setEnabled(false);


                                    fab2.show(true);
                                }
                            }

                        }

                        @Override
                        public void onFailure(Throwable error, msaOkHttp http) {
                            G.showFildBox(http, showContentActivity.this);

                        }
                    });
                    commentRequest.Run();
                }
            }
        });



        // The loading cover stays up until a response has been parsed as a JSON object.
        final View ViewLoading = findViewById(R.id.ViewLoading);

        ViewLoading.setVisibility(View.VISIBLE);


        // An anonymous user is sent as "0".
        String userId = "0";
        if (G.idMeUser != null) {
            userId = G.idMeUser;
        }
        // The request is built here but not started. The provider lookup below decides whether it
        // runs over the network (Run) or with a cached JSON string (RunAsOfline). Both paths end
        // in the same onComplet.
        final msaOkHttp postRequest = new msaOkHttp().with(showContentActivity.this).url("http://api-host.example/api3/getpost.php").addPostParams("id", id).addPostParams("iduser", userId).setOnResalt(new msaOkHttp.onResalt() {


            @Override
            public void onComplet(final String TextResalt) {
                Log.d("asdad", TextResalt);
                // The reply "0" means the post does not exist; that case is handled after this
                // block.
                if (TextResalt != null && !TextResalt.equals("0")) {
                    try {

                        final JSONObject jsAll = new JSONObject(TextResalt);
                        ViewLoading.setVisibility(View.GONE);
                        // For "removeQuBTN" and "diActiveComment" only the presence of the key
                        // matters. Their presence hides fab4 or replaces the comment action.
                        if (jsAll.has("removeQuBTN")) {

                            fab4.setVisibility(View.GONE);

                        }
                        if (jsAll.has("freeNum")) {
                            freeNum = jsAll.getInt("freeNum");
                        }


                        if (jsAll.has("diActiveComment")) {
                            // This replaces the earlier fab2 listener, so tapping fab2 shows the
                            // server's message instead of opening the comment panel.
                            fab2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        G.showToast(jsAll.getString("diActiveComment"), Toast.LENGTH_SHORT);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }


                        txtContent.setText(jsAll.getString("question_text"));
                        txtContentAnswer.setText(jsAll.getString("answer_text"));
                        txtName.setText(jsAll.getString("expertname"));
                        txtTime.setText(jsAll.getString("time"));
                        txtTag.setText(jsAll.getString("tags"));
                        txtListenTi.setText(jsAll.getString("listenn"));
                        txtCmmenttile.setText(jsAll.getString("commentn"));
                        txtFaveTi.setText(jsAll.getString("liken"));
                        // The file name is stored in the field before the audio URLs below are
                        // built from it.
                        FileName = jsAll.getString("name_file1");
                        String sizeF = jsAll.getString("sizeF");
                        Log.d("favefave", jsAll.getString("fave"));
                        // The liked flag is compared with the Extended Arabic-Indic digit one. An
                        // ASCII "1" falls to the not-liked branch.
                        if (jsAll.getString("fave").equals("۱")) {

                            btnFave.setTag("1");
                            btnFave.setBackgroundResource(R.drawable.ic_favea);
                        } else {
                            btnFave.setTag("0");
                            btnFave.setBackgroundResource(R.drawable.ic_favea2);
                        }


                        // The share text embeds the question text and the post id. If reading the
                        // question fails, shareText stays null and the chooser still opens.
                        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String shareText = null;
                                try {
                                    shareText = "سلام مطلب  \"" + jsAll.getString("question_text") + "\" را در پرسمان  ببین \u200c:\r\n\r\nhttp://share-host.example/porsesh2/" + getIntent().getStringExtra("id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
                            }
                        });
                        // Styles the hashtags inside the tag text in the same blue as the related
                        // tab.
                        myHashTagHelper.Creator.create(Color.parseColor("#0197ba"), null, null).handle(txtTag);
                        // The URL is G.FILE_URL + id + "_" + FileName + suffix. For id "42" and
                        // FileName "x", Audio1 gets "42_x_a2.mp3" with key "42" and the server
                        // size. Audio2 gets "42_x_b.mp3" with key "42_2" and an empty size.
                        Audio1.setDate(G.FILE_URL + id + "_" + FileName + "_a2.mp3", id, sizeF, showContentActivity.this);
                        Audio2.setDate(G.FILE_URL + id + "_" + FileName + "_b.mp3", id + "_2", "", showContentActivity.this);
                        ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);

                        // The avatar PNG and the header GIF share the base imgUrld + "k" + idp.
                        // The GIF is downloaded first, and its returned path is then decoded
                        // through the ContentResolver.
                        Picasso.with(G.contex).load(G.imgUrld + "k" + jsAll.getString("idp") + ".png").placeholder(R.drawable.pr).into(imgAvatar);
                        G.DownloadGif(G.imgUrld + "k" + jsAll.getString("idp") + ".gif", new G.GifDownload() {
                            @Override
                            public void downloaded(String pathName) {

                                Uri gifUri = Uri.parse(pathName);

                                ContentResolver contentResolver = getContentResolver();
                                GifDrawable gifFromUri;
                                try {
                                    gifFromUri = new GifDrawable(contentResolver, gifUri);


                                    imgHeader.setImageDrawable(gifFromUri);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                        // The row is checked before setDbAction runs. An existing favourite row
                        // means this tap removes it, and the toast and icon are chosen from that.
                        // setDbAction then deletes or inserts, so reversing the two steps would
                        // show the opposite message.
                        btnBookmark.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Cursor c = null;

                                try {
                                    c = mContentResolver.query(PostProvider.CONTENT_URI, new String[]{"_id"}, "idserver=? AND dbtype=?", new String[]{getIntent().getStringExtra("id"), G.FAVETYPE + ""}, null);

                                    if (c.getCount() > 0) {


                                        Toast.makeText(G.contex, "از علاقه مندی ها حذف شد", Toast.LENGTH_SHORT).show();
                                        btnBookmark.setBackgroundResource(R.drawable.ic_bookmarka2);
                                    } else {
                                        btnBookmark.setBackgroundResource(R.drawable.ic_bookmarka);
                                        Toast.makeText(G.contex, "به علاقه مندی ها اضافه شد.", Toast.LENGTH_SHORT).show();

                                    }
                                } finally {
                                    c.close();
                                }

                                setDbAction(jsAll, G.FAVETYPE);
                            }

                        });

                        // First tutorial sequence: a single hint on fab1's child at index 2, keyed
                        // G.HellpNum + "_2". A second sequence is set up only while this one has
                        // not fired.
                        ShowcaseConfig config = new ShowcaseConfig();
                        config.setDelay(500); // half second between each showcase view

                        final mCaseSQ sq = new mCaseSQ(showContentActivity.this, G.HellpNum + "_2");
                        sq.setConfig(config);

                        sq.addSequenceItem(fab1.getChildAt(2), getResources().getString(R.string.tt4), getResources().getString(R.string.ttOk));


                        sq.start();

                        if (!sq.hasFired()) {

                            // Reused by every scroll event. getHitRect fills it, then
                            // getLocalVisibleRect overwrites it with the share button's visible
                            // part.
                            final Rect hitRect = new Rect();

                            // Makes the second sequence start at most once per activity, even
                            // though the scroll listener keeps firing.
                            final boolean[] onceShown = {false};
                            scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {


                                @Override
                                public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                                    scrollview.getHitRect(hitRect);

                                    // Triggers the first time any part of the share button is on
                                    // screen.
                                    if (findViewById(R.id.btn_share).getLocalVisibleRect(hitRect) && !onceShown[0]) {
                                        onceShown[0] = true;
                                        // Scrolling is locked so the three targets stay in place
                                        // while their hints show. It is unlocked when the
                                        // dismissal count reaches 3, which matches the three items
                                        // added.
                                        scrollview.setEnableScrolling(false);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                ShowcaseConfig config = new ShowcaseConfig();
                                                config.setDelay(500); // half second between each showcase view

                                                final mCaseSQ sq2 = new mCaseSQ(showContentActivity.this, G.HellpNum + "_222");
                                                sq2.setConfig(config);

                                                sq2.addSequenceItem(btnFave, getResources().getString(R.string.tt7), getResources().getString(R.string.ttOk));
                                                sq2.addSequenceItem(btnBookmark, getResources().getString(R.string.tt8), getResources().getString(R.string.ttOk));
                                                sq2.addSequenceItem(findViewById(R.id.btn_share), getResources().getString(R.string.tt17), getResources().getString(R.string.ttOk));


                                                sq2.start();
                                                final int[] dismissedCount = {0};
                                                sq2.setOnItemDismissedListener(new mCaseSQ.OnSequenceItemDismissedListener() {
                                                    @Override
                                                    public void onDismiss(mCase mCase, int position) {
                                                        ++dismissedCount[0];
                                                        if (dismissedCount[0] == 3)
                                                            scrollview.setEnableScrolling(true);
                                                    }
                                                });

                                            }
                                        });
                                    }

                                }


                            });

                        }

                        sq.start();


                        // When either player reports a download, the post is saved as a download
                        // row that includes its full JSON. That stored JSON is what the offline
                        // path later reads.
                        Audio1.setListener(new sh_audio_view.DownloadActionListenter() {
                            @Override
                            public void eventOccured() {
                                setDbAction(jsAll, G.DOWNLOADTYPE);

                            }
                        });
                        Audio2.setListener(new sh_audio_view.DownloadActionListenter() {
                            @Override
                            public void eventOccured() {
                                setDbAction(jsAll, G.DOWNLOADTYPE);

                            }
                        });

                    } catch (JSONException e) {
                        // A missing key in the post JSON closes the screen with the same "post
                        // does not exist" toast as the "0" reply.
                        e.printStackTrace();
                        finish();
                        G.showToast("این مطلب وجود ندارد", Toast.LENGTH_SHORT);
                    }


                }
                if (TextResalt.equals("0")) {
                    finish();
                    G.showToast("این مطلب وجود ندارد", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailure(Throwable error, final msaOkHttp http) {

                // The failure dialog is shown through G.runOnUIThread.
                G.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        G.showFildBox(http, showContentActivity.this);
                    }
                });


            }
        });

        // Reads every stored row for this post id, whatever its type. A favourite row sets the
        // bookmarked icon. A download row's JSON is used only when G.isOffline is set. With no
        // rows at all, the icon is set to not bookmarked and the network is used.
        Cursor c = null;

        String result = null;

        try {
            c = mContentResolver.query(PostProvider.CONTENT_URI, new String[]{"_id", "pagecontent", "dbtype"}, "idserver=?", new String[]{getIntent().getStringExtra("id")}, null);

            if (c.getCount() > 0) {

                while (c.moveToNext()) {

                    if (c.getInt(2) == G.FAVETYPE) {
                        btnBookmark.setBackgroundResource(R.drawable.ic_bookmarka);
                    }

                    // If several download rows match, the last one read wins.
                    if (G.isOffline && (c.getInt(2) == G.DOWNLOADTYPE))
                        result = c.getString(1);
                }
                // A cached JSON string is fed through the same onComplet as a network reply, so
                // both paths fill the page identically.
                if (result != null)
                    postRequest.RunAsOfline(result);
                else
                    postRequest.Run();
            } else {
                btnBookmark.setBackgroundResource(R.drawable.ic_bookmarka2);
                postRequest.Run();
            }

        } finally {

            c.close();
        }


        // Submitting a search opens showMoreActivity with the query as "strString".
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from G.contex rather
        // than from this activity.
        final SearchViewWidget searchView = (SearchViewWidget) findViewById(R.id.search_view_widget);
        searchView.setOnQueryTextListener(new SearchViewWidget.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                Intent intent = new Intent(G.contex, showMoreActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("strString", query);

                G.contex.startActivity(intent);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        findViewById(R.id.search_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.showSearch(true);
            }
        });

        findViewById(R.id.ic_clos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;


        // header keeps a 16:9 aspect ratio
        ViewGroup.LayoutParams params = findViewById(R.id.imgHeader).getLayoutParams();
        // For example, a 1080 px wide screen gives 1080 * 9 / 16 = 607 px; integer division drops
        // the .5.
        params.height = (width * 9) / 16;
        findViewById(R.id.imgHeader).setLayoutParams(params);

    }

    /**
     * Builds an indeterminate, spinner-style progress dialog without showing it. Callers call
     * show() and later cancel() themselves.
     */
    public MaterialDialog showProgressDialog(String title, String content, boolean cancelable) {

        return new MaterialDialog.Builder(showContentActivity.this).title(title).content(content).cancelable(cancelable).progress(true, 0).progressIndeterminateStyle(true).build();
    }

    /**
     * Asks the user for a display name and registers it. Before any id exists, "a" is sent as the
     * id. The reply JSON is saved to the internal file "mid" and fills G.idMeUser and
     * G.nameMeUser, which the like and comment checks read. EventUpdateDr is then posted.
     */
    public void RejesterAction() {
        new MaterialDialog.Builder(showContentActivity.this).title("انتخاب نام").content("نام خود را وارد کنید : ").inputType(InputType.TYPE_CLASS_TEXT).positiveText("ارسال").negativeText("انصراف").input("نام شما", "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {

                // Only a null input is rejected; an empty name is still sent.
                if (input == null) {

                    Toast.makeText(G.contex, "نام خود را وارد کنید.", Toast.LENGTH_SHORT).show();

                } else {
                    final MaterialDialog md = showProgressDialog("ثبت نام", "لطفا کمی صبر کنید ...", true);
                    md.show();

                    String userId = "a";
                    if (G.idMeUser != null) {
                        userId = G.idMeUser;
                    }

                    msaOkHttp nameRequest = new msaOkHttp().with(showContentActivity.this).url("http://api-host.example/api3/setname.php").addPostParams("id", userId).addPostParams("name", input.toString()).setOnResalt(new msaOkHttp.onResalt() {
                        @Override
                        public void onComplet(String TextResalt) {
                            md.cancel();
                            if (TextResalt != null) {

                                try {
                                    JSONObject user = new JSONObject(TextResalt);

                                    if (!user.has("name"))
                                        user.put("name", null);

                                    G.writeFileInternal("/", "mid", user.toString());


                                    G.idMeUser = user.getString("id");
                                    // optString with a null fallback leaves nameMeUser null when
                                    // the reply has no name. In that case the like and comment
                                    // buttons will open this dialog again.
                                    G.nameMeUser = user.optString("name", null);


                                    EventBus.getDefault().post(new EventUpdateDr());
                                    Toast.makeText(G.contex, "نام شما با موفقیت ثبت شد.", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, msaOkHttp http) {
                            G.showFildBox(http, showContentActivity.this);
                        }
                    });

                    nameRequest.Run();
                }
            }


        }).typeface(G.tf3, G.tf3).show();
    }

    /**
     * Both players re-check their download state whenever the screen returns. G.isOffline is
     * cleared only after onCreate has already read it, so the flag affects just the load of the
     * screen that was opened while it was set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Audio1.checkDownload(null);
        Audio2.checkDownload(null);
        G.isOffline = false;
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Both players are paused when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Audio1.pausMedia();
        Audio2.pausMedia();

    }


    /**
     * When audio is already unlocked and an action is given, the action runs directly. A null
     * action shows the blocked variant: the positive button opens the offer dialog and the neutral
     * button does nothing. With an action, the text shows freeNum - size remaining (for example 10
     * - 7 = 3), the positive button runs the action and the neutral button opens the offer dialog.
     * The negative button always opens billing with "restore" set.
     */
    public void showMsgPremume(final int size, final PrimAction primAction) {

        if (audioUnlocked && primAction != null) {
            primAction.eventOccured();

            return;
        }
        new MaterialDialog.Builder(showContentActivity.this).title(R.string.titleP)
                .content(primAction == null ? getString(R.string.contentP) : String.format(getString(R.string.contentPO), freeNum - size))
                .positiveText(primAction == null ? R.string.agreeP : R.string.agreePO)
                .negativeText(R.string.disagree)
                .neutralText(primAction == null ? R.string.more_infop : R.string.more_infopo)
                .typeface(G.tf3, G.tf3)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(G.contex, inAppBillingActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.putExtra("restore", true);

                        G.contex.startActivity(intent);
                    }
                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                if (primAction == null) {
                    return;
                }
                showOfferDia();

            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                if (primAction != null) {
                    primAction.eventOccured();
                    return;
                }
                showOfferDia();
            }
        })
                .btnStackedGravity(GravityEnum.CENTER)

                .build().show();
    }


    /**
     * Discount-code dialog. Choosing "no code" or submitting an empty input goes straight to
     * billing. Otherwise the code is checked. Status 200 stores the returned sku under "SKUPRE"
     * with a synchronous commit before billing is launched. Any other status offers to open the
     * channel URL from resources.
     */
    public void showOfferDia() {

        new MaterialDialog.Builder(showContentActivity.this)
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

                        if (input.toString().isEmpty()) {


                            Intent intent = new Intent(G.contex, inAppBillingActivity.class);

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            G.contex.startActivity(intent);

                            return;
                        }


                        final MaterialDialog md = showProgressDialog(getString(R.string.titleOffer), "لطفا کمی صبر کنید ...", true);
                        md.show();

                        new msaOkHttp().with(showContentActivity.this).url("http://api-host.example/api3/checkoffers.php").addPostParams("offerkey", input.toString()).setOnResalt(new msaOkHttp.onResalt() {
                            @Override
                            public void onComplet(String TextResalt) {
                                md.cancel();
                                if (TextResalt != null) {
                                    try {
                                        JSONObject response = new JSONObject(TextResalt);

                                        Log.d("XXC", response.getInt("status") + "");
                                        if (response.getInt("status") == 200) {

                                            SharedPreferences.Editor editor = G.preferenceManager.edit();
                                            editor.putString("SKUPRE", response.getString("sku"));
                                            editor.commit();
                                            G.showToast(getString(R.string.sucOfferreq), Toast.LENGTH_SHORT);
                                            Intent intent = new Intent(G.contex, inAppBillingActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            G.contex.startActivity(intent);

                                        } else {

                                            new MaterialDialog.Builder(showContentActivity.this)
                                                    .content(Html.fromHtml(getResources().getString(R.string.ChannelDialog)))
                                                    .positiveText(R.string.enterChannel)
                                                    .negativeText("انصراف")
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                            String url = G.contex.getString(R.string.chanel);
                                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                                            i.setData(Uri.parse(url));
                                                            startActivity(i);

                                                        }
                                                    }).typeface(G.tf3, G.tf3).show();

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }


                            @Override
                            public void onFailure(Throwable error, msaOkHttp http) {
                                G.showFildBox(http, showContentActivity.this);
                            }
                        }).Run();
                    }
                }).typeface(G.tf3, G.tf3).buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER).show();
    }

    /**
     * Callback that showMsgPremume runs once the user may play the answer audio.
     */
    public interface PrimAction {
        void eventOccured();
    }


    /**
     * Keeps at most one row per post id and type. An existing favourite row is deleted, which
     * toggles it off; an existing download row is left as is. With no row, a new one is inserted
     * from the post JSON. Only download rows also store the whole JSON as pagecontent, which the
     * offline path in onCreate reads back.
     */
    public void setDbAction(JSONObject result, int type) {


        Cursor c = null;

        try {
            c = mContentResolver.query(PostProvider.CONTENT_URI, new String[]{"_id"}, "idserver=? AND dbtype=?", new String[]{getIntent().getStringExtra("id"), type + ""}, null);

            // Any row with this id and type counts as existing.
            if (c.getCount() > 0) {

                // an existing favourite entry is toggled off
                if (type == G.FAVETYPE)
                    mContentResolver.delete(PostProvider.CONTENT_URI, "idserver=? AND dbtype=?", new String[]{getIntent().getStringExtra("id"), G.FAVETYPE + ""});


            } else {


                ContentValues values = new ContentValues();
                values.put("idserver", getIntent().getStringExtra("id"));
                values.put("time", result.getString("time"));
                values.put("title", result.getString("question_text"));
                values.put("expname", result.getString("expertname"));
                values.put("tag", result.getString("tags"));
                values.put("exid", result.getString("idp"));
                values.put("cnum", result.getString("commentn"));
                values.put("fnum", result.getString("liken"));
                values.put("lnum", result.getString("listenn"));
                values.put("typeshowm", result.getString("typeghowm"));
                values.put("dbtype", type);

                // Favourite rows carry only the listed fields, so they cannot be opened offline.
                if (type == G.DOWNLOADTYPE)
                    values.put("pagecontent", result.toString());

                mContentResolver.insert(PostProvider.CONTENT_URI, values);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            c.close();

        }
    }

    /**
     * Returns true only when the view lies strictly inside the scroll view's drawing rect. The
     * view's position comes from getY, which is relative to its parent. For example, with bounds
     * 0–1000, a view at y 200 with height 100 is visible, but one at y 950 with height 100 ends at
     * 1050 and is not.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollview.getDrawingRect(scrollBounds);

        float top = view.getY();
        float bottom = top + view.getHeight();

        if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }
}
