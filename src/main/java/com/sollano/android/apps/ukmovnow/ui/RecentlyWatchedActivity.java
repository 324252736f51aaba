/*
 * Shows a two-tab screen titled Recently Watched that reuses the favorites layout, with a
 * ChannelListFragment and a TvShowListFragment that each receive a cat_id argument. onCreate logs
 * a screen view, inflates the layout and calls initViews. initViews reads AppPreferences, sets up
 * the toolbar, runs loadAds and then attaches the pager to the tabs. The only ads here are AdMob
 * banners, plus an optional interstitial or link step chosen from the same preference keys the
 * favorites screen reads.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.UkMOVNow;
import com.sollano.android.apps.ukmovnow.adapter.TabPagerAdapter;
import com.sollano.android.apps.ukmovnow.fragments.ChannelListFragment;
import com.sollano.android.apps.ukmovnow.fragments.TvShowListFragment;
import com.sollano.android.apps.ukmovnow.utils.AppPreferences;
import com.sollano.android.apps.ukmovnow.utils.AppUtils;

public class RecentlyWatchedActivity extends AppCompatActivity {
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    private LinearLayout adContainer;
    private AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker mTracker = ((UkMOVNow) getApplication()).getDefaultTracker();
        mTracker.setScreenName("RecentlyWatchedActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The layout is activity_favorite, so it must keep the toolbar, ad_container, tabs and
        // viewpager ids that initViews looks up.
        setContentView(R.layout.activity_favorite);
        initViews();
    }


    private void initViews() {
        prefs = new AppPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Recently Watched");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // loadAds needs prefs and adContainer, both set above, so it cannot move earlier.
        loadAds();
        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadAds() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is built only when a banner ad unit id is stored. The AdView is held by a
        // local and the container, not by a field.
        if (prefs.getBannerAd().length() > 0 && !prefs.getBannerAd().equals("")) {
            final AdView adView = new AdView(this);
            adView.setAdUnitId(prefs.getBannerAd());
            adView.setAdSize(AdSize.SMART_BANNER);
            // This runs during onCreate on the main thread, so the view is added immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adContainer.addView(adView);
                }
            });
            adContainer.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }
        // The step runs only when isFavScreen is true and an interstitial value is stored.
        if (prefs.isFavScreen() && prefs.getInterAd().length() > 0 && !prefs.getInterAd().equals("")) {
            openAdOrLink();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void openAdOrLink(){
        // "ourad" hands off to AppUtils.openOurAd. Every other value, including "adincube", opens
        // the stored interstitial value as a link, because this screen sets up no AdinCube.
        if (prefs.getFavScreenSelectedAd().equals("ourad")) {
            AppUtils.openOurAd(this);
        } else {
            AppUtils.openLink(this, prefs.getInterAd());
        }
    }

    private Fragment getMoviesFragment() {
        // Passes cat_id 15 in the argument Bundle. Arguments are set before the fragment is
        // attached, so the fragment manager keeps them when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("cat_id", 15);
        ChannelListFragment channelFragment = new ChannelListFragment();
        channelFragment.setArguments(bundle);
        return channelFragment;
    }

    private Fragment getTvShowsFragment() {
        Bundle bundle = new Bundle();
        // Same pattern, with cat_id 4, for the TVShows tab.
        bundle.putInt("cat_id", 4);
        TvShowListFragment tvShowFragment = new TvShowListFragment();
        tvShowFragment.setArguments(bundle);
        return tvShowFragment;
    }

    /**
     * Tabs appear in addFragment order, Movies first and TVShows second. A limit of 2 keeps both
     * pages in memory.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(getMoviesFragment(), "Movies");
        adapter.addFragment(getTvShowsFragment(), "TVShows");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
    }
}
