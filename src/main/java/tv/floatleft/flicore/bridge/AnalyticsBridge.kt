package tv.floatleft.flicore.bridge

import android.util.Log
import tv.floatleft.flicore.event.BaseEvent
import tv.floatleft.flicore.analytics.tracker.TrackerBase

/**
 * This class translates application events into analytics vendor
 * calls.
 */
open class AnalyticsBridge<out T : TrackerBase>(
    properties: List<String>,
    publisher: String,
    factory: (props: List<String>, orgID: String) -> T
) {
    private val name = "AnalyticsBridge"

    open fun getName(): String {
        return name
    }

    var dryRun = false

    /**
     * The factory runs once at construction, even if dryRun is set later.
     */
    private val tracker = factory(properties, publisher)

    protected fun getTracker(): T? {
        // In dry run the tracker is withheld, so every caller using ?. skips the vendor call, and
        // a warning is logged on each access.
        if (dryRun) {
            Log.w(getName(), "WARNING: Bridge " + getName() + " in dry run mode.")
            return null
        }
        return tracker
    }

    /**
     * Override to translate events into provider calls.
     *
     * @param event application event
     */
    public open fun trackEvent(event: BaseEvent) {
        throw Error("Event tracking for this bridge not implemented.")
    }
}
