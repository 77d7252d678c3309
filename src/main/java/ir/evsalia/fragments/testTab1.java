/*
 * Shows one sh_ExtraRecyclerview list, configured through setters and addJsonParams before it is
 * first displayed. onCreateView builds the list once with a vertical layout manager and copies the
 * stored JSON parameters into its request body. It then either lets the list load its own data or,
 * when setFave is set, fills it from ItemsArr. Last, it hands over whichever floating button, sort
 * label and listener were set.
 */
package ir.evsalia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import ir.evsalia.R;
import ir.evsalia.listAdapter.sh_ExtraRecyclerview;
import ir.evsalia.listAdapter.sh_itemArr;
import ir.evsalia.occurListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class testTab1 extends Fragment
{
    /**
     * Holds the parameters gathered by addJsonParams until onCreateView copies them into
     * listView.jsPost.
     */
    JSONObject jsonObject=new JSONObject();

    View floatingButton;
    TextView lableSort;
    occurListener MyoccurListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
   /**
    * setFave and ItemsArr must be set before the first onCreateView; when setFave is true, the
    * list is filled from ItemsArr instead of loading.
    */
   public boolean setFave=false;
    public sh_ExtraRecyclerview listView;
    public ArrayList<sh_itemArr>ItemsArr=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // listView is kept, so the list and its items are built only once and later calls return
        // the same view.
        if (listView==null)
        {
            listView = (sh_ExtraRecyclerview) inflater.inflate(R.layout.sh_extera_recycler_view,container, false);
            listView.context=getActivity();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            listView.recyclerView.setLayoutManager(layoutManager);
            listView.recyclerView.setHasFixedSize(true);
            listView.setDate(layoutManager);


            // Parameters are copied into listView.jsPost only here, at first creation. Values added
            // after that do not reach the view.
            Iterator<String> keys= jsonObject.keys();
            while (keys.hasNext())
            {
                String key=keys.next();
                try
                {
                    // Only addJsonParams writes jsonObject, and it stores Strings, so this cast
                    // holds; the keys come from the object itself, so get finds each one.
                    String value = (String) jsonObject.get(key);
                    listView.jsPost.addProperty(key,value);
                }catch (JSONException e){}
            }

             // When setFave is false, the list loads through RequestMypage and its recycler
             // listener is set. When it is true, no request is made and the items in ItemsArr are
             // copied in order into the list's own ItemsArr.
             if (!setFave)
            {
                listView.RequestMypage(true);
                listView.setRecyvleLisitener();
            }else
            {
                for (int i = 0; i < ItemsArr.size(); i++) {
                    listView.ItemsArr.add(ItemsArr.get(i));

                }


            }
            // Runs after either branch, so copied items appear at once.
            listView.adapter.notifyDataSetChanged();
            // The floating button, sort label and listener must be set before the first
            // onCreateView to be passed to listView. Setting them later only updates these fields.
            if (floatingButton!=null)
            {
                listView.setFloatingButton(floatingButton);
                listView.initFlotingActionBar();
            }
            if (lableSort!=null)
            {
                listView.setLableSort(lableSort);

            }
            if (MyoccurListener!=null)
            {
                listView.setOccurListener(MyoccurListener);

            }
        }

        return listView;
    }
    LinearLayoutManager mLayoutManager;
    public void setFloatingButton(View floatingButton)
    {
        this.floatingButton=floatingButton;
    }
    public  void setLableSort(TextView t)
    {
        this.lableSort=t;
    }
    public void setOccurListener(occurListener occurListener)
    {
        this.MyoccurListener=occurListener;
    }
    /**
     * A repeated key replaces the earlier value; a JSONException is printed and otherwise ignored.
     */
    public void addJsonParams(String key,String value)
    {
        try
        {
            jsonObject.put(key,value);
        } catch (JSONException e){e.printStackTrace();}
    }

}
