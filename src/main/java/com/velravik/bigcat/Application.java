/*
 * Sets up process-wide services when the app starts: the constructor publishes the instance
 * through a static field, and onCreate runs the base class setup, configures the shared image
 * loader, builds two job queues, then registers the Parse installation with a channel list. The
 * two queues differ only in their maximum consumer count. They are exposed through getters and
 * stay null until onCreate has run, so callers must not use them earlier.
 */
package com.velravik.bigcat;

import android.content.Context;
import android.util.Log;

import com.velravik.bigcat.cache.ComicStore;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

public class Application extends com.activeandroid.app.Application {
    /**
     * Set in the constructor, so getInstance returns null until the framework has built this
     * object.
     */
    private static Application instance;
    private JobManager jobQueue;
    /**
     * Same setup as jobQueue but allows up to 10 consumers instead of 5.
     */
    private JobManager largeJobQueue;

    public Application() {
        super();
        instance = this;
    }

    /**
     * Static and context-driven, so it can be called without an Application instance.
     */
    public static void initImageLoader(Context context) {
        // Five loader threads run two steps below normal priority, downloads time out after 5000
        // ms to connect and 10000 ms to read, disk files are named by MD5 hash, and LIFO order
        // loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 10 * 1000))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static Application getInstance() {
        return instance;
    }

    private void initJobQueue() {
        // Messages pass through String.format, so each log text is treated as a format pattern
        // filled from args.
        Configuration config = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private static final String TAG = "JOBS";

                    @Override
                    public boolean isDebugEnabled() {
                        // Returning true makes every debug line reach the log.
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Log.d(TAG, String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.e(TAG, String.format(text, args), t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Log.e(TAG, String.format(text, args));
                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(5)//up to 5 consumers at a time
                .loadFactor(1)//1 job per consumer
                .consumerKeepAlive(120)//wait 2 minute
                .build();
        jobQueue = new JobManager(this, config);
    }

    /**
     * Mirrors initJobQueue except for the higher consumer ceiling.
     */
    private void initLargeJobQueue() {
        Configuration config = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private static final String TAG = "JOBS";

                    @Override
                    public boolean isDebugEnabled() {
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Log.d(TAG, String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Log.e(TAG, String.format(text, args), t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Log.e(TAG, String.format(text, args));
                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(10)//up to 10 consumers at a time
                .loadFactor(1)//1 job per consumer
                .consumerKeepAlive(120)//wait 2 minute
                .build();
        largeJobQueue = new JobManager(this, config);
    }

    public JobManager getJobQueue() {
        return jobQueue;
    }

    public JobManager getLargeJobQueue() {
        return largeJobQueue;
    }

    @Override
    public void onCreate() {
        // The base class setup from ActiveAndroid runs before any of this class's own services are
        // built.
        super.onCreate();
        // The application context is passed so the loader never holds on to an activity.
        initImageLoader(this.getApplicationContext());
        initJobQueue();
        initLargeJobQueue();

        // Parse must be initialized before the current installation can be fetched on the next
        // line.
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("channels", ComicStore.buildChannelList());
        // The save runs in the background, so onCreate returns without waiting for it.
        installation.saveInBackground();
    }
}
