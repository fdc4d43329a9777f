// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.MergingMediaSource (not served
// here): plays its sources side by side (e.g. a video and its captions); it keeps them.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    public MergingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    /** The sources play side by side: the first one (the video) gives the length. */
    @Override
    public long loadDurationMs() throws IOException {
        return mediaSources[0].loadDurationMs();
    }
}
