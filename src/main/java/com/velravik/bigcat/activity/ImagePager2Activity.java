/*
 * A full-screen image pager with previous and next buttons and a "current/total" label that fade
 * in on interaction and fade out after two seconds. Touches on the HackyViewPager and the
 * indicator's page callbacks each post a ClickEvent on EventBus. onEventMainThread answers each
 * one by updating the controls and restarting the hide timer. The activity registers with EventBus
 * in onCreate, and onDestroy unregisters it and cancels any pending hide. The menu offers sharing,
 * an orientation lock and clearing the image caches, and the volume keys move between pages.
 */
package com.velravik.bigcat.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.R;
import com.velravik.bigcat.util.StringUtil;
import com.velravik.bigcat.model.ClickEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.UnderlinePageIndicator;

import de.greenrobot.event.EventBus;

public class ImagePager2Activity extends AdActivity implements View.OnClickListener {

    private static final String LOG_TAG = "ImagePager2Activity";

    private static final String PHOTO_BROWSER_TITLE = "Photo Browser";

    public static final String EXTRA_ITEM_ID = "item_id";

    /**
     * The Bundle key for the pager position: onSaveInstanceState writes it and onCreate reads it
     * into activatedPosition.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    String itemId;

    HackyViewPager pager;

    UnderlinePageIndicator indicator;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions displayOptions;

    /**
     * The zero-based page index; it stays 0 unless it is restored from saved state.
     */
    int activatedPosition = 0;

    /**
     * The total page count; updateControls uses it to decide whether next is possible and to build
     * the label.
     */
    int pageCount = 0;

    private View nextButton;

    private View prevButton;

    private TextView indexTotalView;

    /**
     * Each control has its own fade-out and fade-in animation; the 500 ms duration is set right
     * before each start.
     */
    private final Animation fadeOutNext = new AlphaAnimation(1, 0);

    private final Animation fadeOutPrev = new AlphaAnimation(1, 0);

    private final Animation fadeOutIndex = new AlphaAnimation(1, 0);

    private final Animation fadeInNext = new AlphaAnimation(0, 1);

    private final Animation fadeInPrev = new AlphaAnimation(0, 1);

    private final Animation fadeInIndex = new AlphaAnimation(0, 1);

    /**
     * Together with hideControlsTask, this runs hideControls once after the delay that
     * scheduleHideControls sets.
     */
    private final Handler hideHandler = new Handler();

    private final Runnable hideControlsTask = new Runnable() {

        @Override
        public void run() {
            hideControls();
        }

    };

    /**
     * Builds a plain-text ACTION_SEND intent. Its subject is the browser title, and its text is
     * the string decoded by StringUtil with "/" appended.
     */
    private Intent createShareIntent() {

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, PHOTO_BROWSER_TITLE);

        shareIntent.putExtra(Intent.EXTRA_TEXT,
                new String(StringUtil.decode("aHR0cDovL3d3dy5tYW5nYXNlYXJjaGVyLmNvbQ==")) + "/");

        return shareIntent;

    }

    private void initControls(View v) {
        nextButton = v.findViewById(R.id.next_image);
        prevButton = v.findViewById(R.id.prev_image);
        indexTotalView = (TextView) v.findViewById(R.id.index_total);

        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        indexTotalView.setOnClickListener(this);
    }

    /**
     * Fades each button in or out depending on whether a move that way is possible, always shows
     * the label, and rewrites the label from the current item. Example: on item 0 of 5, canGoLeft
     * is false, so prev fades out if it is visible; canGoRight is true because 0 < 4; the label
     * reads "1/5". A control animates only when its visibility changes, so repeated calls do not
     * restart the fades.
     */
    private void updateControls() {
        lastInterstitialShowTime = System.currentTimeMillis();
        boolean canGoLeft = pager.getCurrentItem() > 0;
        boolean canGoRight = pager.getCurrentItem() < (pageCount - 1);
        boolean showingPrev = prevButton.getVisibility() == View.VISIBLE;
        boolean showingNext = nextButton.getVisibility() == View.VISIBLE;
        boolean showingIndex = indexTotalView.getVisibility() == View.VISIBLE;

        if (canGoLeft && !showingPrev) {
            fadeInPrev.setDuration(500);
            prevButton.startAnimation(fadeInPrev);
            prevButton.setVisibility(View.VISIBLE);
        } else if (!canGoLeft && showingPrev) {
            fadeOutPrev.setDuration(500);
            prevButton.startAnimation(fadeOutPrev);
            prevButton.setVisibility(View.GONE);
        }

        if (canGoRight && !showingNext) {
            fadeInNext.setDuration(500);
            nextButton.startAnimation(fadeInNext);
            nextButton.setVisibility(View.VISIBLE);
        } else if (!canGoRight && showingNext) {
            fadeOutNext.setDuration(500);
            nextButton.startAnimation(fadeOutNext);
            nextButton.setVisibility(View.GONE);
        }

        if (!showingIndex) {
            fadeInIndex.setDuration(500);
            indexTotalView.startAnimation(fadeInIndex);
            indexTotalView.setVisibility(View.VISIBLE);
        }

        int index = pager.getCurrentItem() + 1;
        indexTotalView.setText(index + "/" + pageCount);

    }

    /**
     * Fades out only the controls that are visible and leaves them INVISIBLE, so the next
     * updateControls call brings them back.
     */
    final void hideControls() {

        if (nextButton.getVisibility() == View.VISIBLE) {

            fadeOutNext.setDuration(500);
            nextButton.startAnimation(fadeOutNext);
            nextButton.setVisibility(View.INVISIBLE);

        }

        if (prevButton.getVisibility() == View.VISIBLE) {

            fadeOutPrev.setDuration(500);
            prevButton.startAnimation(fadeOutPrev);
            prevButton.setVisibility(View.INVISIBLE);

        }

        if (indexTotalView.getVisibility() == View.VISIBLE) {

            fadeOutIndex.setDuration(500);
            indexTotalView.startAnimation(fadeOutIndex);
            indexTotalView.setVisibility(View.INVISIBLE);

        }

    }

    private void scheduleHideControls() {

        // Removing the pending task first restarts the two-second countdown on each event, so
        // hides do not stack.
        hideHandler.removeCallbacks(hideControlsTask);
        hideHandler.postDelayed(hideControlsTask, 2000);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.next_image:
            if (AdConfig.debug) {
                Log.e(LOG_TAG, "onClick:next_image");
            }
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            break;
        case R.id.prev_image:
            if (AdConfig.debug) {
                Log.e(LOG_TAG, "onClick:prev_image");
            }
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            break;

        case R.id.index_total:
            if (AdConfig.debug) {
                Log.e(LOG_TAG, "onClick:index_total");
            }
            break;

        default:
            if (AdConfig.debug) {
                Log.e(LOG_TAG, "onClick:default");
            }
            break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and adContainer is looked up before super.onCreate, so the field is
        // already assigned while the superclass's onCreate runs.
        this.setContentView(R.layout.activity_pager);
        this.adContainer = (LinearLayout) super.findViewById(R.id.ad);
        super.onCreate(savedInstanceState);

        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Bundle bun = this.getIntent().getExtras();

        assert bun != null;
        initControls(this.findViewById(R.id.rootLayout));

        // Registration happens before the pager and its listener are set up, so the first
        // ClickEvent they post reaches onEventMainThread.
        EventBus.getDefault().register(this);

        this.itemId = (String) this.getIntent().getSerializableExtra(EXTRA_ITEM_ID);

        this.setTitle(PHOTO_BROWSER_TITLE);

        if (savedInstanceState != null) {

            this.activatedPosition = savedInstanceState.getInt(STATE_ACTIVATED_POSITION);

        }

        // Empty URIs and failed loads both show cancel_128. RGB_565 stores two bytes per pixel,
        // half of what ARGB_8888 needs.
        this.displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.cancel_128)
                .showImageOnFail(R.drawable.cancel_128).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        this.pager = (HackyViewPager) this.findViewById(R.id.pager);

        this.indicator = (UnderlinePageIndicator) this.findViewById(R.id.indicator);

        // Each of the three callbacks posts a ClickEvent, so paging shows the controls and
        // restarts the hide timer.
        this.indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

                if (AdConfig.debug) {
                    Log.e(LOG_TAG, "onPageScrollStateChanged");
                }

                EventBus.getDefault().post(new ClickEvent());

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if (AdConfig.debug) {
                    Log.e(LOG_TAG, "onPageScrolled");
                }

                EventBus.getDefault().post(new ClickEvent());

            }

            @Override
            public void onPageSelected(int position) {

                if (AdConfig.debug) {
                    Log.e(LOG_TAG, "onPageSelected");
                }

                EventBus.getDefault().post(new ClickEvent());

            }
        });

        // The images are loaded by LocalImageLoadTask, which is handed this activity.
        new LocalImageLoadTask(this).execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.menu_pager, menu);

        final MenuItem shareItem = menu.findItem(R.id.menu_pager_share_action);

        final ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();

        shareActionProvider.setShareHistoryFileName("share_history.xml");

        shareActionProvider.setShareIntent(this.createShareIntent());

        return true;

    }

    @Override
    protected void onDestroy() {

        if (AdConfig.debug) {
            Log.e(LOG_TAG, "onDestroy");
        }

        // Any error from unregistering is swallowed, so the hide task is still cancelled and
        // super.onDestroy is still reached.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
        }
        // Without this, a pending task could run hideControls after the activity has been
        // destroyed.
        this.hideHandler.removeCallbacks(this.hideControlsTask);

        super.onDestroy();

    }

    /**
     * Runs on the main thread for each ClickEvent, including those from HackyViewPager touches and
     * the page listener.
     */
    public void onEventMainThread(ClickEvent event) {

        if (AdConfig.debug) {

            Log.e(LOG_TAG, "onEventMainThread:ClickEvent");

        }
        this.updateControls();
        this.scheduleHideControls();
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {

        switch (keyCode) {
        // The volume keys turn pages and return true, which consumes the key. ViewPager clamps the
        // index, so volume up on the last page stays there.
        case KeyEvent.KEYCODE_VOLUME_UP:
            this.pager.setCurrentItem(this.pager.getCurrentItem() + 1);
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            this.pager.setCurrentItem(this.pager.getCurrentItem() - 1);
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
        case R.id.menu_pager_action_lock:
            // This is a toggle. NOSENSOR fixes the orientation and shows the lock icon; choosing
            // it again returns to UNSPECIFIED and shows the unlock icon.
            if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                item.setIcon(R.drawable.unlock_32);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                item.setIcon(R.drawable.lock_32);
            }
            break;
        case R.id.menu_pager_clear_cache:
            // Clears both the memory cache and the disk cache of the shared ImageLoader.
            this.imageLoader.clearMemoryCache();
            this.imageLoader.clearDiskCache();
            break;
        default:
            returnVal = false;
        }

        return returnVal;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saves the item the pager shows right now, read from the pager rather than from
        // activatedPosition.
        outState.putInt(STATE_ACTIVATED_POSITION, this.pager.getCurrentItem());

    }

}
