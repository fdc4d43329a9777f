package tv.floatleft.flicore.analytics.tracker

import tv.floatleft.flicore.playback.analytics.PlaybackTracker

/**
 * The playback tracker that AnalyticsManager holds is the PlaybackTracker.
 */
typealias PlaybackAnalyticsTracker = PlaybackTracker
