// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.util.Clock (not served here): the
// time source; DEFAULT reads Android's SystemClock, which Robolectric's looper clock drives.
package com.google.android.exoplayer2.util;

import android.os.SystemClock;

public interface Clock {
    Clock DEFAULT = SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
