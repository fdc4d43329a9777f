/*
 * Forwards every call to the on-device data source. Reads hand their result to a callback whose
 * error is always null, and saves are passed straight through.
 */
package tv.floatleft.flicore.data.repository.analytics

import tv.floatleft.flicore.data.domain.ResumePosition
import tv.floatleft.flicore.data.domain.SeriesNextEpisode
import tv.floatleft.flicore.data.repository.analytics.source.AnalyticsDataSourceImpl

/**
 * Resume and series positions for the screens and the catalog mapper. The callbacks run before
 * each call returns.
 */
class AnalyticsRepository(private val dataSource: AnalyticsDataSourceImpl) {

    /**
     * Calls getResumePosition with the same arguments, so the two give the same result.
     */
    fun fetchResumePosition(contentId: String, callback: (error: Throwable?, position: ResumePosition?) -> Unit) =
            getResumePosition(contentId, callback)

    /**
     * The position is null when nothing is stored for the content.
     */
    fun getResumePosition(contentId: String, callback: (error: Throwable?, position: ResumePosition?) -> Unit) =
            callback(null, dataSource.getResumePosition(contentId))

    fun saveResumePosition(position: ResumePosition) = dataSource.saveResumePosition(position)

    /**
     * The position is never null: with nothing stored, the callback gets no season and episode 0.
     */
    fun getSeriesPosition(seriesId: String, callback: (error: Throwable?, position: SeriesNextEpisode) -> Unit) =
            callback(null, dataSource.getSeriesPosition(seriesId))

    fun saveSeriesPosition(seriesId: String, seasonIndex: Int?, episodeIndex: Int) =
            dataSource.saveSeriesPosition(seriesId, seasonIndex, episodeIndex)
}
