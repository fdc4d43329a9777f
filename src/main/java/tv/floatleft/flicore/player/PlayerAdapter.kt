/*
 * Lists the controls a player wrapper offers: loading a MediaItem at a start position, transport,
 * seeking, captions, muting and two listener slots.
 */
package tv.floatleft.flicore.player

import tv.floatleft.flicore.data.domain.MediaItem

interface PlayerAdapter {
    fun seekTo(position: Long)
    fun load(content: MediaItem, startPosition: Long, playWhenReady: Boolean)
    fun setListener(listener: VideoPlayerDelegate)
    fun setCaptionsEnabled(enabled: Boolean)
    fun getLastPosition(): Long
    fun setSecondaryListener(listener: VideoPlayerDelegate)
    fun setMuted(muted: Boolean)
    fun stop()
    fun pause()
    fun play()
    fun restart()
}
