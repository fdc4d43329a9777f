// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.SimpleExoPlayer (not served here). It
// decodes and loads nothing: it keeps the prepared source, play-when-ready, the playback state, a
// position that advances on the clock while playing, and the volume, and tells its listeners of each
// state change and processed seek on the main looper. When the source tells its length, playback
// ends (STATE_ENDED) once the position reaches it; when it cannot be loaded, the listeners hear a
// source error and the player goes idle.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.Clock;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    /**
     * Listeners hear events on the main looper here, while the library posts them to the looper of
     * the thread that created the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int windowIndex;
    private long positionMs;
    private long positionTakenAt;
    private float volume = 1f;
    private long durationMs = C.TIME_UNSET;
    private final Runnable ender = this::endAtTheEnd;

    SimpleExoPlayer() {}

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Buffers, then becomes ready on the next main-looper turn (there is nothing to load). */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        // resetState is ignored here; in the library it also drops the previous source's timeline
        // and manifest.
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        durationMs = C.TIME_UNSET;
        new Thread(() -> {
            try {
                long length = mediaSource.loadDurationMs();
                handler.post(() -> {
                    if (this.mediaSource == mediaSource) durationMs = length;
                    scheduleEnd();
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (this.mediaSource == mediaSource) fail(ExoPlaybackException.createForSource(e));
                });
            }
        }).start();
        setState(playWhenReady, STATE_BUFFERING);
        handler.post(() -> {
            if (playbackState == STATE_BUFFERING) setState(playWhenReady, STATE_READY);
        });
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != this.playWhenReady) setState(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        positionTakenAt = Clock.DEFAULT.elapsedRealtime();
        scheduleEnd();
        handler.post(() -> {
            for (EventListener listener : listeners) listener.onSeekProcessed();
        });
    }

    /** Stops the clock and drops the source and the listeners, without telling them. */
    @Override
    public void release() {
        positionMs = getCurrentPosition();
        playbackState = STATE_IDLE;
        mediaSource = null;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getCurrentPosition() {
        boolean playing = playWhenReady && playbackState == STATE_READY;
        // The position here counts on the clock while playing, and with no known length playback
        // never ends; the library's position follows the rendered media.
        return playing ? positionMs + Clock.DEFAULT.elapsedRealtime() - positionTakenAt : positionMs;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    private void setState(boolean playWhenReady, int playbackState) {
        positionMs = getCurrentPosition();
        positionTakenAt = Clock.DEFAULT.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, playbackState);
        scheduleEnd();
    }

    /** As ExoPlayer does on an error: the listeners hear it, and the player goes idle. */
    private void fail(ExoPlaybackException error) {
        for (EventListener listener : listeners) listener.onPlayerError(error);
        setState(playWhenReady, STATE_IDLE);
    }

    /** While playing a source of known length, the end is due when the position reaches it. */
    private void scheduleEnd() {
        handler.removeCallbacks(ender);
        if (durationMs != C.TIME_UNSET && playWhenReady && playbackState == STATE_READY) {
            handler.postDelayed(ender, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void endAtTheEnd() {
        if (getCurrentPosition() >= durationMs) setState(playWhenReady, STATE_ENDED);
        else scheduleEnd();
    }
}
