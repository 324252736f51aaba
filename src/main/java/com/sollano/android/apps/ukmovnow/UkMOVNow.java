package com.sollano.android.apps.ukmovnow;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sollano.android.apps.ukmovnow.utils.AppPreferences;
import com.sollano.android.apps.ukmovnow.utils.webservice.NetworkManager;

import net.danlew.android.joda.JodaTimeAndroid;

public class UkMOVNow extends Application {
    private static Context mContext;

    private Tracker mTracker;
    private AppPreferences session;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Created on first call and reused after that. The method is synchronized so callers on
        // different threads share one tracker instead of each creating their own.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    private void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
        // Assigned only here, so getContext() and getAppContext() return null until onCreate has
        // run. After that, both return the same application context.
        mContext = getApplicationContext();
        NetworkManager.getInstance2(this);
        JodaTimeAndroid.init(this);
        session = new AppPreferences(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public static Context getAppContext() {
        return mContext;
    }
}
