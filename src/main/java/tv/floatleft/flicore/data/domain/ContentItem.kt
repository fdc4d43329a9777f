/*
 * Gives content types shared fields, each defaulted so subclasses pass only what they have:
 * sequence -1, empty strings, featured false, no release date, sortOrder 1.
 */
package tv.floatleft.flicore.data.domain

import java.util.Date

/**
 * Base object that the content domain classes derive from.
 */
open class ContentItem(val sequence: Int = -1,
                       val id: String = "",
                       var title: String = "",
                       val description: String = "",
                       val formattedDetails: String = "",
                       val cellThumbnail: String = "",
                       val featuredCellThumbnail: String = "",
                       val springboardPoster: String = "",
                       val springboardBackground: String = "",
                       var featured: Boolean = false,
                       val releaseDate: Date? = null,
                       val contentCreator: String = "",
                       var originScreen: String = "",
                       var sortOrder: Int? = 1) {
    /**
     * Not a constructor parameter, so it stays null, meaning unknown, until assigned after
     * construction.
     */
    var duration: Long? = null
}
