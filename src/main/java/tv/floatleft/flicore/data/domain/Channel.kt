/*
 * A MediaItem tied to an owning Tag and built through of(); the private no-argument constructor
 * fills an empty Tag and empty strings.
 */
package tv.floatleft.flicore.data.domain

/**
 * The owning Tag is fixed at construction.
 */
class Channel private constructor(val channelOwner: Tag, title: String, cellThumbnail: String) : MediaItem(title = title, cellThumbnail = cellThumbnail) {
    private constructor() : this(Tag(), "", "")

    companion object {
        fun of(channelOwner: Tag, title: String, cellThumbnail: String) = Channel(channelOwner, title, cellThumbnail)
    }
}
