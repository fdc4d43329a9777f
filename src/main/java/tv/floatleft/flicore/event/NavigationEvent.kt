/*
 * An analytics event with an action and label, reported under a fixed name.
 */
package tv.floatleft.flicore.event

/**
 * A navigation event such as "Options Click", with its label.
 */
data class NavigationEvent(
        val action: String,
        val label: String
): BaseEvent() {
    override fun getName(): String {
        return "NavigationEvent"
    }
}
