/*
 * Search screen. It resets the activity's action bar to standard navigation with its own title and
 * no tabs, then inflates a text field and a button. The field is package-visible so that
 * SearchClickListener can read the typed keyword when the button is clicked.
 */
package com.velravik.bigcat.fragment;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.R;

public class SearchFragment extends Fragment {
    private static final String TAG = "SearchFragment";

    private View rootView;
    EditText searchText;
    private ImageButton searchButton;
    private ActionBar actionBar;

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (AdConfig.debug) {
            Log.e(TAG, "onCreateView");
        }
        actionBar = getActivity().getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle("Search Engine");
        // Tabs left by another screen, such as TabbedOnlineFragment's category tabs, would
        // otherwise stay on the shared action bar.
        actionBar.removeAllTabs();

        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        searchText = (EditText) rootView.findViewById(R.id.search_text);
        searchButton = (ImageButton) rootView.findViewById(R.id.search_btn);

        searchButton.setOnClickListener(new SearchClickListener(this));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
