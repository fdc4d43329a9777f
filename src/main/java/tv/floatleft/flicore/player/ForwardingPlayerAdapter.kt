/*
 * Wraps another PlayerAdapter and passes every PlayerAdapter call straight through to it,
 * unchanged and in the same order. The Factory builds the wrapped adapter as an ExoPlayerAdapter
 * with the same analytics source. getPlayer exposes that adapter's ExoPlayer when the wrapped
 * adapter is of that type.
 */
package tv.floatleft.flicore.player

import android.content.Context

import tv.floatleft.flicore.analytics.AnalyticsTrackingSource
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.player.exo.ExoPlayerAdapter

class ForwardingPlayerAdapter internal constructor(private val adapter: PlayerAdapter,
                              private val source: AnalyticsTrackingSource?) : PlayerAdapter {

    /**
     * Returns null when the wrapped adapter is not an ExoPlayerAdapter. Otherwise it returns the
     * player current at the time of the call, which changes after the wrapped adapter releases and
     * replaces it.
     */
    fun getPlayer() = (adapter as? ExoPlayerAdapter)?.player

    override fun setCaptionsEnabled(enabled: Boolean) {
        adapter.setCaptionsEnabled(enabled)
    }

    override fun setListener(listener: VideoPlayerDelegate) {
        adapter.setListener(listener)
    }

    override fun seekTo(position: Long) {
        adapter.seekTo(position)
    }

    override fun load(content: MediaItem, startPosition: Long, playWhenReady: Boolean) {
        adapter.load(content, startPosition, playWhenReady)
    }

    override fun getLastPosition() = adapter.getLastPosition()

    override fun setSecondaryListener(listener: VideoPlayerDelegate) {
        adapter.setSecondaryListener(listener)
    }

    override fun setMuted(muted: Boolean) {
        adapter.setMuted(muted)
    }

    override fun stop() {
        adapter.stop()
    }

    override fun pause() {
        adapter.pause()
    }

    override fun play() {
        adapter.play()
    }

    override fun restart() {
        adapter.restart()
    }

    companion object Factory {
        internal fun create(ctx: Context, source: AnalyticsTrackingSource?): ForwardingPlayerAdapter {
            // The analytics source goes to the inner adapter, which builds the player in its
            // constructor.
            val adapter = ExoPlayerAdapter(ctx, source)
            return ForwardingPlayerAdapter(adapter, source)
        }
    }
}
