/*
 * Holds the callbacks a player adapter sends as playback starts, pauses, resumes, buffers, seeks,
 * stops, ends or fails; most of them carry a position.
 */
package tv.floatleft.flicore.player

interface VideoPlayerDelegate {
    fun onPositionChanged(position: Long)
    fun onPlayStarted(position: Long)
    fun onResume()
    fun onBuffering()
    fun onEnded()
    fun onError(message: String)
    fun onPaused(position: Long)
    fun onSeekStarted(position: Long)
    fun onSeekEnded(position: Long)
    fun onStopped(position: Long)
}
