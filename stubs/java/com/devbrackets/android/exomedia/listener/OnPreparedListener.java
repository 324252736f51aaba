// Stand-in for ExoMedia 4's OnPreparedListener (only ExoMedia 5, on AndroidX, is served).
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
