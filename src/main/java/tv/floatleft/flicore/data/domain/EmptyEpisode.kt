package tv.floatleft.flicore.data.domain

/**
 * Both constructors are private, and every field other than category keeps its MediaItem default.
 */
class EmptyEpisode private constructor (category: Category) : MediaItem(category = category) {
    private constructor() : this(Category())

    companion object {
        fun of(category: Category) = EmptyEpisode(category)
    }
}
