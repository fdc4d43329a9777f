// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.MediaSource (not served here):
// a source the stand-in player is prepared with. loadDurationMs() is the stand-in's own: it tells the
// player the media's length (the real player reads it from the source's timeline).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

public interface MediaSource {
    /** The media's length in ms, or C.TIME_UNSET when it has none (live) or it cannot be read. */
    default long loadDurationMs() {
        return C.TIME_UNSET;
    }

    /** Identifies a period of a source in listener callbacks. */
    final class MediaPeriodId {
        private MediaPeriodId() {}
    }
}
