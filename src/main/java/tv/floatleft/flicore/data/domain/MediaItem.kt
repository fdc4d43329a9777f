/*
 * Describes one media entry on top of ContentItem. The common fields go to the superclass, and the
 * rest are kept here, some under new names. Two cue point helpers let playback find the cue for
 * the current time and then reset every cue for a replay.
 */
package tv.floatleft.flicore.data.domain

import java.util.Date
import java.util.UUID
import org.joda.time.DateTime
import tv.floatleft.flicore.data.ThirdPartyInfo

/**
 * Parameters without val or var are not stored here. They are passed to ContentItem or assigned
 * once to subtitle, cast or isLive, so those values cannot be changed later through this class.
 */
open class MediaItem(
        sequence: Int = -1,
        id: String = "",
        playlistId: String = "",
        title: String = "",
        description: String = "",
        formattedDetails: String = "",
        releaseDate: Date? = null,
        contentCreator: String = "",
        cellThumbnail: String = "",
        featuredCellThumbnail: String = "",
        springboardPoster: String = "",
        springboardBackground: String = "",
        var metadata: ContentTags? = null,
        private var thirdParty: ThirdPartyInfo = ThirdPartyInfo(),
        alternateTitle: String = "",
        var videoInfo: VideoInfo = VideoInfo(),
        var nextEpisode: MediaItem? = null,
        val category: Category = Category(),
        var uuid: UUID? = null,
        val rating: String = "",
        val episode: Int = -1,
        val episodeNumber: String = "",
        val director: String = "",
        credit: List<String> = listOf(),
        val runtime: Int? = null,
        var cuePoints: List<CuePoint> = listOf(),
        val captionsUrl: String = "",
        inLiveStream: Boolean = false,
        val hlsUrl: String = "",
        val playable: Boolean = false,
        val partOfSerial: Boolean = false,
        val fullEpisode: Boolean = false,
        val originAssetId: String = "",
        private var hidden: Boolean = false,
        private val program: String = ""
) : ContentItem(
        sequence,
        id,
        title,
        description,
        formattedDetails,
        cellThumbnail,
        featuredCellThumbnail,
        springboardPoster,
        springboardBackground,
        false,
        releaseDate = releaseDate,
        contentCreator = contentCreator) {

    /**
     * These are not constructor parameters, so every new instance starts unwatched and not
     * favorited.
     */
    var watched: Boolean = false
    var favorite: Boolean = false

    // Assigned once from alternateTitle when the object is built.
    val subtitle: String = alternateTitle
    val cast: List<String> = credit
    /**
     * Live stream items: their video info is the live channel's current stream.
     */
    val isLive: Boolean = inLiveStream

    /**
     * The release year, 0 without a release date.
     */
    val year: Int
        get() = releaseDate?.let { DateTime(it).year } ?: 0

    // time is in milliseconds, cue point positions are in seconds
    fun findCuePoint(time: Long): CuePoint? {
        // Integer division truncates, so 12999 ms becomes 12 s and a cue at 12 matches anywhere
        // from 12000 to 12999 ms.
        val timeSeconds = time / 1000
        // findCuePoint never sets reached itself, so the same cue is returned on every call within
        // its second until the caller marks it as reached.
        if (cuePoints.isNotEmpty()) {
            for (point in cuePoints) {
                // Only an exact second match counts. Reached points are skipped, and the first
                // remaining match in list order is returned.
                if (!point.reached && 0L == Math.abs(point.startPosition - timeSeconds)) {
                    return point
                }
            }
        }

        // Also returned when there are no cue points. For example, 45300 ms gives 45 seconds, so
        // with cues at 30 and 46 nothing matches and the result is null.
        return null
    }

    /**
     * Resets every cue so findCuePoint can return it again, and clears its played-ad count.
     */
    fun clearCuePoints() {
        // The cue objects are changed in place, so anything else that holds the same cue objects
        // also sees them reset.
        for (cue in cuePoints) {
            cue.reached = false
            cue.adsPlayed = 0
        }
    }
}
