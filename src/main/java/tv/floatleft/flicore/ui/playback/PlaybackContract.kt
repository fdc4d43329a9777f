/*
 * Callback contract for playback progress: a resume position per media item and a season and
 * episode index per series. The getters report an error and a value, and the resume-save callback
 * is optional.
 */
package tv.floatleft.flicore.ui.playback

import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.SeriesNextEpisode

interface PlaybackContract {

    fun saveSeriesPosition(
        seriesId: String,
        seasonIndex: Int?,
        episodeIndex: Int
    )

    fun getSeriesPosition(seriesId: String, callback: (error: Throwable?, seriesPosition: SeriesNextEpisode) -> Unit)

    fun getResumePosition(content: MediaItem, callback: (error: Throwable?, position: Long?) -> Unit)

    fun saveResumePosition(content: MediaItem, position: Long, callback: ((error: Throwable?, response: Any?) -> Unit)? = null)

}
