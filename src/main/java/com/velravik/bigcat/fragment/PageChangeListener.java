/*
 * Keeps the action bar's selected tab in step when the user swipes the pager to another page.
 */
package com.velravik.bigcat.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final TabbedOnlineFragment fragment;

    PageChangeListener(TabbedOnlineFragment f) {
        fragment = f;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.actionBar.setSelectedNavigationItem(position);
    }
}
