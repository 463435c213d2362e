/*
 * Opens the comic list, chapter list, favourites and download-queue screens through Robolectric.
 * It checks how taps, menu items and multi-select actions change chapter statuses in ComicStore
 * and files in FileStore. Each test works on Iron Tea Garden, the first comic of the Top list,
 * whose four chapters are listed from Chapter 13 down to 10. In the chapter list row 0 is a
 * header, so chapter rows start at 1; the queue screen has no header. Statuses read 1 queued, 2
 * paused, 3 done and 0 after a reset or delete. Tests stop the job queue so statuses hold still,
 * then start it and poll with idleUntil.
 */
package com.velravik.bigcat.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Update;
import com.velravik.bigcat.AppCase;
import com.velravik.bigcat.Application;
import com.velravik.bigcat.CategoryRegistry;
import com.velravik.bigcat.R;
import com.velravik.bigcat.activity.ChapterListActivity;
import com.velravik.bigcat.activity.ImagePagerActivity;
import com.velravik.bigcat.activity.MainTabsActivity;
import com.velravik.bigcat.activity.MangaListActivity;
import com.velravik.bigcat.activity.TitleAlertDialogFragment;
import com.velravik.bigcat.cache.Chapter;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.cache.Manga;
import com.velravik.bigcat.e.RefreshJob;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;
import com.velravik.bigcat.util.FileStore;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChapterListTest extends AppCase {
    static final String COMIC = "Iron Tea Garden"; // first of the Top list

    @Test
    public void aTappedComicShowsItsHeaderAndChapters() {
        ChapterListActivity a = open();
        ChapterListFragment f = chapters(a);
        ListView lv = f.getListView();
        // The fragment's adapter has the four chapters; the list view's own adapter adds the
        // header at position 0.
        idleUntil(() -> f.adapter.getCount() == 4);
        View header = lv.getAdapter().getView(0, null, lv);
        assertEquals(COMIC, text(header, android.R.id.text1));
        assertEquals("Robots tend an old tea garden in the hills.", text(header, android.R.id.text2));
        ImageView cover = header.findViewById(android.R.id.icon);
        idleUntil(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0) == 0xff28b446); // green.png
        // A chapter's row is one below its adapter index because of the header.
        View row = lv.getAdapter().getView(1 + index(f.adapter, "Chapter 13"), null, lv);
        assertEquals("Chapter 13", text(row, android.R.id.text1));
        // A chapter not yet downloaded shows its page count, 4, and the internet icon.
        assertEquals("4", text(row, android.R.id.text2));
        assertEquals(R.drawable.internet_128, icon(row));
        // Tapping the header starts no activity.
        lv.performItemClick(null, 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        // a swipe fetches again and then stops
        f.setRefreshing(true);
        // swipe() calls the listener directly. The spinner was set first so the wait can see it go
        // off.
        swipe(f);
        idleUntil(() -> !f.isRefreshing());
    }

    @Test
    public void aFavouriteIsStoredListedRefreshedAndRemovedWithItsFolder() {
        ChapterListActivity a = open();
        Citation comic = chapters(a).comic;
        // Choosing favourite stores the comic. Its icon then shows the favourite drawable, and the
        // four chapters reach the store.
        MenuItem favorite = menu(a, R.id.action_favorite);
        assertEquals(R.drawable.favorite_32, res(favorite.getIcon()));
        idleUntil(() -> ComicStore.countChapters(comic) == 4);

        FavoriteFragment favorites = screen(R.id.menu_main_favorite);
        ListAdapter rows = favorites.getListAdapter();
        assertEquals(1, rows.getCount());
        assertEquals(COMIC, ((Citation) rows.getItem(0)).key);
        // A stamp of 1 forces the favourites swipe to refresh the comic and write a newer time.
        new Update(Manga.class).set("Lastupdate = ?", 1).where("Name = ?", COMIC).execute();
        swipe(favorites);
        idleUntil(() -> ComicStore.getMangaLastUpdate(comic) > 1);

        // A chapter folder inside the comic's folder, so the removal below is seen to take the
        // whole comic folder.
        File dir = new File(FileStore.getMangaDir(comic), "Chapter 10");
        assertTrue(dir.mkdirs());
        // Choosing favourite on a stored comic first shows a dialog. The comic stays stored until
        // the dialog's positive button is clicked.
        menu(a, R.id.action_favorite);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ComicStore.isMangaStored(comic)); // asks first
        TitleAlertDialogFragment ask = (TitleAlertDialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal drops the comic, its chapters and its folder. It also resets the icon and
        // empties the favourites adapter read earlier.
        idleUntil(() -> !FileStore.getMangaDir(comic).exists());
        assertFalse(ComicStore.isMangaStored(comic));
        assertEquals(0, ComicStore.countChapters(comic));
        assertEquals(R.drawable.nofavorite_32, res(favorite.getIcon()));
        assertEquals(0, rows.getCount());
    }

    @Test
    public void tapsAndTheMenuQueuePauseDownloadReadAndDelete() {
        ChapterListActivity a = open();
        ChapterListFragment f = chapters(a);
        Citation comic = f.comic;
        menu(a, R.id.action_favorite);
        idleUntil(() -> ComicStore.countChapters(comic) == 4 && f.adapter.getCount() == 4);
        // Stopped so taps and menu items change statuses without any download starting.
        Application.getInstance().getJobQueue().stop();
        List<Integer> taps = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Successive taps move Chapter 13 from 0 to 1, then to 2, then back to 1.
            f.getListView().performItemClick(null, 1 + index(f.adapter, "Chapter 13"), 0);
            taps.add(ComicStore.getChapterStatus(chapter("Chapter 13")));
        }
        assertEquals(asList(1, 2, 1), taps);
        // Pause all turns the one queued chapter to 2 and leaves the others at 0. Download all
        // then queues every chapter, paused or idle.
        menu(a, R.id.action_pauseall);
        assertEquals(asList(2, 0, 0, 0), statuses());
        menu(a, R.id.action_downloadall);
        assertEquals(asList(1, 1, 1, 1), statuses());

        Application.getInstance().getJobQueue().start();
        // With the queue running again, every chapter reaches 3.
        idleUntil(() -> statuses().equals(asList(3, 3, 3, 3)));
        // endPage is each chapter's page count here: both the stored count and the files on disk
        // equal it.
        for (Excerpt c : ComicStore.listChapterInfos(comic)) {
            assertEquals(c.endPage, ComicStore.getChapterPicnum(c));
            assertEquals(c.endPage, FileStore.getChapterDir(c).list().length);
        }
        // now listed from the store: Chapter 13 first
        assertEquals(R.drawable.download_128, icon(f.getListView().getAdapter().getView(1, null, f.getListView())));
        // Tapping a downloaded chapter opens the reader with that chapter as the item_id extra.
        f.getListView().performItemClick(null, 1, 0);
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("Chapter 13", ((Excerpt) read.getSerializableExtra("item_id")).author);

        // Delete all sets every status to 0, and then the test waits for the comic's folder to go.
        menu(a, R.id.action_deleteall);
        assertEquals(asList(0, 0, 0, 0), statuses());
        idleUntil(() -> !FileStore.getMangaDir(comic).exists());
    }

    @Test
    public void theQueueListsPendingChaptersAndTapsPauseOrResume() throws Exception {
        // Stopped before favourite() so nothing downloads while statuses are set by hand.
        Application.getInstance().getJobQueue().stop();
        favourite();
        // Chapter 13 is queued with one page counted. Chapter 11 is paused, and below its page
        // total is set to 0.
        ComicStore.setChapterStatus(chapter("Chapter 13"), 1);
        ComicStore.setChapterPicnum(chapter("Chapter 13"), 1);
        ComicStore.setChapterStatus(chapter("Chapter 11"), 2);
        new Update(Chapter.class).set("Total = ?", 0).where("Chapter = ?", "Chapter 11").execute(); // no pages
        LoadingListFragment f = screen(R.id.menu_main_loading);
        assertEquals(2, f.adapter.getCount());
        View row = f.getListView().getAdapter().getView(index(f.adapter, "Chapter 13"), null, f.getListView());
        // One of four pages gives 25%. Chapter 11's total of 0 shows 0%.
        assertEquals("25% Chapter Chapter 13", text(row, android.R.id.text1));
        assertEquals(COMIC, text(row, android.R.id.text2));
        assertEquals(R.drawable.downloading_128, icon(row));
        row = f.getListView().getAdapter().getView(index(f.adapter, "Chapter 11"), null, f.getListView());
        assertEquals("0% Chapter Chapter 11", text(row, android.R.id.text1));
        // On this screen a tap pauses the queued Chapter 13 and queues the paused Chapter 11,
        // giving [2, 0, 1, 0].
        f.getListView().performItemClick(null, index(f.adapter, "Chapter 13"), 0);
        f.getListView().performItemClick(null, index(f.adapter, "Chapter 11"), 0);
        assertEquals(asList(2, 0, 1, 0), statuses());
        act(f.getListView(), R.id.menu_manga_action_paused, index(f.adapter, "Chapter 11")); // no header row here
        assertEquals(asList(2, 0, 2, 0), statuses());
    }

    @Test
    public void theChapterActionModeActsOnTheCheckedRowsBelowTheHeader() throws Exception {
        Application.getInstance().getJobQueue().stop();
        Citation comic = favourite();
        ChapterListFragment f = chapters(launch(ChapterListActivity.class, new Intent().putExtra("item_id", comic)));
        // rows 1..4 are Chapter 13..10 below the header
        act(f.getListView(), R.id.menu_manga_action_downloading, 1, 4);
        assertEquals(asList(1, 0, 0, 1), statuses());
        // Pausing rows 1 and 2 pauses the queued Chapter 13 and leaves Chapter 12 at 0.
        act(f.getListView(), R.id.menu_manga_action_paused, 1, 2);
        assertEquals(asList(2, 0, 0, 1), statuses());
        File gone = FileStore.getChapterDir(chapter("Chapter 10"));
        assertTrue(gone.mkdirs());
        // Deleting row 4 sets Chapter 10 to 0. The test then waits, with the queue running, for
        // the folder made above to go.
        act(f.getListView(), R.id.menu_manga_action_delete, 4);
        assertEquals(asList(2, 0, 0, 0), statuses());
        Application.getInstance().getJobQueue().start();
        idleUntil(() -> !gone.exists());
    }

    // Checks the given rows and picks the action mode's item, as the multi-select bar would
    private static void act(ListView lv, int action, int... positions) {
        // Checking a row starts the list's action mode, which is then read from the private
        // mChoiceActionMode field.
        for (int p : positions) lv.setItemChecked(p, true);
        ActionMode mode = ReflectionHelpers.getField(lv, "mChoiceActionMode");
        // performIdentifierAction returns true only when an item with that id was performed, so a
        // missing action fails the test.
        assertTrue(mode.getMenu().performIdentifierAction(action, 0));
        // Runs the main-thread work the action queued before the caller reads statuses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChapterListActivity open() {
        // Opens the Top list, taps its first row (COMIC) and returns the chapter list that tap
        // starts.
        MangaListActivity list = launch(MangaListActivity.class, new Intent().putExtra("item_id", CategoryRegistry.CATEGORY_TOP));
        ListView rows = ((MangaListFragment) list.getSupportFragmentManager().findFragmentById(R.id.listactivity_manga_fl)).getListView();
        idleUntil(() -> rows.getCount() > 0);
        rows.performItemClick(null, 0, 0);
        return follow(list, ChapterListActivity.class);
    }

    // The main window's screen that the given menu item switches to
    @SuppressWarnings("unchecked")
    private <T> T screen(int item) {
        // Each call launches a new main activity and picks the screen from its menu.
        MainTabsActivity main = launch(MainTabsActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(main).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    // The comic stored as a favourite with its chapters from the server
    private static Citation favourite() throws Exception {
        // RefreshJob runs synchronously here, so the comic's chapters are in the store when this
        // returns.
        Citation comic = comic();
        ComicStore.subscribeManga(comic);
        new RefreshJob(comic).onRun();
        return comic;
    }

    private static ChapterListFragment chapters(ChapterListActivity a) {
        return (ChapterListFragment) a.getSupportFragmentManager().findFragmentById(R.id.listactivity_chapter_fl);
    }

    // Picks an item of the activity's own options menu
    private static MenuItem menu(ChapterListActivity a, int id) {
        // Takes the menu the activity keeps in its private optionsMenu field and selects the item
        // as the options panel would.
        MenuItem item = ((Menu) ReflectionHelpers.getField(a, "optionsMenu")).findItem(id);
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        return item;
    }

    private static void swipe(SwipeRefreshListFragment f) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(f.getSwipeRefreshLayout(), "mListener")).onRefresh();
    }

    private static int index(ArrayAdapter<Excerpt> rows, String chapter) {
        // Returns the adapter position, without the header offset. An unknown chapter fails the
        // test with its name.
        for (int i = 0; i < rows.getCount(); i++) if (rows.getItem(i).author.equals(chapter)) return i;
        throw new AssertionError(chapter);
    }

    private static Citation comic() {
        Citation c = new Citation();
        c.key = COMIC;
        return c;
    }

    private static Excerpt chapter(String name) {
        Excerpt e = new Excerpt();
        e.title = COMIC;
        e.author = name;
        return e;
    }

    // Status of Chapter 13, 12, 11, 10
    private static List<Integer> statuses() {
        List<Integer> result = new ArrayList<>();
        // Store order puts Chapter 13 first, matching the order of the rows.
        for (Chapter c : ComicStore.listChapterEntities(comic())) result.add(c.status);
        return result;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        return res(((ImageView) row.findViewById(android.R.id.icon)).getDrawable());
    }

    private static int res(Drawable d) {
        // Robolectric's record of the resource a drawable was made from, so icons are compared by
        // resource id.
        return shadowOf(d).getCreatedFromResId();
    }
}
