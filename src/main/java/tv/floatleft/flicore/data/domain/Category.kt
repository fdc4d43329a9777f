/*
 * A ContentItem that also carries a type, an autoplay flag and an ordered list of child
 * ContentItems, with mutable expanded state for display.
 */
package tv.floatleft.flicore.data.domain

/**
 * contentCreator is passed by name because its position in ContentItem's parameters differs from
 * this list.
 */
open class Category(sequence: Int = -1,
                    id: String = "",
                    title: String = "",
                    description: String = "",
                    formattedDetails: String = "",
                    contentCreator: String = "",
                    cellThumbnail: String = "",
                    featuredCellThumbnail: String = "",
                    springboardPoster: String = "",
                    springboardBackground: String = "",
                    var type: String = "",
                    var autoplay: Boolean = false,
                    var content: List<ContentItem> = listOf())
    : ContentItem(sequence, id, title, description, formattedDetails, cellThumbnail, featuredCellThumbnail, springboardPoster, springboardBackground, contentCreator = contentCreator) {

    var expanded: Boolean = false
    private var loaded: Boolean = false

    /**
     * Returns List.indexOf's result, so -1 when baseContent is absent (ContentItem keeps default
     * equals, so matching is by identity), or null if the lookup throws.
     */
    fun indexOfContent(baseContent: ContentItem): Int? {
        return try {
            content.indexOf(baseContent)
        } catch (e: Exception) {
            null
        }
    }
}
