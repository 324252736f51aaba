package com.sollano.android.apps.ukmovnow;

import android.app.Application;
import android.content.Context;

import com.f.a.a.a.b.c_2;
import com.f.a.b.a.g_2;
import com.f.a.b.e_2;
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
        e_2 config = new e_2.a_2(context)
                .a(3)
                .a()
                .a(new c_2())
                .b(50 * 1024 * 1024)
                .a(g_2.LIFO)
                .b();
        com.f.a.b.d_2.a().a(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
        // Assigned only here, so getContext() and getAppContext() return null until onCreate has
        // run. After that, both return the same application context.
        mContext = getApplicationContext();
        NetworkManager.getInstance(this);
        JodaTimeAndroid.init(this);
        session = new AppPreferences(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.a.a_2.a(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public static Context getAppContext() {
        return mContext;
    }
}
