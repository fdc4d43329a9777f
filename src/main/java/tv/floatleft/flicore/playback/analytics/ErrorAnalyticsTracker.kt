/*
 * Sends failures as page views named by the error's title; for example, title "Playback", path
 * "video", "Show" and id "42" give "/Errors/Playback/video/Show/42".
 */
package tv.floatleft.flicore.playback.analytics

import tv.floatleft.flicore.errors.SeriesError
import tv.floatleft.flicore.errors.trackPage
import tv.floatleft.flicore.event.EventSink

/**
 * Errors are reported as page views under "/Errors/<title>/<path>", like the home screen's.
 */
class ErrorAnalyticsTracker(val client: EventSink) {
    /**
     * The page path ends with the title and id of the content that failed.
     */
    fun trackError(error: SeriesError, title: String, contentId: String) {
        client.trackPage(error.title, "/Errors/${error.title}/${error.path}/$title/$contentId", null)
    }
}
