/*
 * Runs one keyword search and lists the matching channels. onCreate logs a screen view, inflates
 * the layout and calls initViews. initViews may save the keyword to a capped history, sets up the
 * toolbar and views, starts searchChannels and then calls loadAds. searchChannels posts the
 * keyword through NetworkManager; its callback fills the channels field and sets a
 * ChannelListAdapter over that same list. The item click listener indexes channels by position, so
 * the list and the adapter must stay the same object. A tap opens ExoMediaPlayerActivity with the
 * chosen Channels as a Parcelable extra.
 */
package com.sollano.android.apps.ukmovnow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.sollano.android.apps.ukmovnow.adapter.ChannelListAdapter;
import com.sollano.android.apps.ukmovnow.model.Channels;
import com.sollano.android.apps.ukmovnow.model.KeywordList;
import com.sollano.android.apps.ukmovnow.utils.AppPreferences;
import com.sollano.android.apps.ukmovnow.utils.AppUtils;
import com.sollano.android.apps.ukmovnow.utils.ComplexPreferences;
import com.sollano.android.apps.ukmovnow.utils.webservice.NetworkManager;
import com.sollano.android.apps.ukmovnow.utils.webservice.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    protected ChannelListAdapter channelAdapter;
    private Toolbar toolbar;
    private ListView channelList;
    private ContentLoadingProgressBar loader;
    private ArrayList<Channels> channels;
    private AppPreferences prefs;
    private LinearLayout adContainer;
    private PowerManager powerManager;
    private BannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker mTracker = ((UkMOVNow) getApplication()).getDefaultTracker();
        mTracker.setScreenName("SearchActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.activity_search);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        initViews();
    }


    private void initViews() {
        // The keyword comes from the launching Intent's "keyword" extra. It is saved and sent
        // exactly as received, with no trimming and no empty check.
        String keyword = getIntent().getStringExtra("keyword");
        // Saving history follows the "s_SaveHistory" setting in the default shared preferences,
        // which counts as true when it has never been set.
        boolean save_history = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("s_SaveHistory", true);
        if (save_history) {
            saveSearchHistory(keyword);
        }

        prefs = new AppPreferences(this);
        // The interstitial is initialised only when the main-screen ad choice is "adincube", ahead
        // of any show call in openAdOrLink.
        if (prefs.getMainScreenSelectedAd().equals("adincube")) {
            String appKey = "YOUR_ADINCUBE_APP_KEY";
            AdinCube.setAppKey(appKey);
            AdinCube.Interstitial.init(this);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Search");

        channelList = (ListView) findViewById(R.id.channel_list);
        loader = (ContentLoadingProgressBar) findViewById(R.id.loader);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        bannerView = (BannerView) findViewById(R.id.bannerView);

        // searchChannels shows the loader and returns at once; results appear only when its
        // callback runs.
        searchChannels(keyword);

        loadAds();

        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes channels, the same list the adapter displays, so each row maps
                // to its own Channels. The object travels under the "channel" extra.
                startActivity(new Intent(SearchActivity.this, ExoMediaPlayerActivity.class).putExtra("channel", channels.get(position)));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadAds() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        // The AdinCube branch fills bannerView. Otherwise bannerView is hidden, and an AdMob
        // banner is added only when a banner ad unit id is stored.
        if (prefs.getMainScreenSelectedAd().equals("adincube")) {
            String appKey = "YOUR_ADINCUBE_APP_KEY";
            AdinCube.setAppKey(appKey);
            AdinCube.Banner.load(bannerView);
        } else {
            bannerView.setVisibility(View.GONE);
            if (prefs.getBannerAd().length() > 0 && !prefs.getBannerAd().equals("")) {
                final AdView adView = new AdView(this);
                adView.setAdUnitId(prefs.getBannerAd());
                adView.setAdSize(AdSize.SMART_BANNER);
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
        // The interstitial step is gated by the search-screen flag and a stored interstitial
        // value, and it runs once per creation of this activity.
        if (prefs.isSearchScreen() && prefs.getInterAd().length() > 0 && !prefs.getInterAd().equals("")) {
            openAdOrLink();
        }
    }

    private void searchChannels(String keyword) {
        // The list is replaced before the request is sent. Until the callback sets an adapter, the
        // ListView shows no rows and taps cannot reach it.
        channels = new ArrayList<>();
        loader.setVisibility(View.VISIBLE);
        Map<String, String> postParams = new HashMap<>();
        // The username is fixed at "-1". The request token is built from that same "-1" followed
        // by the keyword, so the keyword "news" gives "-1news".
        postParams.put("username", "-1");
        postParams.put("keyword", keyword);
        NetworkManager.getInstance(this)
                .sendRequest("search", AppUtils.createRequestToken(this, "http://api.example/index.php?case=search", "-1" + keyword), postParams,
                        new ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(Boolean isSuccess, JSONObject response) {
                                // The loader is hidden on every outcome, before the result is
                                // checked.
                                loader.setVisibility(View.GONE);
                                // null means no connection, false a failed request
                                if (isSuccess != null) {
                                    if (isSuccess) {
                                        try {
                                            // A success value of 1 or more means msg.channels
                                            // holds the results; zero or less shows the
                                            // empty-result message instead.
                                            if (response.getInt("success") > 0) {
                                                JSONArray jsonArray = response.getJSONObject("msg").getJSONArray("channels");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jobj = jsonArray.getJSONObject(i);
                                                    // Each JSON object becomes a Channels with empty
                                                    // strings for the second and third HTTP streams. If
                                                    // any key is missing, a JSONException jumps to the
                                                    // catch block, and no adapter is set for this
                                                    // response.
                                                    Channels channel = new Channels(jobj.getString("pk_id"),
                                                            jobj.getString("channel_name"),
                                                            jobj.getString("img"),
                                                            jobj.getString("http_stream"),
                                                            "",
                                                            "",
                                                            jobj.getString("rtmp_stream"),
                                                            jobj.getString("cat_id"),
                                                            jobj.getString("cat_name"),
                                                            jobj.getString("country"));
                                                    // duration takes the epg_link value and rtmpStream3
                                                    // takes rtmp_stream3, while rtmpStream2 stays null.
                                                    channel.setDuration(jobj.getString("epg_link"));
                                                    channel.setRtmpStream3(jobj.getString("rtmp_stream3"));
                                                    channels.add(channel);
                                                }
                                                // The adapter wraps the channels field itself, the
                                                // same list the click listener indexes.
                                                channelAdapter = new ChannelListAdapter(SearchActivity.this, channels);
                                                channelList.setAdapter(channelAdapter);
                                                channelList.setVisibility(View.VISIBLE);
                                            } else {
                                                AppUtils.showMessage(findViewById(android.R.id.content), "No Movie to show right now!");
                                            }
                                        } catch (JSONException e) {
                                            // Any parse failure, a missing key included, ends up
                                            // here and shows the authorization message.
                                            e.printStackTrace();
                                            AppUtils.showMessage(findViewById(android.R.id.content), "Not Authorized user. Please contact at contact@support.example");
                                        }
                                    } else {
                                        AppUtils.showMessage(findViewById(android.R.id.content), "Somthing went wrong. Please try again.");
                                    }
                                } else {
                                    AppUtils.showMessage(findViewById(android.R.id.content), "No Internet.");
                                }
                            }
                        });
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

    private boolean saveSearchHistory(String keyword) {
        // History is stored as one KeywordList object under "SEARCH_HISTORY_LIST" in the private
        // "mypref" preferences file.
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "mypref", MODE_PRIVATE);
        KeywordList list = complexPreferences.getObject("SEARCH_HISTORY_LIST", KeywordList.class);
        List<String> keywords = new ArrayList<>();
        if (list != null) {
            keywords = list.getKeywords();
        }
        // A keyword that is already stored stays where it is, so repeating a search does not move
        // it to the end.
        if (!keywords.contains(keyword)) {
            // keep at most 16 entries, dropping the oldest
            if (keywords.size() >= 16) {
                keywords.remove(0);
            }
            // Example: with 16 keywords stored, index 0 is dropped above and this appends the new
            // keyword last, so the count stays at 16 and the order stays oldest first.
            keywords.add(keyword);
            KeywordList keywords_list = new KeywordList();
            keywords_list.setKeywords(keywords);
            complexPreferences.putObject("SEARCH_HISTORY_LIST", keywords_list);
            // commit writes the object back; nothing is written when the keyword was already
            // stored.
            complexPreferences.commit();
        }
        // Returns true on every path that completes, and initViews ignores the result.
        return true;
    }

    private void openAdOrLink(){
        // Chooses by the search-screen ad setting: "ourad" hands off to AppUtils.openOurAd,
        // "adincube" shows the AdinCube interstitial, and any other value opens the stored
        // interstitial value as a link.
        if (prefs.getSearchScreenSelectedAd().equals("ourad")) {
            AppUtils.openOurAd(this);
        } else if (prefs.getSearchScreenSelectedAd().equals("adincube")) {
            AdinCube.Interstitial.show(this);
        } else {
            AppUtils.openLink(this, prefs.getInterAd());
        }
    }
}
