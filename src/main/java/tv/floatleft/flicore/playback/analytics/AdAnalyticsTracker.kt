package tv.floatleft.flicore.playback.analytics

import tv.floatleft.flicore.event.EventSink

/**
 * Ad events reach the bridges through [client].
 */
class AdAnalyticsTracker(val client: EventSink)
