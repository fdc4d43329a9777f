// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.PlaybackParameters (not served here):
// only the type of a listener callback; the stand-in player never changes speed or reports it.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    private PlaybackParameters() {}
}
