/*
 * Shows one manga category as a pull-to-refresh list and keeps it in step with background jobs
 * through EventBus. The category arrives as a serialized MangaCategory argument. onViewCreated
 * installs a RefreshListener and calls reloadItems(true), and a later pull calls
 * reloadItems(false). For the favourites category (value "_fav") the rows come straight from
 * ComicStore and a pull queues one RefreshJob per stored manga, while any other category queues a
 * MainJob. Results come back on the main thread as SourceComics, ComicChapters or DownloadEvent
 * events, which replace or redraw the adapter's rows, and some of them end the refresh spinner.
 */
package com.velravik.bigcat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.Application;
import com.velravik.bigcat.MangaCategory;
import com.velravik.bigcat.activity.ChapterListActivity;
import com.velravik.bigcat.adapter.MangaAdapter;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.cache.Manga;
import com.velravik.bigcat.e.MainJob;
import com.velravik.bigcat.e.RefreshJob;
import com.velravik.bigcat.model.ComicChapters;
import com.velravik.bigcat.model.DownloadEvent;
import com.velravik.bigcat.model.SourceComics;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MangaListFragment extends SwipeRefreshListFragment {
    private static final String TAG = "MangaListFragment";

    private JobManager jobManager;
    private MangaAdapter adapter;

    /**
     * Category this list shows, read from the ARG_ITEM_ID argument in onCreate; reloadItems and
     * every event handler branch on its _value.
     */
    private MangaCategory item;

    public static final String ARG_ITEM_ID = "item_id";
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * Row last marked checked, or INVALID_POSITION when none; it survives recreation through
     * STATE_ACTIVATED_POSITION in the saved state.
     */
    private int activatedPosition = ListView.INVALID_POSITION;

    /**
     * Checks the given row, or for INVALID_POSITION unchecks the row that was checked before, then
     * records the new position.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(activatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        activatedPosition = position;
    }

    /**
     * When isNewOperation is true, favourites fill at once from the store. When it is false (the
     * pull-to-refresh path), favourites queue a RefreshJob per stored manga and their results
     * arrive later as events. Other categories queue a MainJob either way, so their rows appear
     * only when the matching SourceComics event comes back.
     */
    void reloadItems(Boolean isNewOperation) {
        if (item._value.equals("_fav")) {
            if (isNewOperation) {
                adapter.clear();
                adapter.addAll(ComicStore.listAllMangaInfo());
            } else {
                List<Manga> mangaList = ComicStore.listMangaEntities();
                for (Manga m : mangaList) {
                    jobManager.addJobInBackground(new RefreshJob(m.toMangaInfo()));
                }
            }
        } else {
            jobManager.addJobInBackground(new MainJob(item));
        }
    }

    private void stopRefreshing() {
        setRefreshing(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdConfig.debug) {
            Log.e(TAG, "onCreate");
        }
        jobManager = Application.getInstance().getLargeJobQueue();
        // The adapter starts empty; only reloadItems and the event handlers put rows into it.
        adapter = new MangaAdapter(getActivity(), new ArrayList<>());
        setListAdapter(adapter);

        if (getArguments().containsKey(ARG_ITEM_ID)) {
            item = (MangaCategory) getArguments().getSerializable(
                    ARG_ITEM_ID);
        }
        // Registration lasts from onCreate to onDestroy, which is longer than the view's lifetime,
        // so handlers can run while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
            // ignore unregister failures
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Every MangaListFragment receives every SourceComics event, so only the list whose category
     * value matches replaces its rows and stops its spinner; a result for another tab's category
     * leaves this list untouched.
     */
    public void onEventMainThread(SourceComics comics) {
        if (item._value.equals(comics.getCategory()._value)) {
            if (AdConfig.debug) {
                Log.e(TAG + ":MainEvent", comics.getCategory()._value+" "+comics.getCategory()._name);
            }
            adapter.clear();
            adapter.addAll(comics.getComics());
            stopRefreshing();
        }
    }

    /**
     * Favourites reload all rows from ComicStore and stop the spinner that a pull started; other
     * categories keep their rows and only redraw them.
     */
    public void onEventMainThread(ComicChapters comicData) {
        if (item._value.equals("_fav")) {
            if (AdConfig.debug) {
                Log.e(TAG + ":RefreshEvent", comicData.getComic().key);
            }
            adapter.clear();
            adapter.addAll(ComicStore.listAllMangaInfo());
            stopRefreshing();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Download progress reloads the favourites rows from ComicStore but leaves the spinner as it
     * is; other categories only redraw.
     */
    public void onEventMainThread(DownloadEvent ev) {
        if (item._value.equals("_fav")) {
            // type 0 carries a comic, type 1 a chapter
            if (ev.getType() == DownloadEvent.TYPE_CHAPTER) {
                if (AdConfig.debug) {
                    Log.e(TAG + ":UIEvent", ev.getComic().key);
                }
            } else if (ev.getType() == DownloadEvent.TYPE_ITEM) {
                if (AdConfig.debug) {
                    Log.e(TAG + ":UIEvent", ev.getChapter().author);
                }
            }
            adapter.clear();
            adapter.addAll(ComicStore.listAllMangaInfo());
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position,
                                long id) {
        super.onListItemClick(listView, view, position, id);
        //chapterlist
        Intent detailIntent = new Intent(getActivity(), ChapterListActivity.class);
        // The adapter's item for the tapped row goes under the "item_id" extra of the
        // ChapterListActivity intent.
        detailIntent.putExtra("item_id", adapter.getItem(
                position));
        startActivity(detailIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is written when no row is checked, so onViewCreated finds no key and skips
        // restoring.
        if (activatedPosition != ListView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, activatedPosition);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restore the previously selected position if reopened
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }
        // setRefreshListener needs the swipe layout that SwipeRefreshListFragment.onCreateView
        // creates, and that method has already run by the time onViewCreated is called.
        setRefreshListener(new RefreshListener(this));
        reloadItems(true);
    }

}
