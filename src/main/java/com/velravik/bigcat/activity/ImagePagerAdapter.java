package com.velravik.bigcat.activity;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velravik.bigcat.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

class ImagePagerAdapter extends PagerAdapter {
    /**
     * Source of imageLoader, displayOptions and the context used for toasts.
     */
    final ImagePagerActivity activity;
    private String[] imageUrls;
    private LayoutInflater inflater;

    ImagePagerAdapter(ImagePagerActivity activity, String[] imageUrls) {

        super();
        this.activity = activity;
        this.imageUrls = imageUrls;
        // Fetched once here rather than for every page.
        inflater = activity.getLayoutInflater();
    }

    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        // The object is the View that instantiateItem returned as the page key.
        viewgroup.removeView((View) obj);
    }

    public int getCount() {
        // Zero URLs means zero pages.
        return imageUrls.length;
    }

    public Object instantiateItem(ViewGroup viewgroup, int i) {
        // Inflated detached so addView below can give it full width and height.
        View view = inflater.inflate(R.layout.adapter_pager, viewgroup, false);
        assert view != null;
        ImageViewTouch imageviewtouch = (ImageViewTouch) view.findViewById(R.id.image);
        // Starts each image fitted to the screen before any pinch zoom.
        imageviewtouch.setDisplayType(DisplayType.FIT_TO_SCREEN);

        // Captured by the listener, so it must be final.
        final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);
        // Positions requested by the pager are always below getCount(), keeping imageUrls[i]
        // valid; the callbacks below run as the load progresses.
        activity.imageLoader.displayImage(imageUrls[i], imageviewtouch,
                activity.displayOptions,
                new SimpleImageLoadingListener() {
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        spinner.setVisibility(View.GONE);
                    }

                    public void onLoadingFailed(String s, View view, FailReason failreason) {
                        String msg = null;

                        // Turns the failure type into a short message for the toast, then hides
                        // the spinner so the page does not look busy forever.
                        switch (failreason.getType()) {
                            case IO_ERROR:
                                msg = "IO Error";
                                break;
                            case DECODING_ERROR:
                                msg = "Image Decode Error";
                                break;
                            case NETWORK_DENIED:
                                msg = "Network Error";
                                break;
                            case OUT_OF_MEMORY:
                                msg = "Out Of Memory";
                                break;
                            case UNKNOWN:
                                msg = "Unknown Error";
                                break;
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        spinner.setVisibility(View.GONE);
                    }

                    public void onLoadingStarted(String s, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }
                });
        // The adapter, not the pager, adds each page view to the container.
        viewgroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem uses the view as its own key, so a page matches only its own view.
        return view.equals(obj);
    }

    public void restoreState(Parcelable parcelable, ClassLoader classloader) {
    }

    /**
     * Returning null tells the pager there is nothing to keep across re-creation.
     */
    public Parcelable saveState() {
        return null;
    }
}
