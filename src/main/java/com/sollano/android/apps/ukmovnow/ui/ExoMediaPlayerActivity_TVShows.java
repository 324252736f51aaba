/*
 * Plays one TV-show episode, passed in the launching intent, in an ExoMedia VideoView. Around it
 * sit a list of the same season's other episodes, a favorites toggle, fullscreen mode and banner
 * or interstitial ads. onCreate sets the layout and calls setupPlayer, which binds views, wires
 * the buttons and asks the server for the episode's stream links. That response replaces the
 * episode field, picks a stream by sourceNumber, starts playVideo and then fetches the season
 * list. Changing source or episode finishes this activity and starts a fresh one with new extras.
 * onStop saves the playback position to preferences, and onPrepared seeks back to it.
 */
package com.sollano.android.apps.ukmovnow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adincube.sdk.BannerView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.UkMOVNow;
import com.sollano.android.apps.ukmovnow.adapter.EpisodeListAdapter;
import com.sollano.android.apps.ukmovnow.model.Episode;
import com.sollano.android.apps.ukmovnow.model.VideoItem;
import com.sollano.android.apps.ukmovnow.model.VideoList;
import com.sollano.android.apps.ukmovnow.utils.ComplexPreferences;
import com.sollano.android.apps.ukmovnow.utils.Security;
import com.sollano.android.apps.ukmovnow.utils.EpisodeStore;
import com.sollano.android.apps.ukmovnow.utils.AppPreferences;
import com.sollano.android.apps.ukmovnow.utils.AppUtils;
import com.sollano.android.apps.ukmovnow.utils.webservice.NetworkManager;
import com.sollano.android.apps.ukmovnow.utils.webservice.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields stay null when the intent carries no episode, because setupPlayer binds views only
 * in that case. The episode field is rewritten by every stream-link response, so later callbacks
 * read the server's copy rather than the intent's.
 */
public class ExoMediaPlayerActivity_TVShows extends AppCompatActivity{
    private VideoView videoView;
    private LinearLayout errorOverlay;

    protected Toolbar toolbar;
    private Button button360,button720,changePlayerButton,fullscreenButton,trailerButton;
    protected View rootView;
    private LinearLayout hidableLayout;
    private LinearLayout adContainer;
    private AppPreferences settings;

    private FrameLayout panel;
    private ViewGroup controlsContainer;

    private boolean isFullscreen = false;
    private boolean isPanelShown = false;
    private boolean shouldAutoplay = true;
    private String playerType = "exoplayer";
    /**
     * "1" selects the http_stream link and "2" selects http_stream2. setupPlayer overwrites this
     * whenever the intent has extras, and the stream callbacks may switch it when the chosen link
     * is unusable.
     */
    private String sourceNumber="1";

    private RelativeLayout playerContainer,mediaControllerLayout;
    private ContentLoadingProgressBar loader,relatedLoader;

    private ListView channelList;
    private ArrayList<Episode> episodes;
    private EpisodeListAdapter episodeAdapter;
    private BannerView bannerView;
    private TextView currentTimeText,totalTimeText;
    private SeekBar seekBar;
    private Button favoriteButton;
    private EpisodeStore favorites;
    private Episode episode;
    /**
     * Created with the activity on the main thread, so its delayed runnables touch views on that
     * thread.
     */
    private Handler handler = new Handler();
    private boolean isReleased = false;
    /**
     * Stays true for the rest of this instance's life. Instances started by the source buttons or
     * the episode list begin again at false.
     */
    private boolean isReloaded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        Tracker mTracker = ((UkMOVNow) getApplication()).getDefaultTracker();
        mTracker.setScreenName("PlayerActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The layout must be set before setupPlayer runs, because setupPlayer resolves every view
        // with findViewById.
        setContentView(R.layout.activity_exomediaplayer);
        setupPlayer();
    }

    private void setupPlayer() {
        settings = new AppPreferences(this);

        // The AdinCube SDK is initialised only when it is the chosen main-screen ad network, so
        // that its interstitial can be shown later from showAdByType.
        if(settings.getMainScreenSelectedAd().equals("adincube"))
        {
            com.adincube.sdk.AdinCube.setAppKey("YOUR_ADINCUBE_APP_KEY");
            com.adincube.sdk.AdinCube.Interstitial.init(this);
        }
        // onStop clears this flag, and the interstitial listener sets it again just before an ad
        // covers the screen.
        settings.setUserOnPlayerActivity(true);
        // Initialize favorites store
        favorites = new EpisodeStore(this);

        episode = getIntent().getParcelableExtra("episode");
        if (getIntent().getExtras() != null) {
            // getString falls back to "2" only when extras exist but lack the key. Example: an
            // intent carrying just "episode" yields "2", while an intent with no extras keeps the
            // field's "1".
            sourceNumber = getIntent().getExtras().getString("source_number","2");
        }
        // All view binding, listeners and the first network request happen only in this branch.
        // onStop's early return depends on episode staying null otherwise.
        if (episode != null) {

            // Obtain the shared Tracker instance.
            Tracker mTracker = ((UkMOVNow) getApplication()).getDefaultTracker();
            // Build and send an Event.
            mTracker.send(new HitBuilders.EventBuilder().setCategory(episode.getTvShowId()).setAction("View").setLabel(episode.getName()).build());


            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);

            rootView = findViewById(R.id.root);

            hidableLayout = (LinearLayout) findViewById(R.id.hidable);
            videoView = (VideoView) findViewById(R.id.video_player);

            errorOverlay = (LinearLayout) findViewById(R.id.error_overlay);
            playerContainer = (RelativeLayout) findViewById(R.id.player_container);
            mediaControllerLayout = (RelativeLayout) findViewById(R.id.media_controller);

            adContainer = (LinearLayout) findViewById(R.id.ad_container);

            panel = (FrameLayout) findViewById(R.id.container);
            button360 = (Button) findViewById(R.id.btn360);
            button720 = (Button) findViewById(R.id.btn720);

            changePlayerButton = (Button) findViewById(R.id.changeplayer);
            favoriteButton = (Button) findViewById(R.id.is_fav);
            trailerButton = (Button) findViewById(R.id.watch_trailer);
            fullscreenButton = (Button) findViewById(R.id.btn_full);

            currentTimeText = (TextView) findViewById(R.id.txtCurrentTime);
            totalTimeText = (TextView) findViewById(R.id.txtTotalTime);

            relatedLoader = (ContentLoadingProgressBar) findViewById(R.id.loader_related);

            channelList = (ListView) findViewById(R.id.channel_list);


            loader = (ContentLoadingProgressBar) findViewById(R.id.loader);
            seekBar = (SeekBar) findViewById(R.id.media_seekbar);
            controlsContainer = (ViewGroup) videoView.findViewById(R.id.exomedia_controls_interactive_container);

            bannerView = (BannerView) findViewById(R.id.bannerView);

                // Keeps the seek bar out of focus traversal, so it never takes key or D-pad focus.
                seekBar.setFocusable(false);

            // The icon starts from the store's current state. The click handler below checks the
            // store again rather than caching this value.
            boolean isfav = favorites.isFavorite(episode);
            if (isfav) {
                favoriteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_white_pressed, 0, 0, 0); // left,top,right,bottom
            } else {
                favoriteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_white_normal, 0, 0, 0); // left,top,right,bottom
            }


            // The 360 and 720 buttons replace this activity with a new instance for the same
            // episode, differing only in the source_number extra. That new instance runs the full
            // load again.
            button360.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    startActivity(new Intent(ExoMediaPlayerActivity_TVShows.this, ExoMediaPlayerActivity_TVShows.class).putExtra("episode",episode).putExtra("source_number","1"));
                }
            });

            button720.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    startActivity(new Intent(ExoMediaPlayerActivity_TVShows.this, ExoMediaPlayerActivity_TVShows.class).putExtra("episode",episode).putExtra("source_number","2"));
                }
            });

            // Fetches the links again and passes the chosen one to another app through
            // launchExternalPlayer, instead of playing it here.
            changePlayerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEpisodeInBrowser(episode.getPkId());
                }
            });

            trailerButton.setText("WATCH PROMO");
            trailerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This flag tells onStop to pause without saving a position while the trailer
                    // screen covers this one. onResume clears it on return.
                    settings.setTrailerActivity(true);

                    Log.d("check", "trailer clicked");
                    startActivity(new Intent(ExoMediaPlayerActivity_TVShows.this,TrailerActivity.class).putExtra("trailer_link",episode.getTrailerLink()));
                }
            });



            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFullscreen();
                }
            });

            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding or removing goes through the store first, then the icon and toast
                    // follow the new state.
                    boolean isfav = favorites.isFavorite(episode);
                    if (!isfav) {
                        favorites.addFavorite(episode);
                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_white_pressed, 0, 0, 0); // left,top,right,bottom
                        Toast.makeText(ExoMediaPlayerActivity_TVShows.this, "Added to favorites", Toast.LENGTH_LONG).show();
                    } else {
                        favorites.removeFavorite(episode);
                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_white_normal, 0, 0, 0); // left,top,right,bottom
                        Toast.makeText(ExoMediaPlayerActivity_TVShows.this, "Removed from favorites", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Entries come from loadEpisodes and carry only id, name, numbers and date. The new
            // instance fetches the full details, including stream links, by pk id.
            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ExoMediaPlayerActivity_TVShows.this, ExoMediaPlayerActivity_TVShows.class)
                            .putExtra("episode",episodes.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    finish();
                    startActivity(intent);
                }
            });

            // The request is asynchronous; playback and the episode list start inside its
            // callback, not here.
            loadEpisodeStream(episode.getPkId());

            setupAds();
        } else {
            // No episode was passed along; Nothing to do here...
            Toast.makeText(this, "Somthing went wrong. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads one banner. The AdinCube banner is used when that network is selected. Otherwise an
     * AdMob smart banner goes into adContainer, but only if a non-empty banner unit id is stored.
     */
    private void setupAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if (settings.getMainScreenSelectedAd().equals("adincube")) {
            //adincube ad
            com.adincube.sdk.AdinCube.setAppKey("YOUR_ADINCUBE_APP_KEY");
            com.adincube.sdk.AdinCube.Banner.load(bannerView);

        } else {

            bannerView.setVisibility(View.GONE);


            if (settings.getBannerAd().length() > 0 && !settings.getBannerAd().equals("")) {
                final AdView adView = new AdView(this);
                adView.setAdUnitId(settings.getBannerAd());
                adView.setAdSize(AdSize.SMART_BANNER);

                // setupAds is reached from onCreate on the main thread, so runOnUiThread runs this
                // immediately rather than queueing it.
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
    }

    private void hideActionBar()
    {
        getSupportActionBar().hide();
    }
    private void showActionBar()
    {
        getSupportActionBar().show();
    }

    /**
     * No menu is inflated, so the toolbar shows only the up arrow set in setupPlayer.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The slide-down animation starts first, then the panel is marked GONE and the shown flag is
     * cleared.
     */
    public void hideSlidingPanel() {
        Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);

        panel.startAnimation(slide_down);
        panel.setVisibility(View.GONE);
        isPanelShown = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow first leaves fullscreen instead of closing the screen, mirroring
        // onBackPressed. The event still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (isFullscreen) {
                toggleFullscreen();
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen, then hides the sliding panel, and only then closes the
        // activity.
        if (isFullscreen) {
            toggleFullscreen();
        } else if (isPanelShown) {
            hideSlidingPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Flips isFullscreen. Entering hides the surrounding layout and both ad views, sets the window
     * fullscreen flag and stretches the player container to its parent. Leaving restores them and
     * sets the container height back to the player_height dimension. bringToFront keeps the media
     * controller drawn above the resized player in both directions.
     */
    private void toggleFullscreen() {
        if (!isFullscreen) {
            isFullscreen = true;

            //add full screen flag
            hidableLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            playerContainer.setLayoutParams(params);
           mediaControllerLayout.bringToFront();
        } else {

            isFullscreen = false;


            hidableLayout.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.VISIBLE);
            // remove full screen
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.player_height));

            playerContainer.setLayoutParams(params);
            mediaControllerLayout.bringToFront();

        }
    }

    /**
     * Called from the stream-link callbacks once a link has been chosen. It assumes setupPlayer
     * has bound every view it touches.
     */
    public void playVideo(String link) {
        if (errorOverlay.getVisibility() == View.VISIBLE) {
            // Hides any error views that could appear
            errorOverlay.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
        }


        try {
            // Stops the video if it is playing
            if (videoView.isPlaying())
            {
                videoView.stopPlayback();
                videoView.release();
            }
           // The action bar stays visible while the stream loads. onPrepared hides it once
           // playback begins.
           showActionBar();

            Uri uri = Uri.parse(link);
            // Sets the video uri
            videoView.setVideoURI(uri);


            videoView.setKeepScreenOn(true);
            videoView.setSoundEffectsEnabled(true);

            videoView.setScaleType(com.devbrackets.android.exomedia.core.video.scale.ScaleType.NONE);

            // The video starts first and is then moved to the saved position.
            // getSavedPlaybackPosition returns 0 when nothing is stored, so no seek happens in
            // that case.
            videoView.setOnPreparedListener(new com.devbrackets.android.exomedia.listener.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    videoView.requestFocus();
                    videoView.start();

                    totalTimeText.setText(formatTime(videoView.getDuration()));

                    // Reads the episode field as set by the latest stream response, which holds
                    // the same pk id that the position was saved under.
                    long seeklocation = getSavedPlaybackPosition(episode.getPkId());
                    if (seeklocation != 0)
                    {
                        videoView.seekTo(seeklocation);
                    }


                    loader.setVisibility(View.GONE);
                    hideActionBar();

                }

            });
            // Returning true marks the error as handled by this listener.
            videoView.setOnErrorListener(new com.devbrackets.android.exomedia.listener.OnErrorListener() {
                @Override
                public boolean onError(Exception e) {
                    loader.setVisibility(View.VISIBLE);
                    Log.d("ExoMediaPlayer Error",e.toString());
                    // The link is fetched again once; if the stream fails after that too, the
                    // error overlay shows instead of another reload.
                    if (isReloaded) {
                        loader.setVisibility(View.GONE);
                        errorOverlay.setVisibility(View.VISIBLE);
                        return true;
                    }
                    isReloaded = true;
                    reloadEpisodeStream(episode.getPkId());
                    return true;
                }
            });
            // The seek bar shows the buffered percentage, not playback progress. The current-time
            // label refreshes only when a buffering update arrives.
            videoView.setOnBufferUpdateListener(new com.devbrackets.android.exomedia.listener.OnBufferUpdateListener() {
                @Override
                public void onBufferingUpdate(int percent) {
                    seekBar.setProgress(percent);
                    long currentDuration = videoView.getCurrentPosition();
                    currentTimeText.setText(formatTime(currentDuration));
                }
            });
        } catch (Exception e) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(ExoMediaPlayerActivity_TVShows.this)
                    .setMessage("Error while loading video: \n" + e.getMessage());
            // Showing a dialog for an activity that is already finishing can fail with a window
            // token error, so the dialog is skipped then.
            if (!ExoMediaPlayerActivity_TVShows.this.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Posts username "-1" and the episode pk id with a request token from AppUtils. A null
     * isSuccess is reported as no connection, and false as a general failure. With true and
     * success > 0, only the first object of the msg array is used.
     */
    private void loadEpisodeStream(final String episode_pkid) {

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("username", "-1");
        postParams.put("episode_pkid", episode_pkid);

        NetworkManager.getInstance(this).sendRequest("get_episode_link", AppUtils.createRequestToken(this,"http://media.example/api/index.php?case=get_valid_link_revision", "-1"),postParams, new ResponseListener<JSONObject>() {

            @Override
            public void onResponse(Boolean isSuccess, JSONObject response) {

                if(isSuccess != null) {
                    if(isSuccess) {
                        try {
                            if(response.getInt("success") > 0) {
                                JSONObject jobj = response.getJSONArray("msg").getJSONObject(0);

                                // Replaces the intent's episode with a new object built from the
                                // response. Fields not set here are left unset on it.
                                episode = new Episode();

                                episode.setPkId(jobj.getString("pk_id"));
                                episode.setName(jobj.getString("name"));
                                episode.setEpisodeNumber(jobj.getString("episode_number"));
                                episode.setSeasonNumber(jobj.getString("season_number"));
                                episode.setTvShowId(jobj.getString("tvshow_id"));
                                episode.setReleaseDate(jobj.getString("release_date"));
                                episode.setHttpStream(new String(Security.a(Security.a(jobj.getString("http_stream")))));
                                episode.setHttpStream2(new String(Security.a(Security.a(jobj.getString("http_stream2")))));

                                // Hands the fetched episode to the store's saveEpisode before
                                // playback begins.
                                recordEpisode(episode);
                                // Source "1" plays the first link unless it equals "dummytext",
                                // then tries the second, and shows the error overlay if both
                                // match. Source "2" plays the second link, or else disables the
                                // 720 button and falls back to the first link without checking it.
                                // Example: source "2" with http_stream2 equal to "dummytext"
                                // disables 720, sets the source to "1", plays http_stream and
                                // highlights 360.
                                if(sourceNumber.equals("1"))
                                {
                                    if (!episode.getHttpStream().equals("dummytext")) {
                                        sourceNumber = "1";
                                        playVideo(episode.getHttpStream());
                                    }
                                    else if (!episode.getHttpStream2().equals("dummytext"))
                                    {
                                        sourceNumber = "2";
                                        playVideo(episode.getHttpStream2());
                                    }
                                    else
                                    {
                                        // neither source has a link to play
                                        loader.setVisibility(View.GONE);
                                        errorOverlay.setVisibility(View.VISIBLE);
                                    }
                                }
                                else if(sourceNumber.equals("2"))
                                {
                                    if (!episode.getHttpStream2().equals("dummytext")) {
                                        playVideo(episode.getHttpStream2());
                                    }
                                    else
                                    {
                                        //disable the 720p button while it has no url.
                                        button720.setEnabled(false);

                                        sourceNumber = "1";
                                        playVideo(episode.getHttpStream());
                                    }
                                }

                                // These checks run after any fallback above, so the highlighted
                                // button matches the source actually chosen.
                                if(sourceNumber.equals("1"))
                                {
                                    button360.setTextColor(getResources().getColor(R.color.colorAccentDark));
                                }
                                if(sourceNumber.equals("2"))
                                {
                                    button720.setTextColor(getResources().getColor(R.color.colorAccentDark));
                                }

                                // The season list is requested only after a successful link
                                // response, using the show id and season number it returned.
                                loadEpisodes(episode.getTvShowId(), episode.getSeasonNumber());
                            }
                            else
                            {
                                AppUtils.showMessage(rootView,"No Episode to against this id!");
                            }
                        }
                        catch (Exception ex){
                            Log.i("Error",ex.toString());
                            AppUtils.showMessage(rootView,"Not Authorized user. Please contact at contact@mail.example");
                        }

                    }
                    else {

                        AppUtils.showMessage(rootView,"Somthing went wrong. Please try again.");
                    }
                }
                else
                {
                    AppUtils.showMessage(rootView,"No Internet.");

                }

            }
        });
    }

    /**
     * Sends the same request as loadEpisodeStream and only runs after the error listener's first
     * failure. Unlike loadEpisodeStream, it neither highlights buttons nor reloads the season
     * list. For source "2" it plays http_stream2 without checking it.
     */
    private void reloadEpisodeStream(final String episode_pkid) {

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("username", "-1");
        postParams.put("episode_pkid", episode_pkid);

        NetworkManager.getInstance(this).sendRequest("get_episode_link", AppUtils.createRequestToken(this,"http://media.example/api/index.php?case=get_valid_link_revision", "-1"),postParams, new ResponseListener<JSONObject>() {

            @Override
            public void onResponse(Boolean isSuccess, JSONObject response) {

                if(isSuccess != null) {
                    if(isSuccess) {
                        try {
                            if(response.getInt("success") > 0) {
                                JSONObject jobj = response.getJSONArray("msg").getJSONObject(0);

                                episode = new Episode();

                                episode.setPkId(jobj.getString("pk_id"));
                                episode.setName(jobj.getString("name"));
                                episode.setEpisodeNumber(jobj.getString("episode_number"));
                                episode.setSeasonNumber(jobj.getString("season_number"));
                                episode.setTvShowId(jobj.getString("tvshow_id"));
                                episode.setReleaseDate(jobj.getString("release_date"));
                                episode.setHttpStream(new String(Security.a(Security.a(jobj.getString("http_stream")))));
                                episode.setHttpStream2(new String(Security.a(Security.a(jobj.getString("http_stream2")))));

                                recordEpisode(episode);

                                if(sourceNumber.equals("1"))
                                {
                                    if (!episode.getHttpStream().equals("dummytext")) {
                                        sourceNumber = "1";
                                        playVideo(episode.getHttpStream());
                                    }
                                    else if (!episode.getHttpStream2().equals("dummytext"))
                                    {
                                        sourceNumber = "2";
                                        playVideo(episode.getHttpStream2());
                                    }
                                    else
                                    {
                                        // neither source has a link to play
                                        loader.setVisibility(View.GONE);
                                        errorOverlay.setVisibility(View.VISIBLE);
                                    }
                                }
                                else if(sourceNumber.equals("2"))
                                {
                                    playVideo(episode.getHttpStream2());
                                }
                            }
                            else
                            {
                                AppUtils.showMessage(rootView,"No Episode to against this id!");
                            }
                        }
                        catch (Exception ex){
                            Log.i("Error",ex.toString());
                            AppUtils.showMessage(rootView,"Not Authorized user. Please contact at contact@mail.example");
                        }
                    }
                    else {
                        AppUtils.showMessage(rootView,"Somthing went wrong. Please try again.");
                    }
                }
                else
                {
                    AppUtils.showMessage(rootView,"No Internet.");

                }
            }
        });
    }

    /**
     * Sends the same request and uses the same source rules, but passes the chosen link to
     * launchExternalPlayer. With source "1" and both links equal to "dummytext", nothing is
     * launched and no message appears. It also replaces the episode field.
     */
    private void openEpisodeInBrowser(final String episode_pkid) {

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("username", "-1");
        postParams.put("episode_pkid", episode_pkid);

        NetworkManager.getInstance(this).sendRequest("get_episode_link", AppUtils.createRequestToken(this,"http://media.example/api/index.php?case=get_valid_link_revision", "-1"),postParams, new ResponseListener<JSONObject>() {

            @Override
            public void onResponse(Boolean isSuccess, JSONObject response) {

                if(isSuccess != null) {
                    if(isSuccess) {
                        try {
                            if(response.getInt("success") > 0) {
                                JSONObject jobj = response.getJSONArray("msg").getJSONObject(0);

                                episode = new Episode();

                                episode.setPkId(jobj.getString("pk_id"));
                                episode.setName(jobj.getString("name"));
                                episode.setEpisodeNumber(jobj.getString("episode_number"));
                                episode.setSeasonNumber(jobj.getString("season_number"));
                                episode.setTvShowId(jobj.getString("tvshow_id"));
                                episode.setReleaseDate(jobj.getString("release_date"));
                                episode.setHttpStream(new String(Security.a(Security.a(jobj.getString("http_stream")))));
                                episode.setHttpStream2(new String(Security.a(Security.a(jobj.getString("http_stream2")))));

                                if(sourceNumber.equals("1"))
                                {
                                    if (!episode.getHttpStream().equals("dummytext")) {
                                        sourceNumber = "1";
                                        launchExternalPlayer(episode.getHttpStream());
                                    }
                                    else if (!episode.getHttpStream2().equals("dummytext"))
                                    {
                                        sourceNumber = "2";
                                        launchExternalPlayer(episode.getHttpStream2());
                                    }
                                }
                                else if(sourceNumber.equals("2"))
                                {
                                    if (!episode.getHttpStream2().equals("dummytext")) {
                                        launchExternalPlayer(episode.getHttpStream2());
                                    }
                                    else
                                    {
                                        launchExternalPlayer(episode.getHttpStream());
                                    }
                                }

                            }
                            else
                            {
                                AppUtils.showMessage(rootView,"No Episode to against this id!");
                            }
                        }
                        catch (Exception ex){
                            Log.i("Error",ex.toString());
                            AppUtils.showMessage(rootView,"Not Authorized user. Please contact at contact@mail.example");
                        }

                    }
                    else {

                        AppUtils.showMessage(rootView,"Somthing went wrong. Please try again.");
                    }
                }
                else
                {
                    AppUtils.showMessage(rootView,"No Internet.");

                }

            }
        });
    }
    /**
     * Clears episodes before the request. The adapter and list are set only after a successful
     * response, so the list stays as it was on failure.
     */
    private void loadEpisodes(String TVShowID,String season_number) {

        episodes = new ArrayList<Episode>();
        relatedLoader.setVisibility(View.VISIBLE);

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("username", "-1");
        postParams.put("tvshow_id", TVShowID);
        postParams.put("season_number", season_number);
        Log.d("idd",TVShowID+" "+TVShowID);
        // Retrieves the json object from the server
        NetworkManager.getInstance(this).sendRequest("get_episodes", AppUtils.createRequestToken(this, "http://media.example/api/index.php?case=get_all_channels", "-1"), postParams, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(Boolean isSuccess, JSONObject response) {

                // hide loader
                relatedLoader.setVisibility(View.GONE);
                if (isSuccess != null) {
                    if (isSuccess) {

                        try {

                            if (response.getInt("success") > 0) {
                                JSONArray jsonArray = response.getJSONArray("msg");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jobj = jsonArray.getJSONObject(i);

                                    // The entry name shadows the episode field, so parsing these
                                    // entries leaves the playing episode untouched. No stream
                                    // links or show id are read for list entries.
                                    Episode episode = new Episode();

                                    episode.setPkId(jobj.getString("pk_id"));
                                    episode.setName(jobj.getString("name"));
                                    episode.setEpisodeNumber(jobj.getString("episode_number"));
                                    episode.setSeasonNumber(jobj.getString("season_number"));
                                    episode.setReleaseDate(jobj.getString("release_date"));

                                    episodes.add(episode);
                                }

                                episodeAdapter = new EpisodeListAdapter(ExoMediaPlayerActivity_TVShows.this, episodes);
                                channelList.setAdapter(episodeAdapter);
                                channelList.setVisibility(View.VISIBLE);
                            } else {
                                AppUtils.showMessage(rootView, "No Episodes to show right now!");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showMessage(rootView, "Not Authorized user. Please contact at contact@mail.example");

                        }
                    } else {
                        AppUtils.showMessage(rootView, "Somthing went wrong. Please try again.");

                    }
                } else {
                    AppUtils.showMessage(rootView, "No Internet.");
                }
            }
        });

    }
    /**
     * Any installed app that handles ACTION_VIEW for the URI can open it. If none can,
     * startActivity throws, and the calling callback's catch shows its error message.
     */
    private void launchExternalPlayer(final String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }

    @Override
    public void onStart() {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        super.onStart();

    }



    @Override
    protected void onStop() {
        // The order matters: clear the on-player flag, then possibly show an interstitial, then
        // save the position or pause.
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        settings.setUserOnPlayerActivity(false);
        Log.d("check", String.valueOf(settings.isTrailerActivity()));

        // Runs only when player-screen ads are enabled and an interstitial unit id is stored,
        // whichever network showAdByType then picks.
        if (settings.isPlayerScreen() && settings.getInterAd().length() > 0 && !settings.getInterAd().equals("")) {
            showAdByType();
        }

        // Without an episode nothing was set up or played.
        if (episode == null) {
            return;
        }

        // The trailer flag is true only between a trailer button click and the next onResume. In
        // that case the player is paused and no position is saved.
        if (settings.isTrailerActivity())
        {
            videoView.pause();
        }
        else
        {
            //save playback position
            VideoItem video = new VideoItem();
            video.setPkId(episode.getPkId());
            video.setType(1); //tvshow
            // The current position is in milliseconds, the same unit onPrepared passes to seekTo.
            video.setPlayBackLocation(videoView.getCurrentPosition());

            savePlaybackPosition(video);
        }
    }


    private boolean recordEpisode(Episode ep) {

        favorites.saveEpisode(ep);
        return true;
    }

    /**
     * Reads the stored list under "PlayBack_Video_List" from the "mypref" preferences, drops
     * earlier entries with the same pk id and type, appends the new item and writes the list back.
     * A missing list starts from an empty one.
     */
    private boolean savePlaybackPosition(VideoItem video) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "mypref", Context.MODE_PRIVATE);
        VideoList list = complexPreferences.getObject("PlayBack_Video_List", VideoList.class);
        List<VideoItem> PlayBack_Videos = new ArrayList<VideoItem>();

        if (list != null) {
            PlayBack_Videos = list.getVideos();


           for (int i = 0; i < PlayBack_Videos.size(); i++) {
                if (PlayBack_Videos.get(i).getPkId().equals(video.getPkId()) && PlayBack_Videos.get(i).getType() == video.getType()) {
                    PlayBack_Videos.remove(i);

                }
            }

        }
        // save the playback list to preference
        PlayBack_Videos.add(video);
        VideoList video_list = new VideoList();
        video_list.setVideos(PlayBack_Videos);
        complexPreferences.putObject("PlayBack_Video_List", video_list);
        complexPreferences.commit();

        return true;
    }

    /**
     * Scans the whole stored list for type 1 entries with this id, and the last match wins. It
     * returns 0 when the list is missing or nothing matches.
     */
    private long getSavedPlaybackPosition(String id) {

        long playbacklocation = 0;
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "mypref", Context.MODE_PRIVATE);
        VideoList list = complexPreferences.getObject("PlayBack_Video_List", VideoList.class);
        List<VideoItem> PlayBack_Videos = new ArrayList<VideoItem>();


        if (list != null) {

            PlayBack_Videos = list.getVideos();


            for (int i = 0; i < PlayBack_Videos.size(); i++) {

                if (PlayBack_Videos.get(i).getPkId().equals(id) && PlayBack_Videos.get(i).getType() == 1) {

                    //check the type also
                    playbacklocation = PlayBack_Videos.get(i).getPlayBackLocation();
                }
            }
        }


        return playbacklocation;
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Cleared on every resume, so a later stop that is not caused by the trailer saves the
        // position again.
        settings.setTrailerActivity(false);



    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * "ourad" opens the app's own ad through AppUtils, "adincube" shows the AdinCube interstitial,
     * and any other value falls back to an AdMob interstitial.
     */
    private void showAdByType() {
        if (settings.getPlayerScreenSelectedAd().equals("ourad")) {
            AppUtils.openOurAd(this);
        } else if (settings.getPlayerScreenSelectedAd().equals("adincube")) {
            com.adincube.sdk.AdinCube.Interstitial.show(this);
        } else {
            showInterstitialAd();
        }
    }

    /**
     * A new interstitial is requested on each call and shown only from onAdLoaded. Nothing is
     * shown if loading fails. The on-player flag is set again just before the ad appears.
     */
    private void showInterstitialAd() {
            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("DEA4A8AE2C7C8245A05113F934CD4185")
                    .build();

            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(settings.getInterAd());

            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        settings.setUserOnPlayerActivity(true);
                        interstitial.show();
                    }
                }
            });

    }


    /*****************Custom Player COntrol*****************/
    /**
     * Handles capturing button interactions and actions
     *
     * @param keyCode The id of the key that was pressed
     * @param event   The event generated from the button press
     * @return True if we processed the key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles fullscreen. Play/pause, rewind and fast-forward first reveal the
        // controls. Seeks move 10000 ms either way; for example, rewinding at 65000 ms seeks to
        // 55000 ms.
        boolean handled = false;

        switch (keyCode) {
             case KeyEvent.KEYCODE_MENU:
                handled = true;
                toggleFullscreen();
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Shows the media controls in the un-expected case they were hidden...
                 showControlsTemporarily();
                handled = true;
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                // Shows the media controls in the un-expected case they were hidden...
                showControlsTemporarily();

                handled = true;
                videoView.seekTo(videoView.getCurrentPosition() - 10000);
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Shows the media controls in the un-expected case they were hidden...
                showControlsTemporarily();

                handled = true;
                videoView.seekTo(videoView.getCurrentPosition() + 10000);
                break;

            default:
        }


        // Keys not handled above go to the superclass, so keys such as back still reach
        // onBackPressed.
        return handled || super.onKeyDown(keyCode, event);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each zero-padded to two digits.
     * Example: 3725000 gives 1 hour, a 125000 remainder gives 2 minutes, and 5000 gives 5 seconds,
     * so the result is "01:02:05". Hours above 99 print more digits.
     */
    private String formatTime(long millis) {
        StringBuffer buf = new StringBuffer();


        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();

    }

    /**
     * Makes certain the media controls are shown,
     * while automatically hiding them after ten seconds
     */
    private void showControlsTemporarily() {
        // Shows the standard media controls and uses the handler to remove them
        // after a predetermined amount of time
        if (mediaControllerLayout.getVisibility() != View.VISIBLE) {
            // The hide is scheduled only when the controls were hidden, so repeated key presses
            // while they are visible do not extend the ten-second timer.
            mediaControllerLayout.setVisibility(View.VISIBLE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaControllerLayout.setVisibility(View.GONE);
                }
            }, 10000);
        }
    }

}
