/*
 * Plays a trailer from the "trailer_link" extra in a VideoView with standard playback controls.
 * When that extra is absent or empty, it shows a toast and finishes instead. The video is paused
 * whenever the screen goes to the background.
 */
package com.sollano.android.apps.ukmovnow.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.sollano.android.apps.ukmovnow.R;

/**
 * Plays the "trailer_link" it is given. Without a link it says so and closes.
 */
public class TrailerActivity extends AppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("trailer_link");
        // TextUtils.isEmpty covers both a null extra and an empty string. The return is needed
        // because finish() does not stop the rest of onCreate from running.
        if (TextUtils.isEmpty(link)) {
            Toast.makeText(this, "No trailer to show right now!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_trailer);
        videoView = (VideoView) findViewById(R.id.trailer_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(link));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoView stays null when onCreate ended early for a missing link, so the pause is
        // guarded.
        if (videoView != null) {
            videoView.pause();
        }
    }
}
