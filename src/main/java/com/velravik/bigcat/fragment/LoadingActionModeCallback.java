/*
 * Drives the contextual action bar for multi-selection in LoadingListFragment, applying queue,
 * pause or delete to the chapters whose rows are checked. That list has no header, so list
 * position p maps straight to adapter item p. Each action changes statuses in ComicStore and may
 * schedule DownloadJob or CleanJob work on the fragment's jobManager. It then posts one
 * TYPE_REFRESH DownloadEvent, which makes the fragment re-read the pending chapters, and closes
 * the mode. Afterwards the fragment's action bar is reset to its standard "Loading Queue" state.
 */
package com.velravik.bigcat.fragment;

import android.app.ActionBar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import com.velravik.bigcat.R;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.e.CleanJob;
import com.velravik.bigcat.e.DownloadJob;
import com.velravik.bigcat.model.DownloadEvent;

import de.greenrobot.event.EventBus;

// Multi-choice action mode for the download queue list.
class LoadingActionModeCallback implements AbsListView.MultiChoiceModeListener {
    /**
     * Owning fragment; its actionBar, adapter and jobManager are set in onViewCreated, before
     * onActivityCreated creates this callback.
     */
    final LoadingListFragment fragment;

    LoadingActionModeCallback(LoadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_manga_action_downloading: {
                int count = fragment.getListView().getCount();
                SparseBooleanArray checkedItems = fragment.getListView().getCheckedItemPositions();
                // i runs from 1 to count and the code reads position i - 1, so with 3 rows it
                // checks positions 0, 1 and 2.
                for (int i = 1; i <= count; i++) {
                    // Idle or paused chapters are queued and given a DownloadJob; queued or done
                    // ones are passed over.
                    if (checkedItems.get(i - 1) &&
                            (ComicStore.hasChapterWithStatus(fragment.adapter.getItem(i - 1), ComicStore.STATUS_IDLE) ||
                                    ComicStore.hasChapterWithStatus(fragment.adapter.getItem(i - 1), ComicStore.STATUS_PAUSED))) {
                        ComicStore.setChapterStatus(fragment.adapter.getItem(i - 1), ComicStore.STATUS_QUEUED);
                        fragment.jobManager.addJobInBackground(new DownloadJob(fragment.adapter.getItem(i - 1)));
                    }
                }
                // TYPE_REFRESH carries no comic or chapter; the fragment reloads its whole pending
                // list on any DownloadEvent.
                EventBus.getDefault().post(new DownloadEvent(DownloadEvent.TYPE_REFRESH));

                // Counts every checked row, not only those whose status changed.
                Toast.makeText(fragment.getActivity(), "Add " + fragment.getListView().getCheckedItemCount() + " chapters into downloading queue", Toast.LENGTH_SHORT).show();
                mode.finish();
                break;
            }
            case R.id.menu_manga_action_paused: {
                int count = fragment.getListView().getCount();
                SparseBooleanArray checkedItems = fragment.getListView().getCheckedItemPositions();
                for (int i = 1; i <= count; i++) {
                    // Only queued chapters become paused; no job is touched here.
                    if (checkedItems.get(i - 1) &&
                            ComicStore.hasChapterWithStatus(fragment.adapter.getItem(i - 1), ComicStore.STATUS_QUEUED)) {
                        ComicStore.setChapterStatus(fragment.adapter.getItem(i - 1), ComicStore.STATUS_PAUSED);
                    }
                }
                EventBus.getDefault().post(new DownloadEvent(DownloadEvent.TYPE_REFRESH));

                Toast.makeText(fragment.getActivity(), "Remove " + fragment.getListView().getCheckedItemCount() + " chapters from downloading queue", Toast.LENGTH_SHORT).show();
                mode.finish();
                break;
            }
            case R.id.menu_manga_action_delete: {
                int count = fragment.getListView().getCount();
                SparseBooleanArray checkedItems = fragment.getListView().getCheckedItemPositions();
                for (int i = 1; i <= count; i++) {
                    // Every non-idle chapter is reset to idle and gets a CleanJob of TYPE_CHAPTER.
                    if (checkedItems.get(i - 1) &&
                            (ComicStore.hasChapterWithStatus(fragment.adapter.getItem(i - 1), ComicStore.STATUS_DONE) ||
                                    ComicStore.hasChapterWithStatus(fragment.adapter.getItem(i - 1), ComicStore.STATUS_QUEUED) ||
                                    ComicStore.hasChapterWithStatus(fragment.adapter.getItem(i - 1), ComicStore.STATUS_PAUSED))) {
                        ComicStore.setChapterStatus(fragment.adapter.getItem(i - 1), ComicStore.STATUS_IDLE);
                        fragment.jobManager.addJobInBackground(new CleanJob(CleanJob.TYPE_CHAPTER, fragment.adapter.getItem(i - 1)));
                    }
                }
                EventBus.getDefault().post(new DownloadEvent(DownloadEvent.TYPE_REFRESH));

                Toast.makeText(fragment.getActivity(), "Remove " + fragment.getListView().getCheckedItemCount() + " chapters", Toast.LENGTH_SHORT).show();
                mode.finish();
                break;
            }
        }

        // Runs after every click, including an unknown item id, and restores the action bar state
        // the fragment set in onViewCreated.
        fragment.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        fragment.actionBar.setTitle("Loading Queue");
        fragment.actionBar.removeAllTabs();

        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = fragment.getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_manga_actionbar, menu);
        mode.setTitle("Select Chapters");
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The subtitle tracks the total checked count: empty at 0, a fixed phrase at 1, and
        // otherwise text such as "4 chapters selected".
        int count = fragment.getListView().getCheckedItemCount();
        switch (count) {
            case 0:
                mode.setSubtitle(null);
                break;
            case 1:
                mode.setSubtitle("One chapter selected");
                break;
            default:
                mode.setSubtitle("" + count + " chapters selected");
                break;
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }
}
