/*
 * Builds a tab host inside this fragment with four fixed tabs for CATEGORY_TOP, CATEGORY_HOTEST,
 * CATEGORY_LATEST and CATEGORY_SURPRISE, in that order. Each tab is a MangaListFragment that gets
 * its category through ARG_ITEM_ID. It first sets the activity's action bar to standard
 * navigation. The tab pages are then nested through the child fragment manager into
 * R.id.realtabcontent.
 */
package com.velravik.bigcat.fragment;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.CategoryRegistry;
import com.velravik.bigcat.R;

public class OnlineTabHostFragment extends Fragment {
    private static final String TAG = "OnlineTabHostFragment";

    private View rootView;
    private FragmentTabHost tabHost;//TabHost

    private ActionBar actionBar;

    public OnlineTabHostFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (AdConfig.debug) {
            Log.e(TAG, "onCreateView");
        }
        actionBar = getActivity().getActionBar();
        // Standard mode hides any tab navigation left on the shared action bar, since this screen
        // draws its own tabs.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        rootView = inflater.inflate(R.layout.fragment_online_tabs, container, false);
        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // setup must run before any addTab call; using the child fragment manager makes the tab
        // pages children of this fragment.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

        // A fresh Bundle for each tab, so no tab's fragment shares another tab's arguments.
        Bundle arg = new Bundle();
        arg.putSerializable(MangaListFragment.ARG_ITEM_ID, CategoryRegistry.CATEGORY_TOP);
        // The category's _name is both the tab's tag and its visible label.
        tabHost.addTab(tabHost.newTabSpec(CategoryRegistry.CATEGORY_TOP._name).setIndicator(CategoryRegistry.CATEGORY_TOP._name),
                MangaListFragment.class, arg);

        arg = new Bundle();
        arg.putSerializable(MangaListFragment.ARG_ITEM_ID, CategoryRegistry.CATEGORY_HOTEST);
        tabHost.addTab(tabHost.newTabSpec(CategoryRegistry.CATEGORY_HOTEST._name).setIndicator(CategoryRegistry.CATEGORY_HOTEST._name),
                MangaListFragment.class, arg);

        arg = new Bundle();
        arg.putSerializable(MangaListFragment.ARG_ITEM_ID, CategoryRegistry.CATEGORY_LATEST);
        tabHost.addTab(tabHost.newTabSpec(CategoryRegistry.CATEGORY_LATEST._name).setIndicator(CategoryRegistry.CATEGORY_LATEST._name),
                MangaListFragment.class, arg);

        arg = new Bundle();
        arg.putSerializable(MangaListFragment.ARG_ITEM_ID, CategoryRegistry.CATEGORY_SURPRISE);
        tabHost.addTab(tabHost.newTabSpec(CategoryRegistry.CATEGORY_SURPRISE._name).setIndicator(CategoryRegistry.CATEGORY_SURPRISE._name),
                MangaListFragment.class, arg);

        return tabHost;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the old view tree be collected; onCreateView builds a new
        // tab host each time.
        tabHost = null;
    }

}
