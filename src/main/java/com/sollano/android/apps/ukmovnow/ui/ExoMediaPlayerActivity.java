package com.sollano.android.apps.ukmovnow.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.model.ChannelList;
import com.sollano.android.apps.ukmovnow.model.Channels;
import com.sollano.android.apps.ukmovnow.utils.AppUtils;
import com.sollano.android.apps.ukmovnow.utils.ChannelDbHelper;
import com.sollano.android.apps.ukmovnow.utils.ComplexPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the "channel" extra's stream, toggles it as a favourite and records it as recently
 * watched.
 */
public class ExoMediaPlayerActivity extends AppCompatActivity {
    private VideoView videoView;
    private ContentLoadingProgressBar loader;
    private LinearLayout errorOverlay;
    private Button favoriteButton;
    private ChannelDbHelper favorites;
    private Channels channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exomediaplayer);

        channel = getIntent().getParcelableExtra("channel");
        favorites = new ChannelDbHelper(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(channel.getChannelName());

        videoView = (VideoView) findViewById(R.id.video_player);
        loader = (ContentLoadingProgressBar) findViewById(R.id.loader);
        errorOverlay = (LinearLayout) findViewById(R.id.error_overlay);
        favoriteButton = (Button) findViewById(R.id.is_fav);
        // The quality, promo, player and fullscreen controls and the episode list belong to the
        // episode player.
        for (int id : new int[]{R.id.btn360, R.id.btn720, R.id.changeplayer, R.id.watch_trailer,
                R.id.btn_full, R.id.channel_list, R.id.loader_related}) {
            findViewById(id).setVisibility(View.GONE);
        }

        showFavorite(favorites.isFavorite(channel.getPkId()));
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFavorite = !favorites.isFavorite(channel.getPkId());
                if (isFavorite) {
                    favorites.addFavorite(channel);
                    Toast.makeText(ExoMediaPlayerActivity.this, "Added to favorites", Toast.LENGTH_LONG).show();
                } else {
                    favorites.removeFavorite(channel);
                    Toast.makeText(ExoMediaPlayerActivity.this, "Removed from favorites", Toast.LENGTH_LONG).show();
                }
                showFavorite(isFavorite);
                sendBroadcast(new Intent("com.livetv.android.livetv.uktvnow.UPDATE_LISTS"));
            }
        });

        recordRecentlyWatched(channel);
        playVideo(channel.getHttpStream());
    }

    private void showFavorite(boolean isFavorite) {
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(isFavorite ?
                R.drawable.ic_fav_white_pressed : R.drawable.ic_fav_white_normal, 0, 0, 0);
    }

    private void playVideo(String link) {
        loader.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(link));
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                loader.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                loader.setVisibility(View.GONE);
                errorOverlay.setVisibility(View.VISIBLE);
                AppUtils.showMessage(findViewById(R.id.root), "This channel can't be played right now.");
                return true;
            }
        });
    }

    /**
     * Keeps one entry per channel under RECENTLY_WATCHED_LIST, the newest last.
     */
    private void recordRecentlyWatched(Channels watched) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(this, "mypref", Context.MODE_PRIVATE);
        ChannelList list = complexPreferences.getObject("RECENTLY_WATCHED_LIST", ChannelList.class);
        List<Channels> channels = list == null ? new ArrayList<Channels>() : list.getChannels();
        for (int i = channels.size() - 1; i >= 0; i--) {
            if (channels.get(i).getPkId().equals(watched.getPkId())) {
                channels.remove(i);
            }
        }
        channels.add(watched);
        ChannelList recentlyWatched = new ChannelList();
        recentlyWatched.setChannels(channels);
        complexPreferences.putObject("RECENTLY_WATCHED_LIST", recentlyWatched);
        complexPreferences.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.pause();
    }
}
