// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.hls.HlsMediaSource (not served
// here): an HLS source that keeps its playlist uri. The playlist is read only for its length: the
// sum of its segments' #EXTINF durations when it ends with #EXT-X-ENDLIST; no segment is fetched.
// A playlist that cannot be fetched fails the source.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public final class HlsMediaSource implements MediaSource {
    private final Uri uri;

    private HlsMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public long loadDurationMs() throws IOException {
        // A master playlist lists variants rather than segments, so it gives no length here,
        // whereas the library would go on to load a media playlist.
        try (Scanner lines = new Scanner(new URL(uri.toString()).openStream(), "UTF-8")) {
            double seconds = 0;
            while (lines.hasNextLine()) {
                String line = lines.nextLine().trim();
                if (line.startsWith("#EXTINF:")) seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                if (line.equals("#EXT-X-ENDLIST")) return Math.round(seconds * 1000);
            }
        } catch (RuntimeException e) {
            // A playlist that cannot be parsed gives no length.
        }
        return C.TIME_UNSET;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
            return new HlsMediaSource(uri);
        }
    }
}
