// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.TrackGroupArray (not served
// here): only the type of a listener callback; the stand-in player exposes no tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    private TrackGroupArray() {}
}
