/*
 * Keeps positions in one preferences file, under keys made of the kind and the id:
 * resume.<contentId> holds a long, and season.<seriesId> and episode.<seriesId> hold ints. The api
 * argument is taken by the constructor but not stored.
 */
package tv.floatleft.flicore.data.repository.analytics.source

import android.content.SharedPreferences
import tv.floatleft.flicore.data.domain.ResumePosition
import tv.floatleft.flicore.data.domain.SeriesNextEpisode

/**
 * Resume and series positions stored on the device in dao; api is the remote position service,
 * which none is configured for (null), so nothing is sent.
 */
class AnalyticsDataSourceImpl(private val dao: SharedPreferences, api: Any?) {

    /** Null when no position is stored for the content. */
    fun getResumePosition(contentId: String): ResumePosition? =
            if (dao.contains("resume.$contentId")) ResumePosition(contentId, dao.getLong("resume.$contentId", 0)) else null

    /**
     * Replaces any earlier position saved for the same content id.
     */
    fun saveResumePosition(position: ResumePosition) =
            dao.edit().putLong("resume.${position.contentId}", position.position).apply()

    /** The first episode (no season, episode 0) when nothing is stored for the series. */
    fun getSeriesPosition(seriesId: String) = SeriesNextEpisode(
            if (dao.contains("season.$seriesId")) dao.getInt("season.$seriesId", 0) else null,
            dao.getInt("episode.$seriesId", 0))

    /**
     * The season and episode are written in a single edit, so they change together.
     */
    fun saveSeriesPosition(seriesId: String, seasonIndex: Int?, episodeIndex: Int) = dao.edit().apply {
        // A null season removes the key, so getSeriesPosition then reports a null season instead
        // of an older one. For example, saving (null, 3) reads back as season null, episode 3.
        if (seasonIndex != null) putInt("season.$seriesId", seasonIndex) else remove("season.$seriesId")
        putInt("episode.$seriesId", episodeIndex)
    }.apply()
}
