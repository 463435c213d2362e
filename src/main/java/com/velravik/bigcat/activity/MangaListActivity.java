/*
 * Hosts a MangaListFragment inside a layout container and passes the launching intent's "item_id"
 * extra on as the fragment's argument under the same key. The action bar's up button is enabled.
 */
package com.velravik.bigcat.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velravik.bigcat.R;
import com.velravik.bigcat.fragment.MangaListFragment;

public class MangaListActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listactivity_manga);
		ActionBar aBar = getActionBar();
        aBar.setDisplayHomeAsUpEnabled(true);
		// Adds the fragment only on first creation. On recreation the fragment manager restores
		// the existing one, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putSerializable("item_id", getIntent().getSerializableExtra("item_id"));
			MangaListFragment fragment = new MangaListFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(R.id.listactivity_manga_fl, fragment).commit();
		}
	}
}
