/*
 * Plays a MediaItem on an ExoPlayer and turns the player's state and seek events into
 * VideoPlayerDelegate callbacks. load builds an HTTP-backed media source (extractor or HLS,
 * optionally merged with a side-loaded caption track), prepares the player and sends a first-play
 * analytics action. play, pause, seekTo and setMuted then act on that player. The shared
 * eventListener feeds handlePlayerStateChanged, which starts and stops a one-second,
 * self-rescheduling position ticker on handler. Ending or stopping releases the player and sets
 * paused, after which load or restart creates a fresh player on the same track selector.
 */
package tv.floatleft.flicore.player.exo

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.util.Log

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util

import java.util.Locale
import java.util.UUID

import kotlin.properties.Delegates

import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.analytics.AnalyticsTrackingSource
import tv.floatleft.flicore.event.PlaybackAction
import tv.floatleft.flicore.playback.analytics.PlaybackTracker
import tv.floatleft.flicore.config.getAppInfo
import tv.floatleft.flicore.config.getVideo
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.util.DeviceType
import tv.floatleft.flicore.util.StringUtils
import tv.floatleft.flicore.extensions.delegate.weakReference
import tv.floatleft.flicore.extensions.toMillis
import tv.floatleft.flicore.player.PlayerAdapter
import tv.floatleft.flicore.player.VideoPlayerDelegate

// DefaultRenderersFactory builds the renderers in this order: video, audio, text, metadata.
private const val TEXT_RENDERER_INDEX = 2

class ExoPlayerAdapter internal constructor(private val ctx: Context,
                       private val source: AnalyticsTrackingSource?) : PlayerAdapter {

    /**
     * Swapped for a new instance by replaceReleasedPlayer after a release, so a reference read
     * earlier can point at a released player.
     */
    var player: SimpleExoPlayer
    /**
     * Passed to the HTTP data source factory and, on a fast connection, to adaptive track
     * selection, so both use the same meter.
     */
    private val bandwidthMeter      = DefaultBandwidthMeter()
    private val trackSelector       : DefaultTrackSelector
    private val eventHandler        = Handler()
    private var trackGroups         : TrackGroupArray? = null
    private val handler             = Handler()
    /**
     * Runs updatePlayer, which posts this runnable again, so once posted it repeats every
     * positionIntervalMs until stopPositionUpdates removes it.
     */
    private val positionUpdater     = Runnable { updatePlayer() }
    private val dataSourceFactory   : DataSource.Factory
    /**
     * Chosen once, at construction, from the network in use at that moment. On a low-bandwidth
     * link a separate meter starts from the configured maxInitialBitrate estimate instead of the
     * shared meter.
     */
    private val trackSelectionFactory: AdaptiveTrackSelection.Factory =
            if (getLowBandwidth(ctx))
                AdaptiveTrackSelection.Factory(DefaultBandwidthMeter.Builder().setInitialBitrateEstimate(getVideo().maxInitialBitrate.toLong()).setClock(Clock.DEFAULT).build())
            else
                AdaptiveTrackSelection.Factory(bandwidthMeter)
    private var mediaSource         : MediaSource? = null
    private var listener            : VideoPlayerDelegate? = null
    /**
     * Set by setSecondaryListener and kept through the weakReference property delegate. Every
     * callback in this class reaches it before listener.
     */
    private var delegate            : VideoPlayerDelegate? by weakReference<VideoPlayerDelegate>(null)
    private val positionIntervalMs  = 1000L
    /**
     * Each assignment enables or disables the text renderer at once. The initial false does not
     * run the callback, so load applies the setting itself.
     */
    private var closedCaptionsEnabled by Delegates.observable(false) { prop, old, new ->
        trackSelector.setRendererDisabled(TEXT_RENDERER_INDEX, !new)
    }
    /**
     * Saved at release and used by load to seek within the same window.
     */
    private var windowIndex         = 0
    /**
     * True once the player has been released, after an end or a stop. replaceReleasedPlayer, pause
     * and the seek-start report all check it.
     */
    private var paused              = false
    private var lastPosition        = 0L
    /**
     * Reset by each load, so onPlayStarted fires once per loaded item.
     */
    private var started             = false
    private var playWhenReady       = false
    /**
     * Set on entering buffering and cleared only when READY arrives with play requested. A
     * READY-without-play right after buffering therefore sends no onPaused.
     */
    private var buffering           = false
    private var startPosition       = 0L
    /**
     * Set by onSeekProcessed; the next position tick sends onSeekEnded and clears it.
     */
    private var seekPending         = false
    /**
     * Last non-zero volume, restored on unmute.
     */
    private var savedVolume         = 0f
    private val analytics           = AnalyticsManager.playbackTracker
    private val appName             = getAppInfo().appName

    /**
     * Runs after the property initializers above it, so trackSelectionFactory already exists here.
     * eventListener is assigned later in declaration order, so this first player gets it only when
     * load adds it.
     */
    init {
        dataSourceFactory = DefaultHttpDataSourceFactory(Util.getUserAgent(ctx, appName), bandwidthMeter)
        trackSelector = DefaultTrackSelector(trackSelectionFactory)
        player = ExoPlayerFactory.newSimpleInstance(ctx, trackSelector)
    }

    private fun stopPositionUpdates() = handler.removeCallbacks(positionUpdater)

    /** A released player cannot be prepared again: after the end or stop, a new one takes its place. */
    private fun replaceReleasedPlayer() {
        // Keyed off paused, which releasePlayer sets and a successful prepare clears. The new
        // player reuses trackSelector, so caption settings carry over.
        if (paused) player = ExoPlayerFactory.newSimpleInstance(ctx, trackSelector).apply { addListener(eventListener) }
    }

    private fun releasePlayer() {
        stopPositionUpdates()
        // Read before release so that a later load can seek in the same window.
        windowIndex = player.currentWindowIndex
        player.release()
        paused = true
    }

    private fun updatePlayer() {
        // Each tick records lastPosition, reports a pending seek as ended, reports the position,
        // then schedules the next tick 1000 ms later. Example: a seek processed at 12300 ms gives
        // onSeekEnded, then onPositionChanged, both at the next tick's position.
        lastPosition = player.currentPosition
        if (seekPending) {
            val seekPosition = player.getPosition()
            delegate?.onSeekEnded(seekPosition)
            listener?.onSeekEnded(seekPosition)
        }
        seekPending = false
        val position = player.getPosition()
        delegate?.onPositionChanged(position)
        listener?.onPositionChanged(position)
        handler.postDelayed(positionUpdater, positionIntervalMs)
    }

    private fun buildMediaSource(uri: Uri, streamFormat: String): MediaSource? {
        Log.d("SimpleExoPlayerAdapter", "buildMediaSource: uri = $uri streamFormat = $streamFormat")
        // mp3 and mp4 go through the extractor source and hls through the HLS source. Any other
        // value gives null, which load logs and does not prepare.
        return when (streamFormat) {
            "mp3", "mp4" -> ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri, eventHandler, eventListener)
            "hls" -> {
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri, eventHandler, eventListener)
            }
            else -> null
        }
    }

    private fun handlePlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Buffering stops the ticker. READY with play requested starts the ticker and sends
        // onPlayStarted on the first READY after load, or onResume after that. READY without play
        // sends onPaused unless buffering is still set. ENDED releases the player and sends
        // onEnded.
        when (playbackState) {
            Player.STATE_BUFFERING ->  {
                this.playWhenReady = false
                buffering = true
                delegate?.onBuffering()
                listener?.onBuffering()
                stopPositionUpdates()
            }
            Player.STATE_READY -> {
                this.playWhenReady = playWhenReady
                if (this.playWhenReady) {
                    buffering = false
                    handler.postDelayed(positionUpdater, positionIntervalMs)
                } else {
                    stopPositionUpdates()
                }

                if (!started && this.playWhenReady) {
                    started = true
                    // Reports the requested start (0 when none, or a negative one, was given), not
                    // the player's current position.
                    val position = startPosition
                    delegate?.onPlayStarted(position)
                    listener?.onPlayStarted(position)
                } else if (started && this.playWhenReady) {
                    delegate?.onResume()
                    listener?.onResume()
                } else if (!this.playWhenReady && !buffering){
                    // Recorded so that getLastPosition reflects the pause point, since the ticker
                    // has just been stopped.
                    lastPosition = player.currentPosition
                    val position = player.getPosition()
                    delegate?.onPaused(position)
                    listener?.onPaused(position)
                }

            }
            Player.STATE_ENDED -> {
                this.playWhenReady = false
                // Release sets paused, so the next load or restart builds a new player.
                releasePlayer()
                delegate?.onEnded()
                listener?.onEnded()
            }
        }
    }

    /**
     * Registered both on the player and on each media source. Only the error, seek, track and
     * state callbacks act; the rest are empty.
     */
    private val eventListener = object : MediaSourceEventListener, Player.EventListener {
        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Maps the error type to a short name for onError; an unlisted type gives Unknown.
            onError(when (error.type) {
                        ExoPlaybackException.TYPE_SOURCE -> "Source"
                        ExoPlaybackException.TYPE_RENDERER -> "Renderer"
                        ExoPlaybackException.TYPE_UNEXPECTED -> "Unexpected"
                        else -> "Unknown"
                    })
        }

        override fun onSeekProcessed() {
            // Marks the seek so the next position tick sends onSeekEnded. onSeekStarted is skipped
            // once the player has been released.
            seekPending = true
            if (!paused) onSeek(player.getPosition())
        }

        override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData) {
            val trackType = mediaLoadData.trackType
            val format: Format? = mediaLoadData.trackFormat
            if (trackType == C.TRACK_TYPE_DEFAULT || C.TRACK_TYPE_VIDEO == trackType)
                if (source != null && format != null) {
                    when (format.sampleMimeType) {
                        else -> { }
                    }
                }
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}


        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            // Compared by reference, so only a different array instance is stored.
            if (trackGroups !== this@ExoPlayerAdapter.trackGroups) setTrackGroups(trackGroups)
        }

        override fun onPositionDiscontinuity(reason: Int) {}


        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Log.d("SimpleExoPlayerAdapter", "Listener#onPlayerStateChanged(playWhenReady = " + playWhenReady + ", playbackState = " + playbackState + ")")
            handlePlayerStateChanged(playWhenReady, playbackState)
        }
    }

    private fun onError(message: String) {
        delegate?.onError(message)
        listener?.onError(message)
    }

    private fun onSeek(position: Long) {
        delegate?.onSeekStarted(position)
        listener?.onSeekStarted(position)
    }

    override fun setListener(listener: VideoPlayerDelegate) {
        this.listener = listener
    }

    override fun getLastPosition() = lastPosition

    override fun load(content: MediaItem, startPosition: Long, playWhenReady: Boolean) {
        // The steps run in this order: replace a released player, reapply captions to the shared
        // selector, build the source, issue the seek, then prepare only a non-null source.
        with(content) {
            replaceReleasedPlayer()
            trackSelector.setRendererDisabled(TEXT_RENDERER_INDEX, !closedCaptionsEnabled)
            var startAutoPlay = true
            player.playWhenReady = playWhenReady
            player.addListener(eventListener)
            val videoUri = Uri.parse(videoInfo.url)
            val streamFormat = videoInfo.streamFormat
            this@ExoPlayerAdapter.mediaSource = buildMediaSource(videoUri, streamFormat)
            // Captions are side-loaded only when the video config enables displayOptions and the
            // URL passes isValidCaptionsUrl. Otherwise selection overrides are cleared.
            if (getVideo().displayOptions) {
                if (StringUtils.isValidCaptionsUrl(captionsUrl)) {
                    captionsUrl.let {
                        var mimeType: String? = null
                        val captionUri = Uri.parse(it)
                        // The format is picked by a substring anywhere in the URL, with .vtt
                        // checked first. Any other URL adds no caption track.
                        when {
                            it.contains(".vtt") -> mimeType = MimeTypes.TEXT_VTT
                            it.contains(".srt") -> mimeType = MimeTypes.APPLICATION_SUBRIP
                            else -> {
                                /* do not include captions */
                            }
                        }
                        mimeType?.let {
                            // The caption track is declared as English and given no fixed
                            // duration, then merged alongside the main source.
                            val subtitleFormat = Format.createTextSampleFormat(null, it, Format.NO_VALUE, Locale.ENGLISH.language)
                            val textMediaSource = SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(captionUri, subtitleFormat, C.TIME_UNSET)
                            this@ExoPlayerAdapter.mediaSource = MergingMediaSource(this@ExoPlayerAdapter.mediaSource, textMediaSource)
                        }
                    }
                } else {
                    trackSelector.clearSelectionOverrides()
                }
            } else {
                trackSelector.clearSelectionOverrides()
            }
            // Only a positive start position is applied; zero or negative starts at the beginning.
            this@ExoPlayerAdapter.startPosition = startPosition.coerceAtLeast(0L)
            started = false
            // Example: 30000 seeks to 30000 in windowIndex, while -5 stores 0 and does not seek.
            if (startPosition > 0) {
                player.seekTo(windowIndex, startPosition)
            }
            // Passed to prepare as resetPosition: true when starting from zero, false after a seek
            // so the player keeps the sought position. Example: a start of 30000 gives false, and
            // a start of 0 gives true.
            startAutoPlay = this@ExoPlayerAdapter.startPosition == 0L
            if (this@ExoPlayerAdapter.mediaSource != null) {
                player.prepare(this@ExoPlayerAdapter.mediaSource, startAutoPlay, false)
                // Cleared only after a successful prepare, so a null source leaves a released
                // player marked for replacement.
                paused = false
            } else Log.w("SimpleExoPlayerAdapter", "initializePlayer: mediaSource is null")

            // fire playback starting event
            analytics.contentId = UUID.randomUUID().toString()
            // Runs on every load with a fresh random content id, even when no source was prepared.
            analytics.sendAction(PlaybackAction.ActionType.FIRST_PLAY)
        }
    }

    override fun setMuted(muted: Boolean) {
        // Example: at volume 0.8, mute saves 0.8 and sets 0; unmute then sees 0, keeps 0.8 and
        // restores it. Unmuting without a prior mute restores the current volume, because that
        // volume is saved first.
        if (player.volume > 0) {
            savedVolume = player.volume
        }
        if (muted) {
            player.volume = 0f
        } else {
            player.volume = savedVolume
        }
    }

    override fun play() {
        player.playWhenReady = true
    }

    override fun pause() {
        // Does nothing once the player has been released.
        if (!this@ExoPlayerAdapter.paused)
            player.playWhenReady = false
    }

    override fun restart() {
        replaceReleasedPlayer()
        // Re-prepares the last built source without resetting the position, then starts playback.
        // A released player is replaced first.
        player.prepare(this@ExoPlayerAdapter.mediaSource, false, false)
        paused = false
        player.playWhenReady = true
    }

    override fun seekTo(position: Long) {
        // Converted by toMillis before seeking within the current window.
        player.seekTo(position.toMillis())
    }

    override fun stop() {
        // After ENDED, onEnded has already been sent, so onStopped goes out only when playback is
        // stopped before the end.
        if (player.playbackState != Player.STATE_ENDED){
            val position = player.getPosition()
            delegate?.onStopped(position)
            listener?.onStopped(position)
        }
        releasePlayer()
    }

    override fun setCaptionsEnabled(enabled: Boolean) {
        this.closedCaptionsEnabled = enabled
    }

    override fun setSecondaryListener(listener: VideoPlayerDelegate) {
        delegate = listener
    }

    // false on a Wi-Fi or Ethernet connection that is not also a mobile one
    private fun getLowBandwidth(context: Context): Boolean {
        // No available network counts as low bandwidth, since wifi is then false.
        val wifi = DeviceType.isNetworkAvailable(context) &&
                connectivityManager(context).activeNetworkInfo.type.let {
                    it == ConnectivityManager.TYPE_WIFI || it == ConnectivityManager.TYPE_ETHERNET
                }
        if (!wifi) return true
        return DeviceType.isNetworkAvailable(context) &&
                when (connectivityManager(context).activeNetworkInfo.type) {
                    ConnectivityManager.TYPE_MOBILE,
                    ConnectivityManager.TYPE_MOBILE_MMS,
                    ConnectivityManager.TYPE_MOBILE_SUPL,
                    ConnectivityManager.TYPE_MOBILE_DUN,
                    ConnectivityManager.TYPE_MOBILE_HIPRI,
                    ConnectivityManager.TYPE_WIMAX -> true
                    else -> false
                }
    }

    private fun connectivityManager(context: Context) =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun setTrackGroups(trackGroups: TrackGroupArray) {
        this.trackGroups = trackGroups
    }

    /**
     * currentPosition is in milliseconds.
     */
    private fun SimpleExoPlayer.getPosition() = this.currentPosition
}
