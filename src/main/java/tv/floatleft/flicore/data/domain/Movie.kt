/*
 * A playable MediaItem for a movie or series episode. The primary constructor defaults every
 * argument, always passes playable and partOfSerial as true, and takes originAssetId from the
 * series id. The secondary constructor renames catalog fields onto the primary and leaves
 * playlistId, formattedDetails, springboardBackground, thirdParty, rating, episode, credit,
 * episodeNumber and cuePoints at their defaults. season is never set, and series keeps whichever
 * Series was passed.
 */
package tv.floatleft.flicore.data.domain

import java.util.Date
import tv.floatleft.flicore.data.ThirdPartyInfo

/**
 * date becomes MediaItem's releaseDate and subtitle its alternateTitle. When no series is given, a
 * fresh Series() is built and its id becomes originAssetId, so the default series and the stored
 * series are the same object.
 */
class Movie(sequence: Int = -1,
            id: String = "", 
            playlistId: String = "", 
            title: String = "", 
            subtitle: String = "",
            description: String = "", 
            formattedDetails: String = "", 
            cellThumbnail: String = "", 
            featuredCellThumbnail: String = "", 
            springboardPoster: String = "", 
            springboardBackground: String = "", 
            category: Category = Category(),
            thirdParty: ThirdPartyInfo = ThirdPartyInfo(), 
            videoInfo: VideoInfo = VideoInfo(), 
            rating: String = "", 
            episode: Int = -1,
            director: String = "", 
            credit: List<String> = listOf(), 
            date: Date? = null,
            episodeNumber: String = "", 
            series: Series = Series(), 
            cuePoints: List<CuePoint> = listOf(), 
            captionsUrl: String = "")
    : MediaItem(sequence = sequence, title = title, description = description, formattedDetails = formattedDetails, alternateTitle = subtitle, episodeNumber = episodeNumber, cellThumbnail = cellThumbnail, featuredCellThumbnail = featuredCellThumbnail, springboardPoster = springboardPoster, rating = rating, episode = episode, thirdParty = thirdParty, videoInfo = videoInfo, category = category, springboardBackground = springboardBackground, id = id, playlistId = playlistId, director = director, credit = credit, releaseDate = date, cuePoints = cuePoints, captionsUrl = captionsUrl, playable = true, partOfSerial = true, originAssetId = series.id) {
    // Always null, since nothing here assigns it and as a val it cannot change later.
    val season: Season? = null
    val series: Series = series

    /**
     * A series episode from the catalog: label is its title, imageUrlSmall and imageUrlLarge its
     * cell and featured art, springboardImageUrl its springboard poster, speaker its director and
     * vttUrl its captions.
     */
    constructor(index: Int, id: String, label: String, description: String, imageUrlSmall: String, imageUrlLarge: String,
                springboardImageUrl: String, category: Category, subTitle: String, videoInfo: VideoInfo, speaker: String,
                series: Series, releaseDate: Date?, vttUrl: String)
            : this(index, id, title = label, subtitle = subTitle, description = description, cellThumbnail = imageUrlSmall,
            featuredCellThumbnail = imageUrlLarge, springboardPoster = springboardImageUrl, category = category,
            videoInfo = videoInfo, director = speaker, date = releaseDate, series = series, captionsUrl = vttUrl)
}
