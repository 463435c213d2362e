/*
 * A ViewPager subclass that decides, for each horizontal drag, whether a zoomed image or the pager
 * should take it, and that can ignore swipes entirely. canScroll uses ViewPager's default rule
 * unless the child is a zoomed-in ImageViewTouch. In that case imageViewCanScroll compares the
 * bitmap's edges with the pager's visible bounds. swipeLocked is read by both touch handlers, and
 * every intercepted touch posts a ClickEvent on EventBus.
 */
package com.velravik.bigcat.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velravik.bigcat.AdConfig;
import com.velravik.bigcat.model.ClickEvent;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * ViewPager that lets zoomed ImageViewTouch pages scroll, can lock swiping,
 * and ignores the IllegalArgumentException that onInterceptTouchEvent may throw.
 */
public class HackyViewPager extends ViewPager {

    private static final String LOG_TAG = "HackyViewPager";

    /**
     * False by default; only toggleSwipeLock and setSwipeLocked change it.
     */
    private boolean swipeLocked = false;

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackyViewPager(Context context) {
        super(context);
    }

    /**
     * Reports whether the image still has hidden content in the drag direction, and returns false
     * when there is no bitmap rect. Example: dx = -30, rect.right = 1200 and pager right = 1080
     * give true, so the image keeps the drag and the page does not turn.
     */
    private boolean imageViewCanScroll(ImageViewTouch imageViewTouch, int direction) {

        final RectF rect = imageViewTouch.getBitmapRect();

        final Rect parentLocation = new Rect();

        this.getGlobalVisibleRect(parentLocation);

        if (rect == null) {

            return false;

        }

        if (AdConfig.debug) {

            Log.e(LOG_TAG, "imageViewTouchCanScroll: " + direction + " " + rect.left + " " + rect.right + " "
                    + parentLocation.left + " " + parentLocation.right);

        }

        if (direction < 0) {

            return rect.right > parentLocation.right;

        } else {

            return rect.left < parentLocation.left;

        }

    }

    public void toggleSwipeLock() {

        this.swipeLocked = !this.swipeLocked;

    }

    public void setSwipeLocked(boolean locked) {

        this.swipeLocked = locked;

    }

    public boolean getSwipeLocked() {

        return this.swipeLocked;

    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

        if (v instanceof ImageViewTouch) {

            final ImageViewTouch imageViewTouch = (ImageViewTouch) v;

            if (AdConfig.debug) {

                Log.e(LOG_TAG, "canScroll: " + imageViewTouch.getScale() + " " + imageViewTouch.getMinScale());

            }

            // At minimum scale the image is not zoomed, so the normal rule applies and swipes turn
            // pages.
            if (imageViewTouch.getScale() == imageViewTouch.getMinScale()) {

                return super.canScroll(v, checkV, dx, x, y);

            } else {

                return imageViewCanScroll(imageViewTouch, dx);

            }

        } else {

            return super.canScroll(v, checkV, dx, x, y);

        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (AdConfig.debug) {

            Log.e(LOG_TAG, "onInterceptTouchEvent");

        }

        // This is posted before the lock check, so a touch still sends a ClickEvent while swiping
        // is locked.
        EventBus.getDefault().post(new ClickEvent());

        if (!this.swipeLocked) {

            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        // When swiping is locked, or after the exception is caught, returning false leaves the
        // touch to the children.
        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (AdConfig.debug) {

            Log.e(LOG_TAG, "onTouchEvent");

        }

        if (!this.swipeLocked) {
            return super.onTouchEvent(event);
        }

        // While locked, the pager consumes no touches.
        return false;

    }

}
