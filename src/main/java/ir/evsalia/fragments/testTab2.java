/*
 * Shows a vertical list of tag views loaded from a server, with a floating button that picks the
 * sort order. onCreateView inflates the layout once and posts three steps to the UI thread: the
 * lookup of scrollLayout, the background color and the button setup. setFloatingButton must be
 * called before those steps run for the button to get its colors and dialog. Choosing a sort calls
 * requestMyPage, which clears the list, posts the sort type and adds one view per JSON entry. Sort
 * type "2" also adds a text field that filters tag views by title through tagViews.
 */
package ir.evsalia.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.melnykov.fab.FloatingActionButton;

import ir.evsalia.G;
import ir.evsalia.R;
import ir.evsalia.Views.AutoComplateEditeText;
import ir.evsalia.Views.TagSubView;
import ir.evsalia.Views.TagView;
import ir.evsalia.msaOkHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class testTab2 extends Fragment
{
    View v;
    LinearLayout scrollLayout;
    FloatingActionButton FloatingButton;
    /**
     * Maps each tag title to its view for the filter field; a repeated title keeps only the latest
     * view, and TagSubView views are never added.
     */
    ArrayMap<String,View> tagViews=new ArrayMap<>();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        jsPost=new JsonObject();
    }
    JsonObject jsPost;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.requestLayout();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (v==null)
        {
            v = inflater.inflate(R.layout.sh_extera_scrollview_view, container, false);
            final FragmentActivity activity = getActivity();
            // The thread only posts to the UI thread, so scrollLayout stays null until the posted
            // code runs after onCreateView returns. The add methods need scrollLayout set, while
            // requestMyPage checks it for null.
            Thread t=new Thread(new Runnable()
            {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollLayout = (LinearLayout) v.findViewById(R.id.scrollLayout);
                            v.setBackgroundColor(Color.parseColor("#E6E6E6"));
                            initFlotingActionBar();


                        }
                    });
                }
            });
            t.start();

        }

        return v;
    }

    /**
     * Adds the filter field to the end of scrollLayout; requestMyPage calls it before adding the
     * parsed entries, which puts it above them.
     */
    public void addAutoComplateEdittext()
    {
        AutoComplateEditeText t=new AutoComplateEditeText(getContext());
        t.setTag("sticky");
        scrollLayout.addView(t);
        t.mEdittext.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Shows each tag whose title contains the typed text, case-sensitively, and hides
                // the rest. For example, typing "ab" keeps "abc" and "tab" visible and hides
                // "xyz". Empty text shows every tag, since each string contains the empty string.
                for (int i = 0; i < tagViews.size(); i++)
                {
                    if (tagViews.keyAt(i).contains(s))
                    {
                        tagViews.get(tagViews.keyAt(i)).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        tagViews.get(tagViews.keyAt(i)).setVisibility(View.GONE);
                    }
                }
                scrollLayout.requestLayout();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Adds a TagSubView with the given text; it is not put in tagViews, so the filter never hides
     * it.
     */
    public void addTagSub(String txt)
    {
        TagSubView t=new TagSubView(getContext());
        t.setTag("sticky");
        t.setDate(txt);


        scrollLayout.addView(t);
    }

    /**
     * Adds a TagView and registers it by title so the filter field can show or hide it.
     */
    public void addTag(String title,String count,String color)
    {
        TagView t=new TagView(getContext());
        t.setDate(title,count,color);

        scrollLayout.addView(t);
        tagViews.put(title,t);

    }


    public void requestMyPage(final String typeSort)
    {
        Log.d("msaddd","asdad");

        // If the posted setup has not run yet, clearing is skipped and only the request is sent;
        // otherwise old views are removed and the loading view is shown until the new result is
        // parsed.
        if (scrollLayout!=null){
            scrollLayout.removeAllViews();
            getView().findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
            scrollLayout.requestLayout();
        }
        // The sort type is posted as typesort, and G.Mode is appended to the request address; the
        // result callback moves to the UI thread itself before touching views.
        new msaOkHttp().with(getActivity()).onUI(false).addPostParams("typesort",typeSort).url("http://server.example/api3/m2c4.php"+G.Mode).setOnResalt(new msaOkHttp.onResalt() {
            @Override
            public void onComplet(final String result)
            {
                // A null result changes nothing, so the loading view stays visible. A fragment
                // that has left its screen has nothing to fill.
                if (result != null && getActivity() != null)
                {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // Only sort type "2", the second dialog option, adds the filter field,
                            // and it is added before the parsed entries.
                            if (typeSort.equals("2"))
                                addAutoComplateEdittext();

                            try {
                                JSONArray jsArr = new JSONArray(result);
                                for (int i = 0; i < jsArr.length(); i++) {
                                    JSONObject jsObj = jsArr.getJSONObject(i);
                                    // Entries of any other type are skipped. For "tag", data1 is
                                    // the title, data3 the count and data2 the color,
                                    // matching addTag's parameter order.
                                    switch (jsObj.getString("type")) {
                                        case "subtag":
                                            addTagSub(jsObj.getString("data"));
                                            break;
                                        case "tag":
                                            addTag(jsObj.getString("data1"), jsObj.getString("data3"), jsObj.getString("data2"));
                                            break;


                                    }

                                }

                                // The loading view is hidden only after every entry is parsed; a
                                // JSONException stops at the bad entry, keeps the views already
                                // added and leaves the loading view shown.
                                getView().findViewById(R.id.loadingView).setVisibility(View.INVISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    });

                }
            }

            @Override
            public void onFailure(Throwable e, msaOkHttp http) {

                // The failure box tells the user and offers to ask again.
                G.runOnUIThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        G.showFildBox(http, getActivity());
                    }
                });

            }
        }).Run();

    }
    public void setFloatingButton(View view)
    {
        this.FloatingButton =(FloatingActionButton)view;

    }

    /**
     * Does nothing until setFloatingButton has supplied a button. Otherwise it sets the button's
     * colors and sort icon. A click opens a dialog whose option index maps to a sort type: index 0
     * sends "1" and index 1 sends "2".
     */
    public void initFlotingActionBar()
    {


        if (FloatingButton!=null)
        {
            FloatingButton.setColorNormal(Color.parseColor("#ff4081"));
            FloatingButton.setColorPressed(Color.parseColor("#ed3b78"));
            FloatingButton.setColorRipple(Color.parseColor("#ffbebc"));

            Drawable myIcon= G.contex.getResources().getDrawable( R.drawable.ic_sort );
            FloatingButton.setImageDrawable(myIcon);



            FloatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    String[] sortOptions={"بر اساس حروف الفبا","بر اساس تعداد سوال"
                    };
                    new MaterialDialog.Builder(getContext()).title("مرتب سازی")
                            .items(sortOptions).itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                            switch (which)
                            {
                                case 0:
                                    requestMyPage("1");
                                    break;
                                case 1:
                                    requestMyPage("2");
                                    break;


                            }
                        }
                    }).typeface(G.tf3, G.tf3).show();
                }
            });
        }
    }

}
