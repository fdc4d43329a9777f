// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.MediaSource (not served here):
// a source the stand-in player is prepared with; nothing is loaded from it.
package com.google.android.exoplayer2.source;

public interface MediaSource {
    /** Identifies a period of a source in listener callbacks. */
    final class MediaPeriodId {
        private MediaPeriodId() {}
    }
}
