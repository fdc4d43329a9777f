// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.util.MimeTypes (not served here): the
// captions MIME types the player adapter uses.
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    public static final String TEXT_VTT = "text/vtt";
    public static final String APPLICATION_SUBRIP = "application/x-subrip";

    private MimeTypes() {}
}
