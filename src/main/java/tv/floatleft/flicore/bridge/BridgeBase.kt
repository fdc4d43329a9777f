package tv.floatleft.flicore.bridge

import tv.floatleft.flicore.analytics.tracker.Tracker

/**
 * This class translates application events into analytics vendor calls.
 */
internal abstract class BridgeBase(properties: List<String>, publisher: String) : AnalyticsBridge<Tracker>(properties, publisher, ::Tracker)
