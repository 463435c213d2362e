/*
 * Shows a chapter's pages in a swipeable pager, with previous and next buttons and a "page/total"
 * label over the images. Every page-change callback from the indicator posts a ClickEvent on the
 * default EventBus. This activity receives the event in onEventMainThread, which fades the
 * controls in and restarts a two-second timer that fades them out again. The volume keys and the
 * arrow buttons also move the pager by one page. The action bar adds a share intent, an
 * orientation lock toggle and a cache clear, and the pager position survives recreation through
 * the saved state.
 */
package com.velravik.bigcat.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.R;
import com.velravik.bigcat.cache.ComicStore;
import com.velravik.bigcat.util.StringUtil;
import com.velravik.bigcat.model.ClickEvent;
import com.velravik.bigcat.records.Citation;
import com.velravik.bigcat.records.Excerpt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.UnderlinePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImagePagerActivity extends AdActivity implements View.OnClickListener {
	private static final String TAG = "ImagePagerActivity";
	
	public static final String ITEM_ID = "item_id";
	
	private static final String ACTIVATED_POSITION = "activated_position";
 
    /**
     * Pager that holds one page per image. showControls reads it to decide which arrows to show.
     */
    HackyViewPager pager;
    
    Excerpt item;

    Citation detail;
  
    UnderlinePageIndicator indicator;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    DisplayImageOptions displayOptions;
    
    /**
     * Position restored from saved state in onCreate. It is 0 on a fresh start.
     */
    int activatedPosition = 0;
    
    /**
     * Total pages, used to hide the next arrow on the last page and in the "n/total" label. While
     * it is still 0, needShowNext is false.
     */
    int pageCount = 0;
    
	private View nextImage;
	private View prevImage;
	private TextView indexTotal;
	/**
	 * There is one animation object per view and direction, so a fade on one control never
	 * restarts the fade running on another.
	 */
	private final Animation fadeOutNextAnim = new AlphaAnimation(1, 0);
	private final Animation fadeOutPrevAnim = new AlphaAnimation(1, 0);
	private final Animation fadeOutIndexAnim = new AlphaAnimation(1, 0);
	private final Animation fadeInNextAnim = new AlphaAnimation(0, 1);
	private final Animation fadeInPrevAnim = new AlphaAnimation(0, 1);
	private final Animation fadeInIndexAnim = new AlphaAnimation(0, 1);

	private final Handler hideHandler = new Handler();
	/**
	 * Runs on the main looper through hideHandler, so hideControls touches the views on the UI
	 * thread.
	 */
	private final Runnable hideControlsTask = new Runnable() {

		@Override
		public void run() {
			hideControls();
		}
	};
    
	/**
	 * Builds a plain-text share message from the chapter's title and author. Each part is
	 * URL-encoded, and encode's "+" for spaces is turned into "%20", so "Big Cat" becomes
	 * "Big%20Cat". If encoding throws, the path stays empty and the message is still sent without
	 * it.
	 */
	private Intent createShareIntent() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		String path="";
		try {
			path = "/c/"+URLEncoder.encode(item.title, "utf-8").replace("+", "%20")+"/"+URLEncoder.encode(item.author, "utf-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		share.putExtra(Intent.EXTRA_SUBJECT, item.title+" : New Chapter Updated!");
		share.putExtra(Intent.EXTRA_TEXT,
				item.title+" : New Chapter Updated!\n"+item.author + " : "+ new String(StringUtil.decode("aHR0cDovL3d3dy5tYW5nYXNlYXJjaGVyLmNvbQ=="))+path);
		return share;
	}
	
	/**
	 * Looks up the three overlay controls and routes their clicks to onClick. It must run before
	 * showControls or hideControls, which dereference these fields.
	 */
	private void bindViews(View view) {
		nextImage = view.findViewById(R.id.next_image);
		prevImage = view.findViewById(R.id.prev_image);
		indexTotal = (TextView) view.findViewById(R.id.index_total);
		nextImage.setOnClickListener(this);
		prevImage.setOnClickListener(this);
		indexTotal.setOnClickListener(this);
	}
	
	/**
	 * Fades each control in or out only when its visibility has to change. For example, with 5
	 * pages on item 0, the previous arrow is hidden and the next arrow shows. On item 4 it is the
	 * reverse. The index label is always shown.
	 */
	private void showControls() {
		long now = System.currentTimeMillis();
		lastInterstitialShowTime = now;
		boolean needShowPrev = pager.getCurrentItem() > 0;
		boolean needShowNext = pager.getCurrentItem() < pageCount - 1;
		boolean nowShowPrev = prevImage.getVisibility() == View.VISIBLE;
		boolean nowShowNext = nextImage.getVisibility() == View.VISIBLE;
		boolean nowShowIndex = indexTotal.getVisibility() == View.VISIBLE;
		
		if (needShowPrev && !nowShowPrev) {
			fadeInPrevAnim.setDuration(500);
			prevImage.startAnimation(fadeInPrevAnim);
			prevImage.setVisibility(View.VISIBLE);
		} else if (!needShowPrev && nowShowPrev) {
			fadeOutPrevAnim.setDuration(500);
			prevImage.startAnimation(fadeOutPrevAnim);
			// Here an arrow that no longer applies becomes GONE. hideControls uses INVISIBLE
			// instead, so a later showControls still fades it back in from that state.
			prevImage.setVisibility(View.GONE);
		}
		
		if (needShowNext && !nowShowNext) {
			fadeInNextAnim.setDuration(500);
			nextImage.startAnimation(fadeInNextAnim);
			nextImage.setVisibility(View.VISIBLE);
		} else if (!needShowNext && nowShowNext) {
			fadeOutNextAnim.setDuration(500);
			nextImage.startAnimation(fadeOutNextAnim);
			nextImage.setVisibility(View.GONE);
		}
		if (!nowShowIndex) {
			fadeInIndexAnim.setDuration(500);
			indexTotal.startAnimation(fadeInIndexAnim);
			indexTotal.setVisibility(View.VISIBLE);
		}
		
		// The additions run left to right, so 1 + 2 is computed as an integer before the string
		// joins. Item 2 of 5 reads "3/5", not "12/5".
		indexTotal.setText(1 + pager.getCurrentItem() + "/"
				+ pageCount);
	}

	/**
	 * Fades out whichever controls are visible and leaves them INVISIBLE. Controls that are
	 * already hidden are left untouched, so no fade runs twice.
	 */
	final void hideControls() {
		if (nextImage.getVisibility() == View.VISIBLE) {
			fadeOutNextAnim.setDuration(500);
			nextImage.startAnimation(fadeOutNextAnim);
			nextImage.setVisibility(View.INVISIBLE);
		}

		if (prevImage.getVisibility() == View.VISIBLE) {
			fadeOutPrevAnim.setDuration(500);
			prevImage.startAnimation(fadeOutPrevAnim);
			prevImage.setVisibility(View.INVISIBLE);
		}
		
		if (indexTotal.getVisibility() == View.VISIBLE) {
			fadeOutIndexAnim.setDuration(500);
			indexTotal.startAnimation(fadeOutIndexAnim);
			indexTotal.setVisibility(View.INVISIBLE);
		}
	}
   
    /**
     * Cancels any pending hide before posting a new one, so a burst of events keeps the controls
     * up until 2000 ms after the last event.
     */
    private void scheduleHideControls() {
		hideHandler.removeCallbacks(hideControlsTask);
		hideHandler.postDelayed(hideControlsTask, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Moving past either end is left to the pager. The arrows are hidden at the ends anyway.
		case R.id.prev_image:
			if(AdConfig.debug)Log.e(TAG, "onClick:prev_image");
			pager.setCurrentItem(pager.getCurrentItem() - 1);
			break;
		case R.id.next_image:
			if(AdConfig.debug)Log.e(TAG, "onClick:next_image");
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			break;
		case R.id.index_total:
			if(AdConfig.debug)Log.e(TAG, "onClick:index_total");
			break;

		default:
			if(AdConfig.debug)Log.e(TAG, "onClick:default");
			break;
		}		
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// The layout is set and adContainer assigned before super.onCreate runs, so both are in
    	// place by the time AdActivity's own creation code executes.
    	setContentView(R.layout.activity_pager);
    	adContainer = (LinearLayout) findViewById(R.id.ad);
    	super.onCreate(savedInstanceState);
    	ActionBar aBar = getActionBar();
        aBar.setDisplayHomeAsUpEnabled(true);
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        
        Bundle bundle = getIntent().getExtras();
        assert bundle != null;
                
        bindViews(findViewById(R.id.rootLayout));
        
        // Registers for ClickEvent delivery. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        
        // The chapter comes from the launching intent's ITEM_ID extra. The title, the share text
        // and the detail lookup all depend on it.
        item = (Excerpt) getIntent().getSerializableExtra(ITEM_ID);
        
        detail = ComicStore.findMangaInfoOfChapter(item);
        
        setTitle(item.author);
        
        if (savedInstanceState != null) {
        	activatedPosition = savedInstanceState.getInt(ACTIVATED_POSITION);
        }
      
        // Failed or empty image URIs show the cancel icon. RGB_565 uses two bytes per pixel, half
        // of ARGB_8888, which cuts memory for large pages.
        displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.cancel_128)
			.showImageOnFail(R.drawable.cancel_128)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
               						
        pager = (HackyViewPager) findViewById(R.id.pager);
              
        indicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        // Any scroll state change, scroll step or page selection posts a ClickEvent, so swiping
        // alone brings the controls back and restarts the hide timer.
        indicator.setOnPageChangeListener(new OnPageChangeListener() {
        	
    	    public void onPageScrollStateChanged(int state) {
    	    	if(AdConfig.debug)Log.e(TAG, "onPageScrollStateChanged");
    	    	EventBus.getDefault().post(new ClickEvent());
    	    }

    	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	    	if(AdConfig.debug)Log.e(TAG, "onPageScrolled");
    	    	EventBus.getDefault().post(new ClickEvent());
    	    }

    	    public void onPageSelected(int position) {
    	    	if(AdConfig.debug)Log.e(TAG, "onPageSelected");
    	    	EventBus.getDefault().post(new ClickEvent());
    	    }
    	});
        
        new ImageUrlLoadTask(this).execute();
        
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) { 
    	super.onSaveInstanceState(outState);
    	// Saves the current page so onCreate can restore it into activatedPosition after
    	// recreation.
    	outState.putInt(ACTIVATED_POSITION, pager.getCurrentItem());
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_pager, menu);
		// The share intent is built once, when the menu is created. It reflects the chapter loaded
		// at that point.
		ShareActionProvider shareActionProvider = (ShareActionProvider) menu.findItem(R.id.menu_pager_share_action).getActionProvider();
		shareActionProvider.setShareHistoryFileName("share_history.xml");
		shareActionProvider.setShareIntent(createShareIntent());
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_pager_action_lock:
			// Toggles between locking to the current orientation (NOSENSOR) and following the
			// sensor again. The icon is swapped to match the new state.
			if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_NOSENSOR){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				item.setIcon(R.drawable.unlock_32);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				item.setIcon(R.drawable.lock_32);
			}
			break;
		case R.id.menu_pager_clear_cache:
			// Clears both the memory and disk caches of the shared ImageLoader instance, not only
			// this activity's images.
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();	
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

    @Override
	protected void onDestroy() {
    	if(AdConfig.debug)Log.e(TAG, "onDestroy");
    	// Unregistering is wrapped so that any failure from EventBus cannot stop the rest of
    	// destruction.
    	try {
    		EventBus.getDefault().unregister(this);
    	} catch (Throwable t) {
    		// ignored
    	}			

		// Drops a pending hide so the task cannot run against this activity after it is destroyed.
		hideHandler.removeCallbacks(hideControlsTask);	

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// Volume up goes forward and volume down goes back. Both keys are consumed, so they do not
		// change the volume here.
		case KeyEvent.KEYCODE_VOLUME_UP:
			pager.setCurrentItem(pager.getCurrentItem()+1);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			pager.setCurrentItem(pager.getCurrentItem()-1);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;

		}
		return handled;
	}

	/**
	 * Called on the main thread for each ClickEvent this activity posts. It shows the controls and
	 * then restarts the hide countdown.
	 */
	public void onEventMainThread(ClickEvent event) {
    	if(AdConfig.debug)Log.e(TAG, "onEventMainThread:ClickEvent");
    	showControls();
    	scheduleHideControls();
    }

}
