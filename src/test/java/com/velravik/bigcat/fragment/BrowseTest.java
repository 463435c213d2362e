/*
 * Drives the main screens through Robolectric and checks that each category list shows comics in
 * the server's order. Browse pages are found in the ViewPager by the FragmentPagerAdapter tag, and
 * position 1 holds the first row of ORDERS. The same four orders are checked again through the
 * action bar tabs, a swipe refresh and the tab host of OnlineTabHostFragment. Catcher keeps the
 * last SourceComics event posted on EventBus, so search and MainJob results can be waited for and
 * inspected. Lists are compared as their comma-joined comic keys, so an empty list reads as "".
 */
package com.velravik.bigcat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.bigcat.AppCase;
import com.velravik.bigcat.CategoryRegistry;
import com.velravik.bigcat.MangaCategory;
import com.velravik.bigcat.R;
import com.velravik.bigcat.activity.MainTabsActivity;
import com.velravik.bigcat.activity.MangaListActivity;
import com.velravik.bigcat.adapter.MangaAdapter;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.e.MainJob;
import com.velravik.bigcat.model.ComicChapters;
import com.velravik.bigcat.model.DownloadEvent;
import com.velravik.bigcat.model.SourceComics;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseTest extends AppCase {
    // the server's orders: Top, Hotest, Latest, Surprise
    private static final String[] ORDERS = {
            "Iron Tea Garden,Salt and Thunder,Moon Cat Diary,Blue Ember,Paper Fox,The Quiet Lighthouse",
            "Salt and Thunder,Iron Tea Garden,Moon Cat Diary,Paper Fox,Blue Ember,The Quiet Lighthouse",
            "Salt and Thunder,Iron Tea Garden,The Quiet Lighthouse,Paper Fox,Blue Ember,Moon Cat Diary",
            "Paper Fox,Salt and Thunder,The Quiet Lighthouse,Moon Cat Diary,Blue Ember,Iron Tea Garden"};

    public static class Catcher {
        /**
         * Volatile so a value written by whichever thread posts the event is seen by the checks
         * that idleUntil polls.
         */
        volatile SourceComics last;

        public void onEvent(SourceComics e) {
            last = e;
        }
    }

    private final Catcher catcher = new Catcher();

    @Test
    public void browseShowsEachCategoryAsTheServerRanksIt() {
        MainTabsActivity main = launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN));
        Fragment browse = current(main);
        // The page may not exist yet and is filled only after the server replies, so both are
        // waited for.
        idleUntil(() -> page(browse, 1) != null && names(page(browse, 1)).equals(ORDERS[0]));
        MangaListFragment top = page(browse, 1);

        Citation iron = (Citation) top.getListAdapter().getItem(0);
        ComicStore.subscribeManga(iron);
        // Storing the comic with two chapters, one of them done, makes its row end with the count
        // Download: 1/2.
        ComicStore.saveChapters(Arrays.asList(chapter("Chapter 12"), chapter("Chapter 13")));
        ComicStore.setChapterStatus(chapter("Chapter 13"), ComicStore.STATUS_DONE);
        // Rows are built fresh with getView, so they reflect the store as it is now.
        View row = top.getListAdapter().getView(0, null, top.getListView());
        assertEquals("Iron Tea Garden", text(row, android.R.id.text1));
        assertTrue(text(row, android.R.id.text2).endsWith("\nLatest: 13 Download: 1/2"));
        View second = top.getListAdapter().getView(1, null, top.getListView());
        // A comic that is not stored shows only its latest chapter, with no download count.
        assertEquals("Latest: 21", text(second, android.R.id.text2));
        ImageView cover = second.findViewById(android.R.id.icon);
        // Waits until Picasso has set its own drawable on the cover.
        idleUntil(() -> cover.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        ActionBar bar = main.getActionBar();
        ViewPager pager = browse.getView().findViewById(R.id.activity_main_pager);
        // Each action bar tab moves the pager to the same position and shows ORDERS[p - 1]. p
        // copies i so the lambdas capture a final value.
        for (int i = 2; i <= 4; i++) {
            int p = i;
            bar.selectTab(bar.getTabAt(p));
            idleUntil(() -> page(browse, p) != null && names(page(browse, p)).equals(ORDERS[p - 1]));
            assertEquals(p, pager.getCurrentItem());
        }

        // Clearing the adapter first means a refilled list proves the refresh fetched again. The
        // listener is read from the layout's private mListener field and called as a swipe would
        // call it.
        SwipeRefreshLayout swipe = top.getSwipeRefreshLayout();
        ((MangaAdapter) top.getListAdapter()).clear();
        // The spinner is turned on first so the wait below can see the refresh turn it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idleUntil(() -> names(top).equals(ORDERS[0]) && !swipe.isRefreshing());

        OnlineTabHostFragment host = new OnlineTabHostFragment();
        main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, host).commit();
        idleUntil(() -> host.getView() != null);
        // Replacing browse removes its action bar tabs, so the count drops to 0.
        assertEquals(0, bar.getTabCount()); // browse's tabs went with it
        // Tab t holds the fragment tagged with categoryList entry t + 1 and shows ORDERS[t], so
        // categoryList is one ahead of the orders.
        for (int i = 0; i < 4; i++) {
            int t = i;
            ((FragmentTabHost) host.getView().findViewById(android.R.id.tabhost)).setCurrentTab(t);
            idleUntil(() -> {
                Fragment f = host.getChildFragmentManager().findFragmentByTag(CategoryRegistry.categoryList.get(t + 1)._name);
                return f != null && names((MangaListFragment) f).equals(ORDERS[t]);
            });
        }
    }

    @Test
    public void searchListsTheMatchingComics() {
        MainTabsActivity main = launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(main).clickMenuItem(R.id.menu_main_search);
        idleUntil(() -> current(main) instanceof SearchFragment);
        EventBus.getDefault().register(catcher);
        // The result is the list the server returns for the keyword, in its order. "zebra" gets an
        // empty list, read as "".
        assertEquals("Iron Tea Garden,Salt and Thunder", search(main, "EA"));
        assertEquals("", search(main, "zebra"));
    }

    @Test
    public void mainJobPostsAnEmptyListForABodyThatIsNotJson() throws Exception {
        // The server does not know this category, so its reply is not JSON.
        MangaCategory unknown = new MangaCategory("9", "Unknown", "_unknown");
        EventBus.getDefault().register(catcher);
        new MainJob(unknown).onRun(); // the server answers 404 "not found"
        // catcher.last is read right after onRun with no wait, so the event is delivered before
        // onRun returns. It carries the same category object and no comics.
        assertSame(unknown, catcher.last.getCategory());
        assertTrue(catcher.last.getComics().isEmpty());
    }

    @Test
    public void listsTakeOnlyTheEventsOfTheirCategory() {
        MainTabsActivity main = launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN));
        Fragment browse = current(main);
        idleUntil(() -> page(browse, 1) != null && names(page(browse, 1)).equals(ORDERS[0]));
        MangaListFragment top = page(browse, 1);
        Citation iron = (Citation) top.getListAdapter().getItem(0);
        // An event for Latest that carries only Iron Tea Garden must leave the Top list as it was.
        EventBus.getDefault().post(new SourceComics(CategoryRegistry.CATEGORY_LATEST, Arrays.asList(iron)));
        assertEquals(ORDERS[0], names(top));

        shadowOf(main).clickMenuItem(R.id.menu_main_favorite);
        idleUntil(() -> current(main) instanceof FavoriteFragment);
        MangaListFragment favorites = (MangaListFragment) current(main);
        // Subscribing alone does not change the favourites list. It reloads on a ComicChapters
        // event, and after unsubscribing a refresh DownloadEvent empties it again.
        ComicStore.subscribeManga(iron);
        assertEquals("", names(favorites));
        EventBus.getDefault().post(new ComicChapters(iron, new ArrayList<Excerpt>()));
        assertEquals("Iron Tea Garden", names(favorites));
        ComicStore.unsubscribeManga(iron);
        EventBus.getDefault().post(new DownloadEvent(DownloadEvent.TYPE_REFRESH));
        assertEquals("", names(favorites));
    }

    private String search(MainTabsActivity main, String keyword) {
        View view = current(main).getView();
        ((EditText) view.findViewById(R.id.search_text)).setText(keyword);
        // Cleared so the wait below needs this search's event, not the one from before.
        catcher.last = null;
        view.findViewById(R.id.search_btn).performClick();
        // The search button opens a MangaListActivity that shows the results.
        MangaListActivity list = follow(main, MangaListActivity.class);
        // The event's category carries the keyword, so only this search's event ends the wait.
        idleUntil(() -> catcher.last != null && catcher.last.getCategory().keyword.equals(keyword));
        // Runs the main-thread work still queued after the event so the list holds the results
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return names((MangaListFragment) list.getSupportFragmentManager().findFragmentById(R.id.listactivity_manga_fl));
    }

    private static Fragment current(MainTabsActivity main) {
        // The main activity's current screen is whichever fragment sits in android.R.id.content.
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static MangaListFragment page(Fragment browse, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position.
        // This returns null until that page is created.
        return (MangaListFragment) browse.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.activity_main_pager + ":" + position);
    }

    private static String names(MangaListFragment list) {
        List<String> names = new ArrayList<>();
        // Keys in adapter order, joined with commas. An empty adapter gives "".
        for (int i = 0; i < list.getListAdapter().getCount(); i++) names.add(((Citation) list.getListAdapter().getItem(i)).key);
        return String.join(",", names);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Every chapter here belongs to Iron Tea Garden, the first comic of the Top list.
     */
    private static Excerpt chapter(String name) {
        Excerpt chapter = new Excerpt();
        chapter.title = "Iron Tea Garden";
        chapter.author = name;
        return chapter;
    }
}
