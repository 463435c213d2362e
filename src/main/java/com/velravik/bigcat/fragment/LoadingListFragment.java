/*
 * Shows the chapters that ComicStore lists as pending and lets the user pause or resume each one.
 * onViewCreated sets the action bar, fills the ChapterProgressAdapter, registers on the EventBus
 * and fetches the job queue. onActivityCreated runs after it and attaches the adapter and the
 * LoadingActionModeCallback. Every DownloadEvent, of any type, replaces the rows with a fresh
 * pending listing, and the subscription lasts from onViewCreated to onDestroyView.
 */
package com.velravik.bigcat.fragment;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.Application;
import com.velravik.bigcat.adapter.ChapterProgressAdapter;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.e.DownloadJob;
import com.velravik.bigcat.model.DownloadEvent;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Lists the chapters waiting in the download queue.
 */
public class LoadingListFragment extends ListFragment {
    private static final String TAG = "LoadingListFragment";

    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * Package-visible so LoadingActionModeCallback can restore the title after an action.
     */
    ActionBar actionBar;
    private int activatedPosition = ListView.INVALID_POSITION;
    /**
     * Created in onViewCreated; list positions equal adapter indices because no header is added.
     */
    ChapterProgressAdapter adapter;

    JobManager jobManager;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public LoadingListFragment() {
    }

    /**
     * Checks the given list position, or unchecks the previous one when the
     * position is invalid.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(activatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        activatedPosition = position;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (AdConfig.debug) Log.e(TAG, "onActivityCreated");

        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        getListView().setMultiChoiceModeListener(new LoadingActionModeCallback(this));
        getListView().setFastScrollEnabled(true);
        // The adapter already exists here because onViewCreated runs earlier in the fragment
        // lifecycle.
        setListAdapter(adapter);
        // Restore the previously serialized activated position.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (AdConfig.debug) Log.e(TAG, "onDestroyView");

        try {
            // Any Throwable from unregister is ignored so view teardown continues.
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
        }
        super.onDestroyView();
    }

    public void onEventMainThread(DownloadEvent event) {
        if (AdConfig.debug) Log.e(TAG + ":UIEvent", "misc");

        // The listing is rebuilt from scratch, so chapters that left the pending set drop out of
        // the list.
        adapter.clear();
        adapter.addAll(ComicStore.listPendingChapterInfos());
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Queued becomes paused, paused becomes queued with a new DownloadJob, and other statuses
        // are left as they are.
        switch (ComicStore.getChapterStatus(adapter.getItem(position))) {
            case ComicStore.STATUS_QUEUED:
                ComicStore.setChapterStatus(adapter.getItem(position), ComicStore.STATUS_PAUSED);
                break;
            case ComicStore.STATUS_PAUSED:
                ComicStore.setChapterStatus(adapter.getItem(position), ComicStore.STATUS_QUEUED);
                jobManager.addJobInBackground(new DownloadJob(adapter.getItem(position)));
            default:
                // Nothing to do
        }

        // Posted for every click; this fragment's own handler receives it and reloads the pending
        // list.
        EventBus.getDefault().post(new DownloadEvent(DownloadEvent.TYPE_ITEM, adapter.getItem(position)));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (activatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, activatedPosition);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (AdConfig.debug) Log.e(TAG, "onViewCreated");

        // Set up the action bar
        actionBar = getActivity().getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle("Loading Queue");
        actionBar.removeAllTabs();

        adapter = new ChapterProgressAdapter(getActivity(), new ArrayList<>());
        // Filled once here; later changes arrive through onEventMainThread.
        adapter.addAll(ComicStore.listPendingChapterInfos());

        // Register Event
        EventBus.getDefault().register(this);
        jobManager = Application.getInstance().getJobQueue();
    }
}
