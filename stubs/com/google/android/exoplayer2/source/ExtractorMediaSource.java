// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.ExtractorMediaSource (not served
// here): a progressive (mp3/mp4) source that keeps its uri. Loading only reaches the file, which
// fails the source when it cannot be fetched; nothing is extracted, so its length is not known.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.IOException;
import java.net.URL;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public long loadDurationMs() throws IOException {
        new URL(uri.toString()).openStream().close();
        return C.TIME_UNSET;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * The event handler and listener are dropped, so no load or format events are ever
         * reported.
         */
        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
            return new ExtractorMediaSource(uri);
        }
    }
}
