package tv.floatleft.flicore.analytics.tracker

/**
 * The Google Analytics client of the bridges.
 */
class Tracker(trackingIds: List<String>, publisher: String) : TrackerBase(trackingIds, publisher) {

    /**
     * A hit of the given type ("pageview") with its parameters as they are (dt, dp, custom
     * dimensions).
     */
    fun track(hitType: String, params: Map<String, String>) = send(params + ("t" to hitType))

    /**
     * An event: category [first], [action], label [second] and [value], with the custom dimensions
     * in [eventParams].
     */
    fun track(first: String, action: String, second: String? = null, value: String? = null,
              eventParams: Map<String, String> = emptyMap()) =
            send(eventParams + listOfNotNull("t" to "event", "ec" to first, "ea" to action,
                    second?.let { "el" to it }, value?.let { "ev" to it }))
}
