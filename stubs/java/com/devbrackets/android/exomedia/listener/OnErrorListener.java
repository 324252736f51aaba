// Stand-in for ExoMedia 4's OnErrorListener (only ExoMedia 5, on AndroidX, is served).
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
