/*
 * Turns a pull-to-refresh gesture into reloadItems(false) on its MangaListFragment, the path that
 * queues background refresh jobs.
 */
package com.velravik.bigcat.fragment;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

class RefreshListener implements OnRefreshListener {

    final MangaListFragment fragment;

    RefreshListener(MangaListFragment f) {
        fragment = f;
    }

    @Override
    public void onRefresh() {
        fragment.reloadItems(false);
    }
}
