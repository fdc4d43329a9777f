/*
 * Extends PlaybackContract with content loading, next-item lookup and captions calls, each
 * reporting through an (error, value) callback.
 */
package tv.floatleft.flicore.ui.video.playback

import rx.Subscription
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.VideoInfo
import tv.floatleft.flicore.ui.playback.PlaybackContract

interface PlaybackView: PlaybackContract {

    fun loadVideoInfo(media: MediaItem, callback: (t:Throwable?, info: VideoInfo?) -> Unit): Subscription?
    fun setContent(content: MediaItem?)
    fun fetchNextVideo(callback: (t: Throwable?, video: MediaItem?) -> Unit)
    /**
     * The three loaders return a Subscription that the caller can unsubscribe to drop a pending
     * request.
     */
    fun loadPlayableVideo(content: MediaItem, callback: (t:Throwable?, video: VideoInfo?) -> Unit): Subscription?
    fun fetchVideoInfo(media: MediaItem, callback: (t:Throwable?, video: VideoInfo?) -> Unit): Subscription?
    fun queryCaptionsEnabled(callback: (t:Throwable?, enabled: Boolean?) -> Unit)
    fun setCaptionsEnabled(setting: Boolean, callback: (t:Throwable?, enabled: Boolean?) -> Unit)
}
