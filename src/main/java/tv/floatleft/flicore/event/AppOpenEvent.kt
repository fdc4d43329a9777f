package tv.floatleft.flicore.event

/**
 * App open event data class.
 */
data class AppOpenEvent(
    val withError: Boolean
): BaseEvent() {
    /**
     * The name is fixed, so success and failure share it; withError is not part of it.
     */
    override fun getName(): String {
        return "AppOpenEvent"
    }

}
