/*
 * Loads video details, cue points and the next item for a player screen, and reads or writes the
 * captions setting. Each loader builds an RxJava chain that runs on the io scheduler and delivers
 * on the main thread. It writes results onto the MediaItem it was given and reports through an
 * (error, value) callback only on completion or error. The cue-point step is shared through
 * applyVideoInfo, which sets media.videoInfo before cue points arrive. currentContent, set by the
 * constructor or setContent, is the starting point for fetchNextVideo.
 */
package tv.floatleft.flicore.ui.video.playback

import android.content.Context
import android.preference.PreferenceManager
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.auth.AuthSession
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.data.domain.CuePoint
import tv.floatleft.flicore.data.domain.Episode
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Movie
import tv.floatleft.flicore.data.domain.VideoInfo
import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.data.repositories.captions.CaptionStateRepository
import tv.floatleft.flicore.data.repositories.captions.store.CaptionStateStore
import tv.floatleft.flicore.data.repositories.captions.store.SharedPrefsCaptionStore
import tv.floatleft.flicore.ui.base.playback.BasePlaybackPresenter

class PlaybackPresenter(context: Context?,
                        private val session: AuthSession?,
                        analyticsRepository: AnalyticsRepository?,
                        private val videoRepository: ContentRepository?,
                        private var currentContent: MediaItem?)
    : BasePlaybackPresenter(analyticsRepository), PlaybackView {

    override fun setContent(content: MediaItem?) {
        currentContent = content
    }

    /**
     * Gets video info, then attaches cue points to media; the callback receives media.videoInfo
     * once the chain completes. When videoRepository is null this returns null and the callback is
     * never called.
     */
    override fun loadVideoInfo(media: MediaItem, callback: (t:Throwable?, info: VideoInfo?) -> Unit): Subscription? {

        return videoRepository?.getVideoInfo(media)?.flatMap {videoInfo ->
            applyVideoInfo(videoInfo, media)
        }?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
                ?.subscribe(object: Observer<VideoInfo> {
                    override fun onNext(videoInfo: VideoInfo) {
                        media.videoInfo = videoInfo
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        callback(e, null)
                    }

                    override fun onCompleted() {
                        callback(null, media.videoInfo)
                    }
                })
    }

    override fun loadPlayableVideo(content: MediaItem, callback: (t: Throwable?, video: VideoInfo?) -> Unit): Subscription? {

        // Starts as the item's existing info, so if the session stream completes without emitting,
        // the callback still receives that value; each emission overwrites it.
        var originalVideoInfo: VideoInfo? = content.videoInfo

        return session?.sessionState
                ?.flatMap { data -> requestVideoInfo(data ?: content) }
                ?.flatMap { videoInfo -> applyVideoInfo(videoInfo, content) }
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
                ?.subscribe(object: Observer<VideoInfo> {
                    override fun onNext(playbackInfo: VideoInfo?) {
                        originalVideoInfo = playbackInfo
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        callback(e, null)
                    }

                    override fun onCompleted() {
                        callback(null, originalVideoInfo)
                    }
                })
    }

    /**
     * Unlike loadVideoInfo, this uses getPlaybackInfo and skips the cue-point step, so
     * media.cuePoints is left as it was.
     */
    override fun fetchVideoInfo(media: MediaItem, callback: (t: Throwable?, video: VideoInfo?) -> Unit): Subscription? {
        return videoRepository?.getPlaybackInfo(media)
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
                ?.subscribe(object: Observer<VideoInfo> {
                    override fun onNext(videoInfo: VideoInfo) {
                        media.videoInfo = videoInfo
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        callback(e, null)
                    }

                    override fun onCompleted() {
                        callback(null, media.videoInfo)
                    }
                })
    }

    override fun queryCaptionsEnabled(callback: (t:Throwable?, enabled: Boolean?) -> Unit) {
        // Runs synchronously; the error argument is always null.
        callback(null, captionsRepository.store.isEnabled())
    }

    override fun setCaptionsEnabled(setting: Boolean, callback: (t:Throwable?, enabled: Boolean?) -> Unit) {
        captionsRepository.store.setEnabled(setting)
        // The callback carries no value, not even the new setting.
        callback(null, null)
    }

    override fun saveResumePosition(content: MediaItem, position: Long, callback: ((Throwable?, Any?) -> Unit)?) {
        // The base save runs before the repository's copy of content is cleared.
        super.saveResumePosition(content, position, callback)
        videoRepository?.clearContent(content)
    }

    override fun fetchNextVideo(callback: (t: Throwable?, video: MediaItem?) -> Unit) {

        // indexOf gives -1 when the item is missing from its category, so videoIndex becomes 0 and
        // the first item is picked; it stays -1 only when currentContent is null. Example: an item
        // at position 2 gives videoIndex 3.
        var videoIndex = -1

        currentContent?.let {
            videoIndex = it.category.content.indexOf(it) + 1
        }

        var next: MediaItem? = null
        when(currentContent) {
            is Movie -> {

                val episode = currentContent as Movie
                // For an incomplete series, the next episode is matched by sequence number in
                // season, not by list position.
                if (!episode.series.hasStandaloneMedia()) {
                    next = episode.season?.episodes?.firstOrNull {
                        return@firstOrNull it.sequence == episode.sequence + 1
                    }
                } else {
                    // Here sequence is used as a list index: sequence 4 selects series.media[5],
                    // or null past the end.
                    next = episode.series.media.getOrNull((episode.sequence + 1))
                }
            }
            else -> {

                // An index past the end, or an element that is not a MediaItem, gives null.
                next = currentContent?.category
                        ?.content
                        ?.getOrNull(videoIndex) as? MediaItem
            }
        }

        if (next != null) {
            callback(null, next)
        }
        else {
            // Null content or a missing next item is reported as an Error rather than as a null
            // success.
            callback(Error("Next video not available"), null)
        }
    }

    /**
     * Lazy, so preferences are opened on the first captions query or update, not at construction.
     */
    private val captionsRepository by lazy {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val prefsStore: CaptionStateStore = SharedPrefsCaptionStore(prefs)
        CaptionStateRepository(prefsStore)
    }

    /**
     * Returns null when videoRepository is null.
     */
    private fun requestVideoInfo(media: MediaItem)
            = videoRepository?.getVideoInfo(media)

    private fun applyVideoInfo(videoInfo: VideoInfo?, media: MediaItem): Observable<VideoInfo>? {
        // Set before cue points load so that setCuePoints can return it; a null info becomes an
        // empty VideoInfo.
        media.videoInfo = videoInfo ?: VideoInfo()
        return videoRepository?.getCuePoints(media)?.map {
            it.setCuePoints(media)
        }
    }

    private fun List<CuePoint>?.setCuePoints(media: MediaItem): VideoInfo? {
        // A null list is stored as empty, so cuePoints is never null after this step.
        media.cuePoints = this ?: emptyList()
        return media.videoInfo
    }
}
