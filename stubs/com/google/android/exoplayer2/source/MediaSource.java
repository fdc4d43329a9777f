// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.MediaSource (not served here):
// a source the stand-in player is prepared with. loadDurationMs() is the stand-in's own: it loads the
// source and tells the player the media's length (the real player reads it from the source's
// timeline), or fails as the real source's loading does.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import java.io.IOException;

public interface MediaSource {
    /**
     * The media's length in ms, or C.TIME_UNSET when it has none (live) or cannot be read from it.
     * Throws when the source cannot be loaded: an empty or malformed URI, a refused connection or
     * an error status.
     */
    default long loadDurationMs() throws IOException {
        return C.TIME_UNSET;
    }

    /** Identifies a period of a source in listener callbacks. */
    final class MediaPeriodId {
        private MediaPeriodId() {}
    }
}
