/*
 * Hosts a ViewPager of three testTab1 pages and binds it to a TabLayout supplied from outside,
 * giving each tab a tabTxtView with its own icon and colors. onCreateView inflates the layout once
 * and posts the pager setup to the UI thread. setupViewPager fills a ViewPagerAdapter with the
 * pages, opens page 2 and keeps the tab indicator color in step with the selected page. Tab
 * binding runs from onCreateView when tabLayout is already set, or later from setViewTab.
 * setViewTab needs the pager to already have its adapter, because tab titles are read from it.
 */
package ir.evsalia.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.evsalia.R;
import ir.evsalia.Views.tabTxtView;
import ir.evsalia.listAdapter.sh_ExtraRecyclerview;

import java.util.ArrayList;
import java.util.List;

public class frgShRecycleView extends Fragment
{
    /**
     * v caches the inflated layout, so a later onCreateView returns the same view without building
     * the pager again.
     */
    View v;
    ViewPager viewPager;
    public void setFragmentManager(FragmentManager fragmentManager)
    {
        this.fragmentManager=fragmentManager;
    }
    FragmentManager fragmentManager;
    /**
     * Assigned from outside, directly or through setViewTab; while it is null, onCreateView skips
     * all tab work.
     */
    public TabLayout tabLayout;
    /**
     * a1 to a3 become pages 0 to 2 in setupViewPager, so callers can configure them before the
     * pager is built; a page set to null is left out.
     */
    public testTab1 a1=new testTab1();
    public testTab1 a2=new testTab1();
    public testTab1 a3=new testTab1();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (v==null)
        {
            v = inflater.inflate(R.layout.sh_extera_recycler_view_frg, container, false);
            final FragmentActivity activity = getActivity();
            // The thread does nothing but post to the UI thread, so the pager and tab setup run on
            // the UI thread after onCreateView has already returned v.
            Thread t=new Thread(new Runnable()
            {
                @Override
                public void run() {
                   activity.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                         viewPager = (ViewPager) v.findViewById(R.id.viewpager4);

                           setupViewPager(viewPager);
                           if (tabLayout!=null){

                               // setupWithViewPager creates one tab per adapter page, titled from
                               // the adapter; the loop below then replaces each tab's content.
                               tabLayout.setupWithViewPager(viewPager);






                               // Positions 0, 1 and 2 each get a tabTxtView with the page title,
                               // an icon, a shared color string and a per-tab color string, with
                               // text at 13sp; a tab past position 2 keeps its default look. The
                               // view's color2 field is later used for the indicator.
                               for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                   TabLayout.Tab tabItem = tabLayout.getTabAt(i);
                                   switch (i)
                                   {
                                       case 0:
                                           tabItem.setCustomView(new tabTxtView(getContext()).setData(frgShRecycleView.this.viewPager.getAdapter().getPageTitle(i).toString(),R.drawable.ic_downloadha,"646464","75B934"));
                                           tabTxtView x= (tabTxtView) tabLayout.getTabAt(0).getCustomView();
                                           x.txtTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                           // The TabLayout is expected to carry a tag here; when
                                           // that tag equals "ii", the view's setRotation is
                                           // called.
                                           if (tabLayout.getTag().equals("ii"))
                                           {
                                               x.setRotation();
                                           }
                                           break;

                                       case 1:
                                           tabItem.setCustomView(new tabTxtView(getContext()).setData(frgShRecycleView.this.viewPager.getAdapter().getPageTitle(i).toString(),R.drawable.ic_mahboobha,"646464","DE2C51"));
                                           tabTxtView y= (tabTxtView) tabLayout.getTabAt(1).getCustomView();
                                           y.txtTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                           if (tabLayout.getTag().equals("ii"))
                                           {
                                               y.setRotation();
                                           }
                                           break;
                                       case 2:
                                           tabItem.setCustomView(new tabTxtView(getContext()).setData(frgShRecycleView.this.viewPager.getAdapter().getPageTitle(i).toString(),R.drawable.ic_tazeha,"646464","F6A32D"));

                                           tabTxtView z= (tabTxtView) tabLayout.getTabAt(2).getCustomView();
                                           z.txtTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                                           if (tabLayout.getTag().equals("ii"))
                                           {
                                               z.setRotation();
                                           }

                                           break;
                                   }

                               }



                               // After the loop the indicator takes color2 from the selected tab's
                               // view, so the selected tab must be one of positions 0 to 2 that
                               // received a tabTxtView.
                               tabTxtView x=(tabTxtView)tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView();
                               tabLayout.setSelectedTabIndicatorColor(x.color2);

                           }

                       }
                   });
                }
            });
            t.start();

        }

        return v;
    }
    /**
     * Builds the adapter on the child fragment manager, so the pages belong to this fragment, then
     * adds the non-null pages in order; the title given with each page becomes its tab title.
     */
    private void setupViewPager(ViewPager viewPager) {
        //Set adapter----------------------------------------------------------------------------
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Each if guards only the addFragment call right after it; the comment line in between
        // does not change that.
        if (a1!=null)
        //Add fragments----------------------------------------------------------
        adapter.addFragment(a1, "متداول ها");
        if (a2!=null)
        adapter.addFragment(a2, "محبوب ها");
        if (a3!=null)
        adapter.addFragment(a3, "تازه ها");

        viewPager.setAdapter(adapter);


        // Opens page 2, the third page, without a scroll animation.
        viewPager.setCurrentItem(2,false);


        // Only onPageSelected acts: it recolors the indicator to the new tab's color2, which needs
        // tabLayout set and its tabs already holding tabTxtView views.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

                tabTxtView x=(tabTxtView)tabLayout.getTabAt(position).getCustomView();
                tabLayout.setSelectedTabIndicatorColor(x.color2);

                Log.d("msaasff",""+x.color2);

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }
    /**
     * addFragment keeps the page and title lists index-aligned, so getItem(i) and getPageTitle(i)
     * describe the same page, and getCount follows the page list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final ArrayMap<Integer,sh_ExtraRecyclerview>mSh_extraRecyclerviews=new ArrayMap<>();

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {

            // Returns the stored instance rather than creating one, so the same testTab1 objects
            // the caller configured are shown.
            return mFragmentList.get(position);
        }
        @Override
        public void startUpdate(ViewGroup container)
        {
            super.startUpdate(container);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position)
        {

            return mFragmentTitleList.get(position);

        }
    }


    /**
     * Stores the tab layout and posts the same tab binding as onCreateView to the UI thread from a
     * helper thread. getActivity() is called on that thread, so the fragment must be attached.
     * viewPager must already hold its adapter, since the tab titles are read from it.
     */
    public void setViewTab(final TabLayout tabs)
    {
        tabLayout = tabs;
        Thread t=new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (tabs!=null)
                        {
                            tabs.setupWithViewPager(viewPager);
                            for (int i = 0; i < tabs.getTabCount(); i++) {
                                TabLayout.Tab tabItem = tabs.getTabAt(i);
                                switch (i)
                                {
                                    case 0:
                                        tabItem.setCustomView(new tabTxtView(getContext()).setData(frgShRecycleView.this.viewPager.getAdapter().getPageTitle(i).toString(),R.drawable.ic_downloadha,"646464","75B934"));
                                        tabTxtView x= (tabTxtView) tabLayout.getTabAt(0).getCustomView();
                                        x.txtTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                        if (tabLayout.getTag().equals("ii"))
                                        {
                                            x.setRotation();
                                        }
                                        break;

                                    case 1:
                                        tabItem.setCustomView(new tabTxtView(getContext()).setData(frgShRecycleView.this.viewPager.getAdapter().getPageTitle(i).toString(),R.drawable.ic_mahboobha,"646464","DE2C51"));
                                        tabTxtView y= (tabTxtView) tabLayout.getTabAt(1).getCustomView();
                                        y.txtTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                        if (tabLayout.getTag().equals("ii"))
                                        {
                                            y.setRotation();
                                        }
                                        break;
                                    case 2:
                                        tabItem.setCustomView(new tabTxtView(getContext()).setData(frgShRecycleView.this.viewPager.getAdapter().getPageTitle(i).toString(),R.drawable.ic_tazeha,"646464","F6A32D"));

                                        tabTxtView z= (tabTxtView) tabLayout.getTabAt(2).getCustomView();
                                        z.txtTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                                        if (tabLayout.getTag().equals("ii"))
                                        {
                                            z.setRotation();
                                        }

                                        break;
                                }

                            }



                            tabTxtView x=(tabTxtView)tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView();
                            tabs.setSelectedTabIndicatorColor(x.color2);

                        }
                    }
                });
            }
        });
        t.start();

    }
    /**
     * Tells the pager's adapter that its data changed; viewPager is only set once the setup posted
     * by onCreateView has run.
     */
    public void notifys()
    {


        viewPager.getAdapter().notifyDataSetChanged();



    }

}
