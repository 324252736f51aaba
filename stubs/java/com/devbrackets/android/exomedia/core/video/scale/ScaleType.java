// Stand-in for ExoMedia 4's ScaleType (only ExoMedia 5, on AndroidX, is served): the value the
// app sets, which the framework view behind the stand-in VideoView has no use for.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    NONE
}
