/*
 * Swipe-to-refresh container for a SwipeRefreshListFragment. It decides whether a downward pull
 * should scroll the list or start a refresh by asking whether the fragment's list view can still
 * scroll up.
 */
package com.velravik.bigcat.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

class ListSwipeRefreshLayout extends SwipeRefreshLayout {
    final SwipeRefreshListFragment listFragment;

    public ListSwipeRefreshLayout(SwipeRefreshListFragment listFragment, Context context) {
        super(context);
        this.listFragment = listFragment;
    }

    @Override
    public boolean canChildScrollUp() {
        final ListView listView = listFragment.getListView();
        if (listView.getVisibility() == View.VISIBLE) {
            return SwipeRefreshListFragment.canListScrollUp(listView);
        } else {
            return false;
        }

    }
}
