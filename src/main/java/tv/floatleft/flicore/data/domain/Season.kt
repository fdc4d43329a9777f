/*
 * A season's episode list as a ContentItem, always passing -1 as the first ContentItem argument.
 */
package tv.floatleft.flicore.data.domain

class Season private constructor(
        contentId: String,
        title: String,
        var episodes: List<MediaItem>): ContentItem(-1, contentId, title) {

    /**
     * Fixed at 1 for every season, whatever its title or episodes.
     */
    val seasonNumber: Int = 1

    /**
     * Builds an empty season titled "Season 1" with an empty contentId.
     */
    private constructor() : this("", "Season 1", mutableListOf())

    fun hasEpisodes(): Boolean {
        return !episodes.isEmpty()
    }
}
