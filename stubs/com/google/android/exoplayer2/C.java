// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.C (not served here): the constants the
// player adapter uses.
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int TRACK_TYPE_DEFAULT = 0;
    public static final int TRACK_TYPE_VIDEO = 2;

    private C() {}
}
