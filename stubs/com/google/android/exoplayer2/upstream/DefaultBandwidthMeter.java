// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (not
// served here): keeps its bitrate estimate, which starts at the initial estimate; with no transfers
// in the stand-in it never changes.
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.util.Clock;

public final class DefaultBandwidthMeter {
    public static final long DEFAULT_INITIAL_BITRATE_ESTIMATE = 1_000_000;

    private final long bitrateEstimate;
    private final Clock clock;

    public DefaultBandwidthMeter() {
        this(DEFAULT_INITIAL_BITRATE_ESTIMATE, Clock.DEFAULT);
    }

    private DefaultBandwidthMeter(long initialBitrateEstimate, Clock clock) {
        this.bitrateEstimate = initialBitrateEstimate;
        this.clock = clock;
    }

    public static final class Builder {
        private long initialBitrateEstimate = DEFAULT_INITIAL_BITRATE_ESTIMATE;
        private Clock clock = Clock.DEFAULT;

        public Builder setInitialBitrateEstimate(long initialBitrateEstimate) {
            this.initialBitrateEstimate = initialBitrateEstimate;
            return this;
        }

        public Builder setClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter(initialBitrateEstimate, clock);
        }
    }
}
