// Stand-in for ExoMedia 4's OnBufferUpdateListener (only ExoMedia 5, on AndroidX, is served).
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {
    void onBufferingUpdate(int percent);
}
