/*
 * Shows the favorites screen: a toolbar with an up button, a ViewPager with two tabs of
 * favorite-channel and favorite-episode fragments, and ads chosen from stored preferences.
 * onCreate logs a screen view, inflates the layout and calls initViews. initViews reads
 * AppPreferences, finds the views, and runs loadAds before it connects the pager to the tabs.
 * loadAds shows either an AdinCube banner or an AdMob banner, and it may open an interstitial ad
 * or a link through openAdOrLink. The AdMob banner is kept in a field so that onDestroy can
 * release it.
 */
package com.sollano.android.apps.ukmovnow.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.adincube.sdk.BannerView;
import com.adincube.sdk.AdinCube;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.UkMOVNow;
import com.sollano.android.apps.ukmovnow.adapter.TabPagerAdapter;
import com.sollano.android.apps.ukmovnow.fragments.FavoriteChannelsFragment;
import com.sollano.android.apps.ukmovnow.fragments.FavoriteEpisodesFragment;
import com.sollano.android.apps.ukmovnow.utils.AppPreferences;
import com.sollano.android.apps.ukmovnow.utils.AppUtils;

public class FavoriteActivity extends AppCompatActivity {
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    private LinearLayout adContainer;
    private AppPreferences prefs;
    private BannerView bannerView;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker mTracker = ((UkMOVNow) getApplication()).getDefaultTracker();
        mTracker.setScreenName("FavoriteActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.activity_favorite);
        initViews();
    }


    private void initViews() {
        prefs = new AppPreferences(this);
        // When the main-screen ad choice is "adincube", the interstitial is initialised here,
        // before loadAds can reach AdinCube.Interstitial.show in openAdOrLink.
        if (prefs.getMainScreenSelectedAd().equals("adincube")) {
            String appKey = "YOUR_ADINCUBE_APP_KEY";
            AdinCube.setAppKey(appKey);
            AdinCube.Interstitial.init(this);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must come after it.
        getSupportActionBar().setTitle("Favorites");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bannerView = (BannerView) findViewById(R.id.bannerView);

        // loadAds reads prefs, bannerView and adContainer, so it must run after all three are set
        // above.
        loadAds();

        // The pager gets its adapter before setupWithViewPager, which builds the tabs from the
        // adapter's pages.
        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadAds() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The AdinCube branch loads into the layout's bannerView. Otherwise that view is hidden,
        // and an AdMob SMART_BANNER is built only when a banner ad unit id is stored.
        if (prefs.getMainScreenSelectedAd().equals("adincube")) {
            String appKey = "YOUR_ADINCUBE_APP_KEY";
            AdinCube.setAppKey(appKey);
            AdinCube.Banner.load(bannerView);
        } else {
            bannerView.setVisibility(View.GONE);
            if (prefs.getBannerAd().length() > 0 && !prefs.getBannerAd().equals("")) {
                adView = new AdView(this);
                adView.setAdUnitId(prefs.getBannerAd());
                adView.setAdSize(AdSize.SMART_BANNER);
                // initViews runs on the main thread during onCreate, so runOnUiThread performs
                // this addView immediately instead of posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adContainer.addView(adView);
                    }
                });
                adContainer.setVisibility(View.VISIBLE);
                adView.loadAd(adRequest);
            }
        }
        // The interstitial step runs only when the favorites-screen flag is on and an interstitial
        // value is stored. It fires on every creation of this activity, including recreation.
        if (prefs.isFavScreen() && prefs.getInterAd().length() > 0 && !prefs.getInterAd().equals("")) {
            openAdOrLink();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes this screen; super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner, so that it keeps no hold on this screen.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees when this screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void openAdOrLink(){
        // Chooses by the favorites-screen ad setting: "ourad" hands off to AppUtils.openOurAd,
        // "adincube" shows the AdinCube interstitial, and any other value opens the stored
        // interstitial value as a link.
        if (prefs.getFavScreenSelectedAd().equals("ourad")) {
            AppUtils.openOurAd(this);
        } else if (prefs.getFavScreenSelectedAd().equals("adincube")) {
            AdinCube.Interstitial.show(this);
        } else {
            AppUtils.openLink(this, prefs.getInterAd());
        }
    }

    private Fragment getMoviesFragment() {
        return new FavoriteChannelsFragment();
    }

    private Fragment getTvShowsFragment() {
        return new FavoriteEpisodesFragment();
    }

    /**
     * The channels fragment becomes the Movies tab and the episodes fragment the TVShows tab. An
     * offscreen limit of 2 keeps both pages alive while the user swipes between them.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(getMoviesFragment(), "Movies");
        adapter.addFragment(getTvShowsFragment(), "TVShows");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
    }
}
