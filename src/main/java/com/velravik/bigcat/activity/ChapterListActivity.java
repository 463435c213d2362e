/*
 * Shows the chapter list for one Citation and lets the user favorite it, or download, pause or
 * delete its chapters. onCreate takes the Citation from the launching intent or from saved state
 * and passes it to a ChapterListFragment. The menu actions change its state through ComicStore,
 * queue jobs on the application's two job queues and post a DownloadEvent on EventBus. optionsMenu
 * is set only once onCreateOptionsMenu has run, and removeFavorite depends on it.
 */
package com.velravik.bigcat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.velravik.bigcat.Application;
import com.velravik.bigcat.R;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.e.CleanJob;
import com.velravik.bigcat.e.DownloadJob;
import com.velravik.bigcat.e.RefreshJob;
import com.velravik.bigcat.fragment.ChapterListFragment;
import com.velravik.bigcat.model.DownloadEvent;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

public class ChapterListActivity extends FragmentActivity {

    private static final String SAVED_ITEM_KEY = "minfo";

    /**
     * Kept so removeFavorite can reset the favorite icon after the dialog; it is null until
     * onCreateOptionsMenu runs.
     */
    private Menu optionsMenu;

    /**
     * The regular job queue, used for chapter downloads and clean-up jobs.
     */
    private JobManager downloadJobManager;

    /**
     * The application's large job queue; only the RefreshJob queued when a series is favorited
     * goes here.
     */
    private JobManager favoriteJobManager;

    private Citation item;

    /**
     * Shown when the favorite action is chosen for a series that ComicStore already holds; the
     * dialog is tagged "dialog".
     */
    void showRemoveFavoriteDialog() {

        TitleAlertDialogFragment.newInstance(R.string.activity_chapter_remove_from_favorite).show(getFragmentManager(),
                "dialog");

    }

    public void onFavoriteDialogDismissed() {

    }

    /**
     * The steps run in order: drop the subscription, queue a series-wide CleanJob, post a
     * DownloadEvent so listeners refresh, then show the empty favorite icon.
     */
    public void removeFavorite() {

        ComicStore.unsubscribeManga(this.item);

        this.downloadJobManager.addJobInBackground(new CleanJob(CleanJob.TYPE_SERIES, this.item));

        EventBus.getDefault().post(new DownloadEvent(DownloadEvent.TYPE_CHAPTER, this.item));

        optionsMenu.findItem(R.id.action_favorite).setIcon(R.drawable.nofavorite_32);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.listactivity_chapter);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        this.downloadJobManager = Application.getInstance().getJobQueue();

        this.favoriteJobManager = Application.getInstance().getLargeJobQueue();

        // A fresh launch reads the Citation from the intent extra "item_id"; a recreated activity
        // reads the copy stored under SAVED_ITEM_KEY.
        if (savedInstanceState == null) {

            this.item = (Citation) getIntent().getSerializableExtra("item_id");

        } else {

            this.item = (Citation) savedInstanceState.getSerializable(SAVED_ITEM_KEY);

        }

        final Bundle bundle = new Bundle();

        bundle.putSerializable("item_id", this.item);

        final ChapterListFragment fragment = new ChapterListFragment();

        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().add(R.id.listactivity_chapter_fl, fragment).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_manga, menu);
        // The inflated menu keeps its default icon unless ComicStore already holds this series.
        if (ComicStore.isMangaStored(this.item)) {
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.favorite_32);
        }
        this.optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
        case R.id.action_favorite:
            // Acts as a toggle: a stored series goes through the confirmation dialog, while any
            // other series is subscribed at once and refreshed in the background.
            if (ComicStore.isMangaStored(this.item)) {
                this.showRemoveFavoriteDialog();
            } else {
                ComicStore.subscribeManga(this.item);
                item.setIcon(R.drawable.favorite_32);
                this.favoriteJobManager.addJobInBackground(new RefreshJob(this.item));
            }
            break;
        case R.id.action_downloadall:
            // One DownloadJob is queued per chapter from queuePendingChapters; an empty result
            // queues nothing, but the event below is still posted.
            for (Excerpt chapter : ComicStore.queuePendingChapters(this.item)) {
                this.downloadJobManager.addJobInBackground(new DownloadJob(chapter));
            }
            EventBus.getDefault().post(new DownloadEvent(DownloadEvent.TYPE_CHAPTER, this.item));
            break;
        case R.id.action_pauseall:
            ComicStore.pauseDownloading(this.item);
            EventBus.getDefault().post(new DownloadEvent(DownloadEvent.TYPE_CHAPTER, this.item));
            break;
        case R.id.action_deleteall:
            // The chapter status is reset before the CleanJob is queued, and the event then tells
            // listeners to refresh.
            ComicStore.resetChapterStatus(this.item);
            this.downloadJobManager.addJobInBackground(new CleanJob(CleanJob.TYPE_SERIES, this.item));
            EventBus.getDefault().post(new DownloadEvent(DownloadEvent.TYPE_CHAPTER, this.item));
            break;
        default:
            returnVal = false;
            break;
        }
        return returnVal;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets onCreate restore the same Citation when the activity is recreated.
        outState.putSerializable(SAVED_ITEM_KEY, this.item);
    }

}
