/*
 * Shows the CategoryRegistry pages in a ViewPager fed by OnlinePagerAdapter and mirrors them as
 * action-bar tabs. Selecting a tab moves the pager through onTabSelected. Swiping the pager
 * selects the tab through PageChangeListener, which reads the package-visible actionBar field. The
 * tabs and tab navigation mode are set up in onCreateView and torn down in onDestroyView.
 */
package com.velravik.bigcat.fragment;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.R;

public class TabbedOnlineFragment extends Fragment implements ActionBar.TabListener {
    private static final String TAG = "TabbedOnlineFragment";

    private View rootView;
    private ViewPager pager;
    private OnlinePagerAdapter pagerAdapter;

    ActionBar actionBar;

    public TabbedOnlineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (AdConfig.debug) {
            Log.e(TAG, "onCreateView");
        }
        actionBar = getActivity().getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setTitle("Manga Browser");
        actionBar.removeAllTabs();

        rootView = inflater.inflate(R.layout.fragment_online2_tabs, container, false);

        pager = (ViewPager) rootView.findViewById(R.id.activity_main_pager);

        pagerAdapter = new OnlinePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new PageChangeListener(this));

        // Tab i takes the pager's title for page i, so tab positions equal page positions, which
        // both onTabSelected and PageChangeListener rely on.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(pagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The tabs live on the activity's shared action bar, so they are removed here or they
        // would stay on the next screen.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        super.onDestroyView();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
        if (AdConfig.debug) {
            Log.e(TAG, "onTabSelected: " + tab.getPosition());
        }
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {

    }
}
