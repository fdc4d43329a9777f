package tv.floatleft.flicore.ui.video.playback

import rx.Subscription
import tv.floatleft.flicore.data.domain.Episode2
import tv.floatleft.flicore.data.domain.VideoInfo
import tv.floatleft.flicore.ui.playback.PlaybackContract

/**
 * Each callback gets (error, result); on success the error is null. Methods returning
 * Subscription? may return null, and then the callback never runs.
 */
interface PlaybackView: PlaybackContract {

    fun loadVideoInfo(media: Episode2, callback: (t:Throwable?, info: VideoInfo?) -> Unit): Subscription?
    fun setContent(content: Episode2?)
    fun fetchNextVideo(callback: (t: Throwable?, video: Episode2?) -> Unit)
    fun loadPlayableVideo(content: Episode2, callback: (t:Throwable?, video: VideoInfo?) -> Unit): Subscription?
    fun fetchVideoInfo(media: Episode2, callback: (t:Throwable?, video: VideoInfo?) -> Unit): Subscription?
    fun queryAutoPlay(callback: (t:Throwable?, autoPlay: Boolean?) -> Unit)
    fun setAutoPlay(setting: Boolean, callback: (t:Throwable?, autoPlay: Boolean?) -> Unit)
}
