/*
 * Plays one MediaItem after another on a single screen. play() loads video info, starts tracking
 * and builds a player whose listener is this screen, so every player event comes back through the
 * delegate methods, which update the view, the tracker and the saved resume position. The playing,
 * captionsEnabled and durationSeconds fields mirror the player's state for the controls.
 */
package tv.floatleft.flicore.ui.video

import android.content.Context
import android.support.annotation.Keep
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.event.PlaybackAction
import tv.floatleft.flicore.extensions.toMillis
import tv.floatleft.flicore.extensions.toSeconds
import tv.floatleft.flicore.player.ForwardingPlayerAdapter
import tv.floatleft.flicore.player.VideoPlayerDelegate
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.dialog.appComponent
import tv.floatleft.flicore.ui.dialog.showErrorDialog
import tv.floatleft.flicore.ui.dialog.showErrorDialogWithAction
import tv.floatleft.flicore.ui.video.playback.PlaybackPresenter

/**
 * Plays content from a position: loads its video info, plays it, saves where it stopped, and at
 * the end goes on to the next item when autoplay is on. Back closes it.
 */
@Keep
class VideoScreen(private var content: MediaItem, private val resumePosition: Long) : BaseScreen<VideoView>(), VideoPlayerDelegate {

    /**
     * Built on first use, in onSubscribe, around the first content; play() later points it at each
     * new item with setContent.
     */
    private val playbackPresenter by lazy {
        PlaybackPresenter(activity, appComponent?.session, appComponent?.repository, appComponent?.dataStore, content)
    }
    private val tracker get() = AnalyticsManager.playbackTracker
    /**
     * Null until video info loads and again after unsubscribe, which turns the control methods
     * into no-ops.
     */
    private var player: ForwardingPlayerAdapter? = null
    /**
     * Set only through showPlaying from player callbacks; togglePlayPause reads it to pick pause
     * or play.
     */
    private var playing = false
    /**
     * Kept so each new player, including the next autoplayed one, starts with the current caption
     * setting.
     */
    private var captionsEnabled = false
    /**
     * Whole seconds from the video info: the seek bar takes it as its max, and the tracker gets it
     * through toMillis.
     */
    private var durationSeconds = 0L

    override fun createView(context: Context?) = VideoView(context!!)

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        // The answer may come before or after the player exists; showCaptions covers both through
        // the field. A null answer counts as off.
        playbackPresenter.queryCaptionsEnabled { _, enabled -> showCaptions(enabled == true) }
        play(content, resumePosition)
    }

    /** Stopping reports onStopped, which saves the resume position. */
    override fun onUnsubscribe(context: Context?) {
        player?.stop()
        player = null
        super.onUnsubscribe(context)
    }

    private fun play(content: MediaItem, position: Long) {
        // Updated first, so onStopped and onEnded save positions against the item now playing.
        this.content = content
        playbackPresenter.setContent(content)
        view.showTitle(content.title)
        playbackPresenter.loadVideoInfo(content) { error, info ->
            if (error != null || info == null) {
                showErrorDialog { navigator.goBack() }
            } else {
                durationSeconds = info.duration
                tracker.startTracking(content.title, content.category.title, durationSeconds.toMillis())
                // Given the start position before the player exists, so no player event can reach
                // the tracker ahead of it.
                tracker.resumeAt(position)
                // Each item gets its own player: a finished one is released.
                player = ForwardingPlayerAdapter.create(activity, appComponent?.trackingSource).also {
                    it.setListener(this)
                    it.setCaptionsEnabled(captionsEnabled)
                    it.load(content, position, true)
                }
            }
        }?.let { autoUnsubscribe(it) }
    }

    fun togglePlayPause() {
        if (playing) player?.pause() else player?.play()
    }

    fun seekTo(positionSeconds: Long) {
        player?.seekTo(positionSeconds)
    }

    fun toggleCaptions() {
        val enabled = !captionsEnabled
        // The new setting reaches the player and the view only in the presenter's callback,
        // whatever that callback reports.
        playbackPresenter.setCaptionsEnabled(enabled) { _, _ -> showCaptions(enabled) }
    }

    private fun showCaptions(enabled: Boolean) {
        captionsEnabled = enabled
        player?.setCaptionsEnabled(enabled)
        view.showCaptions(enabled)
    }

    private fun showPlaying(playing: Boolean) {
        this.playing = playing
        view.showPlaying(playing)
    }

    override fun onPlayStarted(position: Long) {
        showPlaying(true)
        tracker.sendAction(PlaybackAction.ActionType.Start, position)
    }

    override fun onPositionChanged(position: Long) {
        // Converted to seconds to match the seek bar's range, which is set from durationSeconds.
        view?.showPosition(position.toSeconds(), durationSeconds)
        tracker.onPositionUpdate(position)
    }

    override fun onResume() {
        showPlaying(true)
        tracker.sendAction(PlaybackAction.ActionType.Resume)
    }

    override fun onBuffering() {
        tracker.sendAction(PlaybackAction.ActionType.Buffering)
    }

    override fun onPaused(position: Long) {
        showPlaying(false)
        tracker.sendAction(PlaybackAction.ActionType.Pause, position)
    }

    override fun onSeekStarted(position: Long) {
        tracker.sendAction(PlaybackAction.ActionType.Seek, position)
    }

    override fun onSeekEnded(position: Long) {
    }

    override fun onStopped(position: Long) {
        showPlaying(false)
        playbackPresenter.saveResumePosition(content, position)
    }

    /** Watched to the end: nothing to resume; the next item follows when autoplay is on. */
    override fun onEnded() {
        showPlaying(false)
        tracker.sendAction(PlaybackAction.ActionType.End)
        // Zero is saved, so a later pick of this item starts from the beginning.
        playbackPresenter.saveResumePosition(content, 0L)
        if (ConfigRegistry.config.video.autoPlayContent) {
            // A null next item leaves the screen on the finished video; otherwise play() swaps the
            // content and builds a fresh player at position 0.
            playbackPresenter.fetchNextVideo { _, next -> next?.let { play(it, 0L) } }
        }
    }

    override fun onError(message: String) {
        showPlaying(false)
        tracker.trackError(message)
        showErrorDialogWithAction { navigator.goBack() }
    }
}
