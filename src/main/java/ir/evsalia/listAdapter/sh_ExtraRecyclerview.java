/*
 * Shows a paged feed in a RecyclerView. Pages are fetched from a server, and each JSON element
 * becomes a row in the shared ItemsArr list that sh_itemAdapter draws. RequestMypage(true) clears
 * the list and asks for page 0. The endless scroll listener from setRecyvleLisitener asks for each
 * next page by adding a loading row and calling RequestMypage(false). The refreshes counter tags
 * every request, so answers to requests made before the latest refresh are dropped; begenloading
 * marks either a pending loading row or the end of data. A floating sort button queries again with
 * another tagid, and EventBus events update like counts or force a refresh.
 */
package ir.evsalia.listAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.melnykov.fab.FloatingActionButton;

import de.greenrobot.event.EventBus;

import ir.evsalia.G;
import ir.evsalia.R;
import ir.evsalia.msaOkHttp;
import ir.evsalia.occurListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sh_ExtraRecyclerview extends LinearLayout {
    public RecyclerListView recyclerView;
    public Context context;
    /**
     * True while a loading row sits at the end of ItemsArr, or after the server reported no more
     * data; in both cases onLoadMore adds nothing.
     */
    boolean begenloading = false;
    public sh_itemAdapter adapter;
    public ArrayList<sh_itemArr> ItemsArr;
    private LayoutInflater mInflater;
    LinearLayoutManager mLayoutManager;
    View loadingView;

    public occurListener MyoccurListener;
    TextView lableSort;
    String URL = "";
    /**
     * Maps a post id to its row position in ItemsArr. It is filled as POST rows are added and
     * replaced by an empty object on each refresh, and onEvent(likeEvent) uses it to find the row
     * to change.
     */
    JSONObject indexById = new JSONObject();
    /**
     * Set by every RequestMypage call and never cleared in this class, so callers can tell whether
     * a first load was started.
     */
    public boolean isRequested = false;
    /**
     * Request body sent with each call. It holds the page number plus any tagid or tagstring set
     * by callers or the sort dialog, and those keep their values across refreshes.
     */
    public JsonObject jsPost;
    /**
     * Page number of the last request: 0 after a refresh, raised before each load-more, and
     * lowered again if that load-more fails.
     */
    int page = 0;
    /**
     * Counts every received element across all pages, including elements of unknown type; a
     * refresh does not reset it.
     */
    int count = 0;
    /**
     * Generation number raised by each refresh; the callbacks compare it with the value captured
     * when their request was sent.
     */
    int refreshes = 0;
    boolean loading;
    EndlessRecyclerViewScrollListener myEndlessRecyclerViewScrollListener;

    public sh_ExtraRecyclerview(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public sh_ExtraRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public sh_ExtraRecyclerview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void init() {
        // Sticky registration also delivers the latest event of each handled type that was posted
        // with postSticky, so a refresh or like posted before this view existed still reaches it.
        EventBus.getDefault().registerSticky(this);
        jsPost = new JsonObject();
        ItemsArr = new ArrayList<sh_itemArr>();
        // The adapter works on this same list object, so every change to ItemsArr below is
        // followed by a notify call on the adapter.
        adapter = new sh_itemAdapter(context, ItemsArr);
        recyclerView = new RecyclerListView(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);

            }
        };
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        this.addView(recyclerView);

        // Full-size loading view, made visible only by a refresh; both callbacks hide it again.
        loadingView = new ViewLoading_home(context);
        LinearLayoutCompat.LayoutParams lpLoading = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpLoading.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(lpLoading);
        loadingView.setVisibility(GONE);
        this.addView(loadingView);

        iniFabScroll();
    }

    /**
     * Stores the manager that setRecyvleLisitener gives to the scroll listener, and attaches the
     * adapter. The RecyclerView's own layout manager, read in RequestMypage, must be a
     * LinearLayoutManager.
     */
    public void setDate(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Call after setDate, since the listener is built on the stored mLayoutManager.
     */
    public void setRecyvleLisitener() {
        // The listener goes into the single slot of setOnScrollListener, which is separate from
        // the list used by addOnScrollListener in iniFabScroll. RequestMypage can therefore detach
        // it with setOnScrollListener(null) and leave the FAB and image-loading listeners in
        // place.
        myEndlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // Triggered only when new data needs to be appended to the list
                if (!begenloading) {
                    // Placeholder row with viewType 0, which the adapter draws as a ViewLoading
                    // row; the answer or failure callback removes it again.
                    ItemsArr.add(new sh_itemArr("", "", "", "", "", "", "", "", "", 0));
                    adapter.notifyDataSetChanged();
                    RequestMypage(false);

                    // Blocks further placeholders until a callback clears the flag.
                    begenloading = true;
                    sh_ExtraRecyclerview.this.loading = true;
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.setOnScrollListener(myEndlessRecyclerViewScrollListener);
    }


    /**
     * Sends one page request. With refresh true it starts again from page 0 on an empty list; with
     * false it asks for page + 1. For example, after pages 0 and 1 have loaded, a load-more sends
     * page "2"; if that fails, page drops back to 1, so the next load-more asks for 2 again.
     */
    public void RequestMypage(boolean refresh) {
        isRequested = true;
        // With no URL from setUrl, falls back to the default feed address built with G.Mode.
        if (URL.equals("")) {
            URL = "http://api.example/api3/getposts.php" + G.Mode;
        }

        if (URL != "") {
            if (refresh) {
                // Raising the generation makes any answer still pending for the old list be
                // ignored.
                refreshes++;
                begenloading = false;
                loading = false;
                ItemsArr.clear();
                indexById = new JSONObject();
                page = 0;
                // Detaches the endless listener so the empty list cannot trigger a load-more
                // before page 0 arrives; a successful page 0 answer attaches it again.
                recyclerView.setOnScrollListener(null);
                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.VISIBLE);
                if (jsPost.has("page")) {
                    jsPost.remove("page");
                }
                recyclerView.setSelected(false);

            } else
                page++;
            // The page goes in as a string property and replaces any earlier value.
            if (jsPost.has("page")) {
                jsPost.remove("page");
            }
            jsPost.addProperty("page", page + "");
            // Captured so each callback knows which page and which generation it answers.
            final int FPage = page;
            final int FRefreshes = refreshes;
            new msaOkHttp().with(context).url(URL).addJsonPut(jsPost).setOnResalt(new msaOkHttp.onResalt() {
                @Override
                public void onComplet(String result) {
                    // An answer asked for before the list was refreshed belongs to the old list.
                    if (FRefreshes != refreshes) return;
                    Log.d("resultresult", "ocurded");
                    loadingView.setVisibility(INVISIBLE);
                    // Removes the last row, which onLoadMore added as the loading row. If that row
                    // is the last one visible, the view first scrolls to the row before it. For
                    // example, with 21 rows and row 20 in view, it scrolls to row 19 and then
                    // removes row 20.
                    if (begenloading) {
                        int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (lastVisible == (ItemsArr.size() - 1))
                            recyclerView.getLayoutManager().scrollToPosition(ItemsArr.size() - 2);

                        ItemsArr.remove(ItemsArr.size() - 1);
                        adapter.notifyDataSetChanged();
                        begenloading = false;
                    }
                    Log.d("resultresult", "ocurded");

                    if (result != null) {
                        Log.d("resultresult", result);

                        // A retry from the failure box brings the page that failed.
                        page = FPage;
                        // Only page 0 answers, from a refresh or a first load, reattach the
                        // endless listener and return to the top.
                        if (page == 0) {
                            if (myEndlessRecyclerViewScrollListener != null)
                                recyclerView.setOnScrollListener(myEndlessRecyclerViewScrollListener);
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // A first element equal to the string "null" marks the end of data:
                            // load-more stops, and begenloading stays true so onLoadMore adds
                            // nothing. An empty array makes getString(0) throw and ends in the
                            // catch below.
                            if (jsonArray.getString(0).equals("null")) {
                                recyclerView.setOnScrollListener(null);
                                begenloading = true;
                            } else {
                                begenloading = false;
                                boolean MSGneedAddSpaceBottom = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsobj = jsonArray.getJSONObject(i);
                                    // Unknown type values add no row, though count still grows.
                                    switch (jsobj.getString("type")) {
                                        case "POST":
                                            // Post rows take their view type from typeShwo; the
                                            // adapter draws 1 or 2 as a post card. Arguments
                                            // follow the constructor's order, with idp before the
                                            // three counts.
                                            ItemsArr.add(new sh_itemArr(jsobj.getString("id"),
                                                    jsobj.getString("txt"),
                                                    jsobj.getString("tag"),
                                                    jsobj.getString("time"),
                                                    jsobj.getString("namep"),
                                                    jsobj.getString("idp"),
                                                    jsobj.getString("commentn"),
                                                    jsobj.getString("listenn"),
                                                    jsobj.getString("liken"),
                                                    jsobj.getInt("typeShwo")));

                                            // The new row is last, so its position is size - 1; a
                                            // later like event for this id updates that row.
                                            indexById.put(jsobj.getString("id"), ItemsArr.size() - 1);
                                            break;

                                        case "commentt":
                                            // Comment rows always use view type 3 and leave the
                                            // tag and count fields empty.
                                            ItemsArr.add(new sh_itemArr(jsobj.getString("id"),
                                                    jsobj.getString("txtcomment"),
                                                    "",
                                                    jsobj.getString("time"),
                                                    jsobj.getString("namep"),
                                                    jsobj.getString("idp"),
                                                    "",
                                                    "",
                                                    "",
                                                    3));
                                            // If the page holds any comment, one extra spacer row
                                            // is added after the page's last element.
                                            MSGneedAddSpaceBottom = true;
                                            break;
                                        case "SPACE":
                                            // Spacer rows use view type 7 and carry no data.
                                            ItemsArr.add(new sh_itemArr("",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    7));
                                            break;
                                    }
                                    count++;
                                }
                                // For example, a page of two commentt elements gives two comment
                                // rows plus one spacer, three rows in all.
                                if (MSGneedAddSpaceBottom) {
                                    ItemsArr.add(new sh_itemArr("",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            7));
                                }
                                adapter.notifyDataSetChanged();
                                loading = false;
                            }

                            // Called after any parsed answer, including the end-of-data one, but
                            // not after a parse error or a null result.
                            if (MyoccurListener != null) {
                                MyoccurListener.occur();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a malformed answer load-more stops, and the rows already shown
                            // stay as they are.
                            recyclerView.setOnScrollListener(null);
                        }
                    }

                }

                @Override
                public void onFailure(Throwable err, msaOkHttp http) {
                    // Failures of requests made before the latest refresh are ignored as well.
                    if (FRefreshes != refreshes) return;
                    // The list is left as before the request, so the page can be asked for again.
                    loadingView.setVisibility(INVISIBLE);
                    if (begenloading) {
                        ItemsArr.remove(ItemsArr.size() - 1);
                        adapter.notifyDataSetChanged();
                        begenloading = false;
                        loading = false;
                    }
                    // Undoes this load-more's increment so a retry asks for the same page; a
                    // failed refresh stays at page 0.
                    if (!refresh) page--;
                    G.showFildBox(http, sh_ExtraRecyclerview.this.context);
                }
            }).Run();
        }

    }

    public void setUrl(String url) {
        URL = url;
    }

    FloatingActionButton fab = null;

    /**
     * Detaches the earlier button from its parent before the reference is replaced. The new view
     * is only stored here and not added to a layout. Call initFlotingActionBar afterwards to style
     * it and wire the sort dialog.
     */
    public void setFloatingButton(View view) {
        if (fab != null) {
            ((ViewGroup) fab.getParent()).removeView(fab);
        }

        fab = (FloatingActionButton) view;

    }

    /**
     * Does nothing without a button from setFloatingButton. A click opens a three-choice sort
     * dialog, and each choice sets tagid and refreshes from page 0.
     */
    public void initFlotingActionBar() {
        if (fab != null) {
            fab.setColorNormal(Color.parseColor("#ff4081"));
            fab.setColorPressed(Color.parseColor("#ed3b78"));
            fab.setColorRipple(Color.parseColor("#ffbebc"));
            fab.setImageDrawable(G.contex.getResources().getDrawable(R.drawable.ic_sort));
        }
        if (fab != null) fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] array = {"تازه ها", "محبوب ها", "ویژه ها"};
                new MaterialDialog.Builder(getContext()).title("مرتب سازی").items(array).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View v, int which, CharSequence text) {
                        // Choices 0, 1 and 2 send tagid 1, 2 and 3, or 4, 5 and 6 when jsPost
                        // already holds a tagstring; addProperty replaces the earlier tagid. For
                        // example, picking the second entry with a tagstring present sends tagid
                        // 5.
                        switch (which) {
                            case 0:
                                jsPost.addProperty("tagid", "1");
                                if (jsPost.has("tagstring"))
                                    jsPost.addProperty("tagid", "4");
                                RequestMypage(true);
                                break;
                            case 1:
                                jsPost.addProperty("tagid", "2");
                                if (jsPost.has("tagstring"))
                                    jsPost.addProperty("tagid", "5");
                                RequestMypage(true);
                                break;
                            case 2:
                                jsPost.addProperty("tagid", "3");
                                if (jsPost.has("tagstring"))
                                    jsPost.addProperty("tagid", "6");
                                RequestMypage(true);
                                break;
                        }

                        // The optional label from setLableSort shows the text of the chosen entry.
                        if (lableSort != null)
                            lableSort.setText(text);
                    }
                }).typeface(G.tf3, G.tf3).show();
            }
        });
    }

    public void hideFab() {
        if (fab != null) {
            fab.hide(true);
        }
    }

    public void showFab() {
        if (fab != null) {
            fab.show(true);
        }
    }

    /**
     * Both listeners are added with addOnScrollListener, so they stay active when RequestMypage
     * empties the endless listener's slot.
     */
    public void iniFabScroll() {
        recyclerView.addOnScrollListener(new FABHide() {
            @Override
            public void onHide() {
                hideFab();
            }

            @Override
            public void onShow() {
                showFab();
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Resume image loading once scrolling stops
                    Fresco.getImagePipeline().resume();
                } else {
                    // Pause image loading while scrolling
                    Fresco.getImagePipeline().pause();
                }
            }
        });

    }

    public void setLableSort(TextView txtSort) {
        lableSort = txtSort;
    }

    public void setOccurListener(occurListener listen) {
        this.MyoccurListener = listen;
    }


    /** The bus lets the list go with its screen; a page that only leaves the window keeps it. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters only when the context is an Activity being destroyed; with any other context
        // the registration stays.
        if (context instanceof Activity && ((Activity) context).isDestroyed())
            EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each likeEvent, including a sticky one on registration; ids not in
     * the current list are ignored. For example, if indexById maps id "7" to 4, row 4's likeCount
     * becomes ev.likeNum and the whole list is redrawn.
     */
    public void onEvent(likeEvent ev) {
        if (indexById.has(ev.id)) {
            try {
                sh_itemArr myitem = ItemsArr.get(indexById.getInt(ev.id));
                myitem.likeCount = ev.likeNum;
                ItemsArr.set(indexById.getInt(ev.id), myitem);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Drops any URL set with setUrl and reloads the default feed from page 0.
     */
    public void onEvent(EventReferesh ev) {
        URL = "http://api.example/api3/getposts.php" + G.Mode;

        RequestMypage(true);
    }

}
