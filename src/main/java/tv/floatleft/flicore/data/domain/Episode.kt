package tv.floatleft.flicore.data.domain

import java.util.Date
import tv.floatleft.flicore.data.ThirdPartyInfo

/**
 * Always playable and part of a serial, with episode at -1.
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
                                  captionsUrl: String,
                                  itemNumber: Int = -1,
                                  created: Date? = null)
    : MediaItem(sequence = itemNumber, id = id, title = title, alternateTitle = subtitle, description = description, formattedDetails = formattedDetails,
        releaseDate = created, cellThumbnail = cellThumbnail, featuredCellThumbnail = featuredCellThumbnail, springboardPoster = springboardPoster, category = category,
        thirdParty = thirdParty, videoInfo = videoInfo, rating = rating, episode = -1, director = director, credit = credit, cuePoints = cuePoints,
        captionsUrl = captionsUrl, playable = true, partOfSerial = true, originAssetId = series.id) {
    // Always null, since nothing here assigns it.
    val season: Season? = null
    // episodeNumber is not passed to MediaItem here, so this private copy is the only place it is
    // kept.
    private val ownEpisodeNumber: String = episodeNumber
    val series: Series = series
    
    // Fills every field with empty strings, empty lists or fresh default objects.
    private constructor(): this("", "", "", "", "", "", "", "", Category(), ThirdPartyInfo(), VideoInfo(), "", "", listOf(), "", Series(), listOf(), "")

    /**
     * A catalog item: itemNumber is its place in its category, thumbnail and image its cell and
     * featured art, landingImage its springboard poster, speaker its director, subtitleLink its
     * captions, created its release date and parent its category. author and speakerLine are
     * already in the art and the subtitle.
     */
    constructor(itemNumber: Int, id: String, title: String, description: String, speaker: String,
                @Suppress("UNUSED_PARAMETER") author: String, thumbnail: String, image: String, landingImage: String,
                @Suppress("UNUSED_PARAMETER") speakerLine: String, subtitle: String, subtitleLink: String, created: Date?,
                videoInfo: VideoInfo, parent: Category)
            : this(id, title, subtitle, description, "", thumbnail, image, landingImage, parent, ThirdPartyInfo(), videoInfo,
            "", speaker, listOf(), "", Series(), listOf(), subtitleLink, itemNumber, created)
}
