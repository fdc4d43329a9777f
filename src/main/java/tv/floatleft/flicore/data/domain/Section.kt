/*
 * A MediaItem that groups a list of Program items with a position counter and a duration in
 * milliseconds. fullEpisode is always true. Only the no-argument constructor is public, and it
 * starts with empty fields and an empty list.
 */
package tv.floatleft.flicore.data.domain

import tv.floatleft.flicore.data.ThirdPartyInfo

/**
 * fullEpisode is always true.
 */
class Section private constructor(id: String, title: String, description: String, formattedDetails: String, category: Category,
                                  cellThumbnail: String, featuredCellThumbnail: String, springboardPoster: String, thirdParty: ThirdPartyInfo,
                                  videoInfo: VideoInfo, content: List<Program>)
    : MediaItem(id = id, title = title, description = description, formattedDetails = formattedDetails,
    cellThumbnail = cellThumbnail, category = category, featuredCellThumbnail = featuredCellThumbnail, springboardPoster = springboardPoster,
    thirdParty = thirdParty, videoInfo = videoInfo, fullEpisode = true) {
    /**
     * Holds the constructor's list reference and can be replaced later.
     */
    var items = content
    var position = 0
    // half an hour
    var durationMillis: Long = 1800000L

    /**
     * Passes a new ArrayList, so a fresh Section starts with no items.
     */
    constructor() : this("", "", "", "", Category(), "", "", "", ThirdPartyInfo(), VideoInfo(), ArrayList())
}
