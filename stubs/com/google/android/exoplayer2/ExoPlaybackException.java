// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.ExoPlaybackException (not served here).
// The stand-in player decodes and loads nothing, so it never raises one.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
