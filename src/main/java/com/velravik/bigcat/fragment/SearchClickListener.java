/*
 * Search button handler. It reads the keyword from the fragment's text field, hides the soft
 * keyboard, and opens MangaListActivity with a MangaCategory built for this search.
 */
package com.velravik.bigcat.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velravik.bigcat.MangaCategory;
import com.velravik.bigcat.activity.MangaListActivity;

class SearchClickListener implements View.OnClickListener {

    final SearchFragment fragment;

    SearchClickListener(SearchFragment searchFragment) {
        fragment=  searchFragment;
    }

    @Override
    public void onClick(View view) {
        String keyword = fragment.searchText.getText().toString();
        InputMethodManager imm =  (InputMethodManager) fragment.getActivity().getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // Hide the soft keyboard
        imm.hideSoftInputFromWindow(fragment.searchText.getWindowToken(), 0);
        Intent detailIntent = new Intent(fragment.getActivity(), MangaListActivity.class);
        // The keyword travels inside the category object under "item_id", the same key as
        // MangaListFragment.ARG_ITEM_ID.
        detailIntent.putExtra("item_id", new MangaCategory("7", "Search", "_search", keyword));
        fragment.startActivity(detailIntent);
    }
}
