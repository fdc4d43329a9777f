// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
// (not served here): its Factory, which keeps the bandwidth meter it adapts to. The stand-in player
// has no variants to switch between.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {}

    public static final class Factory {
        private final DefaultBandwidthMeter bandwidthMeter;

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
