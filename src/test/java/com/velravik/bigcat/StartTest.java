package com.velravik.bigcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseInstallation;
import com.velravik.bigcat.activity.MainTabsActivity;
import com.velravik.bigcat.fragment.FavoriteFragment;
import com.velravik.bigcat.fragment.LoadingListFragment;
import com.velravik.bigcat.fragment.SearchFragment;
import com.velravik.bigcat.fragment.TabbedOnlineFragment;

import org.junit.Test;

import java.util.List;

public class StartTest extends AppCase {

    @Test
    public void appStartsOnTheBrowseTabsAndTheMenuSwitchesScreens() {
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(Application.getInstance().getJobQueue());
        assertNotNull(Application.getInstance().getLargeJobQueue());
        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        assertTrue(channels.get(channels.size() - 1).startsWith("Shard"));

        MainTabsActivity main = launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN));
        ActionBar bar = main.getActionBar();
        assertTrue(current(main) instanceof TabbedOnlineFragment);
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        String[] tabs = {"Open", "Top", "Hotest", "Latest", "Suprise"};
        assertEquals(tabs.length, bar.getTabCount());
        for (int i = 0; i < tabs.length; i++) assertEquals(tabs[i], bar.getTabAt(i).getText().toString());

        shadowOf(main).clickMenuItem(R.id.menu_main_search);
        idleUntil(() -> current(main) instanceof SearchFragment);
        assertEquals("Search Engine", bar.getTitle().toString());

        shadowOf(main).clickMenuItem(R.id.menu_main_favorite);
        idleUntil(() -> current(main) instanceof FavoriteFragment);
        assertEquals("Favorite List", bar.getTitle().toString());

        shadowOf(main).clickMenuItem(R.id.menu_main_loading);
        idleUntil(() -> current(main) instanceof LoadingListFragment);
        assertEquals("Loading Queue", bar.getTitle().toString());
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());
    }

    static Object current(MainTabsActivity main) {
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
