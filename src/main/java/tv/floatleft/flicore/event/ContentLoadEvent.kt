/*
 * Describes a content load by category, title and position; the GA bridge only logs it.
 */
package tv.floatleft.flicore.event

/**
 * Content load event data class.
 */
data class ContentLoadEvent(
    private val withError: Boolean = false,
    val category: String,
    val title: String,
    val position: Int
): BaseEvent() {

    override fun getName(): String {
        return "ContentLoadEvent"
    }

}
