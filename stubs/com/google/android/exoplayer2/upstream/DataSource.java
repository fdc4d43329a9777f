// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.upstream.DataSource (not served here):
// only its Factory type, which the media source factories take; the stand-ins open no data source.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {}
}
