/*
 * Restores the navigation path after playback; for example "/home/play" becomes "/home", and a
 * path without the suffix is left as it is.
 */
package tv.floatleft.flicore.playback.analytics

import tv.floatleft.flicore.analytics.tracker.NavigationAnalyticsTracker

object AnalyticsTracker {
    /**
     * Back from playback: the "/play" page was sent when playback began, so the path is the
     * springboard's again.
     */
    fun trackPlayback(tracker: NavigationAnalyticsTracker) {
        tracker.path = tracker.path.removeSuffix("/play")
    }
}
