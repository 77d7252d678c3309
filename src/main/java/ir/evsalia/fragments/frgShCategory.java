package ir.evsalia.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnykov.fab.FloatingActionButton;

import ir.evsalia.G;
import ir.evsalia.R;
import ir.evsalia.Views.tabTxtView;

/**
 * The topics page: hosts one testTab2 in a ViewPager the way frgShRecycleView hosts testTab1,
 * gives it a floating sort button and loads its first page once its layout is there. The
 * TabLayout supplied through the field or setViewTab gets one custom tab.
 */
public class frgShCategory extends Fragment
{
    View v;
    ViewPager viewPager;
    FragmentManager fragmentManager;
    public TabLayout tabLayout;
    public testTab2 topicsTab = new testTab2();

    public void setFragmentManager(FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (v == null)
        {
            FrameLayout root = new FrameLayout(getContext());
            root.addView(inflater.inflate(R.layout.sh_extera_recycler_view_frg, root, false));
            // testTab2 styles and wires the button when its own view is made, so it is handed over now.
            FloatingActionButton fab = new FloatingActionButton(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
            int m = G.dpToPixels(16);
            lp.setMargins(m, m, m, m);
            root.addView(fab, lp);
            topicsTab.setFloatingButton(fab);
            v = root;
            G.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    viewPager = (ViewPager) v.findViewById(R.id.viewpager4);
                    setupViewPager(viewPager);
                    setTabs(tabLayout);
                    // testTab2 finds its scrollLayout in a runnable of its own; wait for it.
                    G.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (topicsTab.scrollLayout != null)
                                topicsTab.requestMyPage("1");
                            else
                                G.runOnUIThread(this, 50);
                        }
                    });
                }
            });
        }
        return v;
    }

    private void setupViewPager(ViewPager viewPager)
    {
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return topicsTab;
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "موضوع ها";
            }
        });
    }

    void setTabs(TabLayout tabs)
    {
        if (tabs == null || viewPager == null)
            return;
        tabs.setupWithViewPager(viewPager);
        tabTxtView x = (tabTxtView) new tabTxtView(getContext()).setData(viewPager.getAdapter().getPageTitle(0).toString(), R.drawable.ic_storage, "646464", "0197BA");
        x.txtTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        if ("ii".equals(tabs.getTag()))
            x.setRotation();
        tabs.getTabAt(0).setCustomView(x);
        tabs.setSelectedTabIndicatorColor(x.color2);
    }

    /**
     * Stores the host's tab layout and links it to the pager on the UI thread.
     */
    public void setViewTab(final TabLayout tabs)
    {
        tabLayout = tabs;
        G.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                setTabs(tabs);
            }
        });
    }
}
