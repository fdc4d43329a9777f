/*
 * A Category that also holds seasons keyed by number, a list of standalone movies, a parent
 * category and a subtitle. The secondary constructor maps catalog-style arguments onto the primary
 * parameters by name and then sets the inherited duration. msDuration derives from that duration,
 * and getSeason, hasSeasons and hasStandaloneMedia read seasons and media as they are at call
 * time. seasons and media are vars, so these answers follow any reassignment.
 */
package tv.floatleft.flicore.data.domain

import tv.floatleft.flicore.extensions.toMillis

class Series(sequence: Int = -1,
                 contentId: String = "",
                 title: String = "",
                 description: String = "",
                 formattedDetails: String = "",
                 contentCreator: String = "",
                 cellThumbnail: String = "",
                 featuredCellThumbnail: String = "",
                 springboardPoster: String = "",
                 springboardBackground: String = "",
                 val category: Category = Category(),
                 val subtitle: String = "",
                 var seasons: Map<Int, Season> = mapOf(),
                 var media: List<Movie> = listOf(),
                 private val year: Long = 0): Category(
        sequence,
        contentId,
        title,
        description,
        formattedDetails,
        contentCreator,
        cellThumbnail,
        featuredCellThumbnail,
        springboardPoster,
        springboardBackground) {

    /**
     * These stay null, null and 0; nothing in this class assigns them.
     */
    val originalTitle: String? = null
    val parentTitle: String? = null
    val runtime: Long = 0

    /**
     * A null duration reads as 0 before toMillis converts it.
     */
    val msDuration: Long
        get() = (duration ?: 0L).toMillis()

    /**
     * A catalog series: image is its cell art, author its featured art, landingImage its
     * springboard poster, speakerLine its subtitle, parent its category and duration its length
     * in seconds.
     */
    constructor(sequence: Int, contentId: String, title: String, description: String, author: String, image: String,
                landingImage: String, speakerLine: String, parent: Category, duration: Long)
            : this(sequence, contentId, title, description, cellThumbnail = image, featuredCellThumbnail = author,
            springboardPoster = landingImage, category = parent, subtitle = speakerLine) {
        // The primary constructor takes no duration, so it is set after delegation.
        this.duration = duration
    }

    /**
     * The number must lie in 0 until seasons.size before the map lookup. With seasons keyed 1 and
     * 2, size is 2, so getSeason(2) returns null and getSeason(1) returns key 1's season.
     */
    fun getSeason(number: Int): Season? {
        if (number >= 0 && number < seasons.size) {
            return seasons[number]
        }

        return null
    }

    fun hasSeasons(): Boolean {
        return seasons.isNotEmpty()
    }

    /**
     * A series that has both seasons and media reports false here.
     */
    fun hasStandaloneMedia(): Boolean {
        return media.isNotEmpty() && seasons.isEmpty()
    }
}
