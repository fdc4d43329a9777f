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
     * An event: [category], [action], [label] and [value], with the custom dimensions
     * in [eventParams].
     */
    fun track(category: String, action: String, label: String? = null, value: String? = null,
              eventParams: Map<String, String> = emptyMap()) =
            send(eventParams + listOfNotNull("t" to "event", "ec" to category, "ea" to action,
                    label?.let { "el" to it }, value?.let { "ev" to it }))
}
