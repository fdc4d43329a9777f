// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.ExoPlayerFactory (not served here).
// The track selector parameter is narrowed to the DefaultTrackSelector the app passes.
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {}

    /**
     * The context and track selector are ignored; the library's factory builds renderers and track
     * selection from them.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
