package tv.floatleft.flicore.data.domain

import tv.floatleft.flicore.data.ThirdPartyInfo

/**
 * Always playable and part of a serial, with contentId and episode at -1 and no release date.
 * originAssetId is taken from series.
 */
class Episode private constructor(id: String,
                                  title: String, subtitle: String,
                                  description: String, formattedDetails: String,
                                  cellThumbnail: String,
                                  featuredCellThumbnail: String,
                                  springboardPoster: String,
                                  category: Category,
                                  thirdParty: ThirdPartyInfo,
                                  videoInfo: VideoInfo,
                                  rating: String,
                                  director: String,
                                  credit: List<String>,
                                  episodeNumber: String,
                                  series: Series,
                                  cuePoints: List<CuePoint>,
                                  captionsUrl: String) 
    : Episode2(contentId = -1, id = id, title = title, alternateTitle = subtitle, description = description, formattedDetails = formattedDetails,
        releaseDate = null, cellThumbnail = cellThumbnail, featuredCellThumbnail = featuredCellThumbnail, springboardPoster = springboardPoster, category = category,
        thirdParty = thirdParty, videoInfo = videoInfo, rating = rating, episode = -1, director = director, credit = credit, cuePoints = cuePoints,
        captionsUrl = captionsUrl, playable = true, partOfSerial = true, originAssetId = series.originAssetId) {
    // Always null, since nothing here assigns it.
    val metadata2: Season? = null
    // episodeNumber is not passed to Episode2 here, so this private copy is the only place it is
    // kept.
    private val episodeNumber2: String = episodeNumber
    val series: Series = series
    
    // Fills every field with empty strings, empty lists or fresh default objects.
    private constructor(): this("", "", "", "", "", "", "", "", Category(), ThirdPartyInfo(), VideoInfo(), "", "", listOf(), "", Series(), listOf(), "")
}
