/*
 * Shows one comic's chapters under a header row with the comic's cover and text, and lets the user
 * download, pause or read chapters. The comic arrives as a serialized Citation under ARG_ITEM_ID
 * in onCreate, which also fetches two job queues and creates the adapter; onActivityCreated then
 * wires the header, the adapter and the ChapterActionModeCallback. Rows reach the adapter by three
 * paths: the ComicStore listing when the comic is stored, ComicChapters events for this comic, and
 * DownloadEvent posts that make the fragment re-read ComicStore. Row clicks move a chapter between
 * idle, queued, paused and done states, or open ImagePagerActivity.
 */
package com.velravik.bigcat.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.Application;
import com.velravik.bigcat.R;
import com.velravik.bigcat.activity.ImagePagerActivity;
import com.velravik.bigcat.adapter.ChapterAdapter;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.e.DownloadJob;
import com.velravik.bigcat.e.RefreshJob;
import com.velravik.bigcat.model.ComicChapters;
import com.velravik.bigcat.model.DownloadEvent;
import com.velravik.bigcat.records.Citation;
import com.path.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Shows the chapters of one comic below a header with the comic's details.
 */
public class ChapterListFragment extends SwipeRefreshListFragment {
    /**
     * The same key carries the Citation into this fragment and the chosen chapter into
     * ImagePagerActivity.
     */
    public static final String ARG_ITEM_ID = "item_id";

    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * Last position given to setActivatedPosition; onSaveInstanceState writes it only when it is
     * valid.
     */
    private int activatedPosition = ListView.INVALID_POSITION;

    /**
     * Obtained from getLargeJobQueue(); only RefreshJob work goes here, while downloads and
     * cleanups use jobManager.
     */
    private JobManager loadJobManager;
    private View headerView;
    /**
     * Set only when the arguments contain ARG_ITEM_ID; the other methods read comic.key and
     * comic.url directly, so that argument is required.
     */
    Citation comic;
    /**
     * Package-visible so ChapterActionModeCallback can read chapters; the adapter index is the
     * list position minus 1 because of the header.
     */
    ChapterAdapter adapter;

    /**
     * Also used by ChapterActionModeCallback to schedule DownloadJob and CleanJob work.
     */
    JobManager jobManager;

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

    // Shows stored chapters when allowed, otherwise queues a refresh job.
    private void refreshChapters(Boolean reload) {
        // A reload call uses the local ComicStore copy when one exists; a swipe (reload false) or
        // an unstored comic queues a RefreshJob instead, and the refresh indicator is cleared in
        // onEventMainThread(ComicChapters).
        if (reload && ComicStore.isMangaStored(comic)) {
            adapter.clear();
            adapter.addAll(ComicStore.listChapterInfos(comic));
        } else {
            loadJobManager.addJobInBackground(new RefreshJob(comic));
        }
    }

    private void stopRefreshing() {
        setRefreshing(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The header binds the comic's key to text1 and its title to text2, and loads the image at
        // comic.url, showing cancel_128 while loading and on error.
        TextView title = (TextView) headerView.findViewById(android.R.id.text1);
        TextView summary = (TextView) headerView.findViewById(android.R.id.text2);
        ImageView icon = (ImageView) headerView.findViewById(android.R.id.icon);
        title.setText(comic.key);
        summary.setText(comic.title);
        Picasso.with(getActivity()).load(comic.url).placeholder(R.drawable.cancel_128).error(R.drawable.cancel_128).into(icon);

        // Modal multiple choice starts the action mode on long press; the header holds position 0,
        // so both this fragment and the callback subtract 1 from positions.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        getListView().setMultiChoiceModeListener(new ChapterActionModeCallback(this));
        // The header is added before setListAdapter, which older ListView versions require.
        getListView().addHeaderView(headerView);
        getListView().setFastScrollEnabled(true);
        setListAdapter(adapter);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        jobManager = Application.getInstance().getJobQueue();
        loadJobManager = Application.getInstance().getLargeJobQueue();
        // Inflated without a parent because the ListView it will join does not exist yet in
        // onCreate.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.adapter_chapter_header, null);
        adapter = new ChapterAdapter(getActivity(), new ArrayList<>());
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            comic = (Citation) getArguments().getSerializable(ARG_ITEM_ID);
            getActivity().setTitle(comic.key);
        }

        // Registered for the fragment's whole life and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any Throwable from unregister is swallowed so onDestroy always completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onEventMainThread(ComicChapters event) {
        // Events for other comics are ignored; a null item list keeps the current rows but still
        // stops the refresh indicator.
        if (comic.key.equals(event.getComic().key)) {
            if (AdConfig.debug)
                Log.e("ChapterListFragment:RefreshEvent", event.getComic().key);
            if (event.getItems() != null) {
                adapter.clear();
                adapter.addAll(event.getItems());
            }

            stopRefreshing();
        }
    }

    /**
     * TYPE_CHAPTER events match on the comic key and TYPE_ITEM events on the chapter's title
     * compared with the comic key; either match reloads the rows from ComicStore, and TYPE_REFRESH
     * is ignored here.
     */
    public void onEventMainThread(DownloadEvent event) {
        if (event.getType() == DownloadEvent.TYPE_CHAPTER) {
            if (comic.key.equals(event.getComic().key)) {
                if (AdConfig.debug)
                    Log.e("ChapterListFragment:UIEvent", event.getComic().key);
                adapter.clear();
                adapter.addAll(ComicStore.listChapterInfos(comic));
            }
        } else if (event.getType() == DownloadEvent.TYPE_ITEM) {
            if (comic.key.equals(event.getChapter().title)) {
                if (AdConfig.debug)
                    Log.e("ChapterListFragment:UIEvent", event.getChapter().title);
                adapter.clear();
                adapter.addAll(ComicStore.listChapterInfos(comic));
            }
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Position 0 is the header view, not a chapter.
        if (position > 0) {
            // Stored comics use the status cycle; for an unstored comic the click opens the reader
            // with the chapter straight away.
            if (ComicStore.isMangaStored(comic)) {
                // Click cycle: idle becomes queued with a DownloadJob, queued becomes paused,
                // paused becomes queued with a new DownloadJob, and done is marked read and opened
                // in ImagePagerActivity.
                switch (ComicStore.getChapterStatus(adapter.getItem(position - 1))) {
                    case ComicStore.STATUS_IDLE:
                        ComicStore.setChapterStatus(adapter.getItem(position - 1), ComicStore.STATUS_QUEUED);
                        jobManager.addJobInBackground(new DownloadJob(adapter.getItem(position - 1)));
                        break;
                    case ComicStore.STATUS_QUEUED:
                        ComicStore.setChapterStatus(adapter.getItem(position - 1), ComicStore.STATUS_PAUSED);
                        break;
                    case ComicStore.STATUS_PAUSED:
                        ComicStore.setChapterStatus(adapter.getItem(position - 1), ComicStore.STATUS_QUEUED);
                        jobManager.addJobInBackground(new DownloadJob(adapter.getItem(position - 1)));
                        break;
                    case ComicStore.STATUS_DONE:
                        ComicStore.markChapterRead(adapter.getItem(position - 1));
                        Intent readIntent = new Intent(getActivity(), ImagePagerActivity.class);
                        readIntent.putExtra(ARG_ITEM_ID, adapter.getItem(position - 1));
                        startActivity(readIntent);
                    default:
                        // Nothing to do
                }

                // Posted after every status branch, including done, so subscribers re-read the
                // store.
                EventBus.getDefault().post(new DownloadEvent(DownloadEvent.TYPE_ITEM, adapter.getItem(position - 1)));
            } else {
                Intent readIntent = new Intent(getActivity(), ImagePagerActivity.class);
                readIntent.putExtra(ARG_ITEM_ID, adapter.getItem(position - 1));
                startActivity(readIntent);
            }
        }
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

        // Restores the checked row saved by onSaveInstanceState; a missing key means no row was
        // activated.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }

        // Swipe-to-refresh always asks for fresh data and bypasses the stored copy.
        setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshChapters(false);
            }
        });

        // The first load prefers the stored chapters when the comic is in ComicStore.
        refreshChapters(true);
    }
}
