/*
 * Carries a cast action string that the GA bridge forwards unchanged.
 */
package tv.floatleft.flicore.event

data class ChromeCastEvent(
        val action: String
): BaseEvent() {
    override fun getName(): String {
        return "ChromeCastEvent"
    }

}
