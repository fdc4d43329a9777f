/*
 * Indexes of a series' next episode; seasonIdx may be null.
 */
package tv.floatleft.flicore.data.domain

data class SeriesNextEpisode(
        val seasonIdx: Int?,
        val episodeIdx: Int
)
