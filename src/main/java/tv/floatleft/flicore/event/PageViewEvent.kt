/*
 * An analytics page view: the screen's name and its path.
 */
package tv.floatleft.flicore.event

data class PageViewEvent(
        val screenName: String,
        val path: String
): BaseEvent() {
    override fun getName(): String {
        return "PageViewEvent"
    }
}
