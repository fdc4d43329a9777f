/*
 * Implements the playback contract by forwarding each call to an optional analytics repository.
 * With a null repository, saves do nothing and the getters never call their callbacks. Reads pass
 * the stored value on with a null error, and a missing resume position becomes 0. Only
 * saveResumePosition can be overridden.
 */
package tv.floatleft.flicore.ui.playback

import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.ResumePosition
import tv.floatleft.flicore.data.domain.SeriesNextEpisode
import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.extensions.toSeconds

open class PlaybackPresenter(private val repository: AnalyticsRepository?) : PlaybackContract {

    final override fun getResumePosition(content: MediaItem, callback: (error: Throwable?, resume: Long?) -> Unit) {
        repository?.getResumePosition(content.id) { error, resume ->
            callback(null, resume?.position ?: 0)
        }
    }

    override fun saveResumePosition(
        content: MediaItem,
        position: Long,
        callback: ((error: Throwable?, response: Any?) -> Unit)?
    ) {

        // A position is only kept for long enough videos, past a minimum offset and before the end
        val video = ConfigRegistry.config.video
        // All three must hold, or 0 is saved: for example, with resumeMaximumProgress at 0.95,
        // position 57000 of msDuration 60000 gives exactly 0.95, so the position is dropped.
        val validResume = content.videoInfo.duration > video.resumeMinDuration && position.toSeconds() > video.resumeMinPosition &&
                (position.toFloat() / content.videoInfo.msDuration < video.resumeMaximumProgress)
        val pos = ResumePosition(content.id, if (validResume) position else 0)
        repository?.saveResumePosition(pos)
        // The callback fires at once with nulls, without waiting for the repository.
        callback?.invoke(null, null)
    }

    final override fun getSeriesPosition(seriesId: String, callback: (error: Throwable?, seriesPosition: SeriesNextEpisode) -> Unit) {
        repository?.getSeriesPosition(seriesId) { _, seriesPosition ->
            callback(null, seriesPosition)
        }
    }

    final override fun saveSeriesPosition(seriesId: String, seasonIndex: Int?, episodeIndex: Int) {
        repository?.saveSeriesPosition(seriesId, seasonIndex, episodeIndex)
    }

}
