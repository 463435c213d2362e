/*
 * Reuses MangaListFragment's list screen and, once its view exists, resets the activity's action
 * bar to standard navigation with the title "Favorite List" and no tabs.
 */
package com.velravik.bigcat.fragment;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.velravik.bigcat.AdConfig;

/**
 * Shows the favorite comic list.
 */
public class FavoriteFragment extends MangaListFragment {
    private static final String TAG = "FavoriteFragment";

    private ActionBar actionBar;

    public FavoriteFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (AdConfig.debug) Log.e(TAG, "onViewCreated");

        // Read after super.onViewCreated, when the fragment is attached to its activity.
        actionBar = getActivity().getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle("Favorite List");
        actionBar.removeAllTabs();
    }
}
