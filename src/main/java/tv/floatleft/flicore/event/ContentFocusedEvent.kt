/*
 * An analytics event naming the focused item, by category, title and position, and its screen;
 * getName reports a fixed name.
 */
package tv.floatleft.flicore.event

/**
 * Content got the focus on a screen.
 */
data class ContentFocusedEvent(
        val target: FocusTarget,
        val screen: String
): BaseEvent() {

    sealed class FocusTarget {
        data class Item(val category: String, val title: String, val position: Int): FocusTarget()
    }

    override fun getName(): String {
        return "ContentFocusedEvent"
    }
}
