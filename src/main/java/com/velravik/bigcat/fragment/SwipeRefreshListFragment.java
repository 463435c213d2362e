/*
 * ListFragment whose list view is wrapped in a SwipeRefreshLayout when the view is created. Thin
 * setters forward the colours, the listener and the refreshing state to that layout. Each of these
 * setters needs onCreateView to have run first, because the layout field is null until then.
 */
package com.velravik.bigcat.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeRefreshListFragment extends ListFragment {
    private SwipeRefreshLayout swipeRefreshLayout;

    public void setRefreshColors(int prim, int first, int second, int third) {
        swipeRefreshLayout.setColorScheme(prim, first, second, third);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean v) {
        swipeRefreshLayout.setRefreshing(v);
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Tells whether the list is scrolled away from its top. For example, first visible position 0
     * with the first child's top at 0 and top padding 0 gives false, so a pull starts a refresh.
     * In the pre-ICS check, a list with no children also counts as at the top.
     */
    static boolean canListScrollUp(ListView listView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // For ICS and above we can call canScrollVertically() to determine this
            return ViewCompat.canScrollVertically(listView, -1);
        } else {
            // Pre-ICS we need to manually check the first visible item and the child view's top
            // value
            return listView.getChildCount() > 0 &&
                    (listView.getFirstVisiblePosition() > 0
                            || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The custom layout consults canListScrollUp, so a pull refreshes only when the list
        // already sits at its top.
        swipeRefreshLayout = new ListSwipeRefreshLayout(this, container.getContext());
        swipeRefreshLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return swipeRefreshLayout;
    }
}
