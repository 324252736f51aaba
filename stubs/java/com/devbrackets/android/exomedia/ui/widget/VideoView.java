// Stand-in for ExoMedia 4's VideoView (only ExoMedia 5, on AndroidX, is served): it forwards to
// the framework's android.widget.VideoView, its only child, so that whatever plays that view (the
// device, or the host that reports it prepared or failed) drives these listeners.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {
    private final android.widget.VideoView videoView;
    private OnBufferUpdateListener bufferUpdateListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new android.widget.VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    /**
     * Ignored in this stub, while ExoMedia's VideoView rescales the video to the given type.
     */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != null) {
                    // Buffering updates reach the listener only once setOnPreparedListener has
                    // been called and the player is prepared; ExoMedia reports them independently
                    // of it.
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer player, int percent) {
                            if (bufferUpdateListener != null) {
                                bufferUpdateListener.onBufferingUpdate(percent);
                            }
                        }
                    });
                }
                listener.onPrepared();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(new Exception("MediaPlayer error " + what + ", " + extra));
            }
        });
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferUpdateListener = listener;
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void seekTo(long milliSeconds) {
        videoView.seekTo((int) milliSeconds);
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }

    public void release() {
        videoView.suspend();
    }
}
