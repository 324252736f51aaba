/*
 * Sets up app-wide services when the process starts and lets other code reach them. onCreate
 * configures the shared image loader that the list adapters use for posters, and stores the
 * application context in a static field. It then prepares the network and Joda-Time helpers, asks
 * the API for ad and screen settings, and writes the answer into AppPreferences. The Analytics
 * tracker is built only on first request. MultiDex is installed in attachBaseContext, which the
 * platform runs before onCreate.
 */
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
import com.sollano.android.apps.ukmovnow.utils.AppUtils;
import com.sollano.android.apps.ukmovnow.utils.webservice.NetworkManager;
import com.sollano.android.apps.ukmovnow.utils.webservice.ResponseListener;

import net.danlew.android.joda.JodaTimeAndroid;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UkMOVNow extends Application {
    /**
     * Static copy of the application context, set in onCreate; both static getters return null
     * until then.
     */
    private static Context mContext;

    private Tracker mTracker;
    private AppPreferences session;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // The first caller builds the tracker from the global_tracker XML config and later callers
        // get that same instance; synchronized so two threads cannot each build one.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    private void initImageLoader(Context context) {
        // Thread priority 3 sits below Java's normal 5, so loader threads run below normal
        // priority. Only one size of each image is kept in memory, and disk files are named by the
        // MD5 of their URI. The disk cache holds 50 * 1024 * 1024 = 52,428,800 bytes. LIFO loads
        // the most recently requested image first, so rows just scrolled into view come before
        // rows already scrolled past.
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
        // Must run before any adapter calls ImageLoader.getInstance().displayImage, which does not
        // work on a loader that was never initialised.
        initImageLoader(getApplicationContext());
        mContext = getApplicationContext();
        NetworkManager.getInstance(this);
        JodaTimeAndroid.init(this);
        // Created before loadAppSettings because the response callback writes into session.
        session = new AppPreferences(this);
        loadAppSettings();
    }

    /**
     * Stores the ad settings that the API serves, which the screens read from AppPreferences. A
     * failed or refused answer leaves the stored values as they are.
     */
    private void loadAppSettings() {
        Map<String, String> postParams = new HashMap<>();
        // The username "-1" goes both into the post body and into the token built for the settings
        // URL.
        postParams.put("username", "-1");

        NetworkManager.getInstance(this).sendRequest("get_app_settings",
                AppUtils.createRequestToken(this, "http://server.example/api/index.php?case=get_app_settings", "-1"),
                postParams, new ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(Boolean isSuccess, JSONObject response) {
                        try {
                            // isSuccess is checked for null before unboxing. A true flag still
                            // needs a positive "success" field, so 0 or a negative value stores
                            // nothing.
                            if (isSuccess != null && isSuccess && response.getInt("success") > 0) {
                                // Each getter throws JSONException on a missing or mistyped key,
                                // and setters that already ran keep their values. So an answer
                                // that lacks "fav_screen" still stores banner_ad and inter_ad but
                                // nothing after them.
                                JSONObject settings = response.getJSONObject("msg");
                                session.setBannerAd(settings.getString("banner_ad"));
                                session.setInterAd(settings.getString("inter_ad"));
                                session.setFavScreen(settings.getBoolean("fav_screen"));
                                session.setSearchScreen(settings.getBoolean("search_screen"));
                                session.setPlayerScreen(settings.getBoolean("player_screen"));
                                session.setMainScreenSelectedAd(settings.getString("main_screen_selected_ad"));
                                session.setFavScreenSelectedAd(settings.getString("fav_screen_selected_ad"));
                                session.setSearchScreenSelectedAd(settings.getString("search_screen_selected_ad"));
                                session.setPlayerScreenSelectedAd(settings.getString("player_screen_selected_ad"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files. It sits here because attachBaseContext runs before
        // onCreate and before any code in those files is needed.
        android.support.multidex.MultiDex.install(this);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Reads the same field as getContext, so it is also null before onCreate runs.
     */
    public static Context getAppContext() {
        return mContext;
    }
}
