// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.trackselection.TrackSelectionArray (not
// served here): only the type of a listener callback; the stand-in player selects no tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    private TrackSelectionArray() {}
}
