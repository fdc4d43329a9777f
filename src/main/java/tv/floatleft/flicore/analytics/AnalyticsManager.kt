/*
 * Fans analytics events out to named bridges. initialize registers the Google Analytics bridge
 * under "flicast_ga" only when the config carries Google provider settings. Each dispatch then
 * forwards an event to every registered bridge. Tracking counts as enabled only while at least one
 * bridge is registered. The typed trackers are created lazily on first access and report back
 * through this sink.
 */
package tv.floatleft.flicore.analytics

import android.util.Log
import tv.floatleft.flicore.bridge.AnalyticsBridge
import tv.floatleft.flicore.bridge.FlicastGABridge
import tv.floatleft.flicore.errors.AuthState
import tv.floatleft.flicore.event.BaseEvent
import tv.floatleft.flicore.event.EventSink
import tv.floatleft.flicore.event.PlaybackAction
import tv.floatleft.flicore.playback.analytics.AdAnalyticsTracker
import tv.floatleft.flicore.playback.analytics.AuthenticationAnalyticsTracker
import tv.floatleft.flicore.playback.analytics.ErrorAnalyticsTracker
import tv.floatleft.flicore.analytics.tracker.NavigationAnalyticsTracker
import tv.floatleft.flicore.analytics.tracker.PlaybackAnalyticsTracker
import tv.floatleft.flicore.config.FLIConfigModel

object AnalyticsManager : EventSink {
    private const val TAG = "FLIAnalytics"

    val adTracker by lazy { AdAnalyticsTracker(this) }

    val playbackTracker by lazy { PlaybackAnalyticsTracker(this) }
    val navigationTracker by lazy { NavigationAnalyticsTracker(this) }
    val authTracker by lazy { AuthenticationAnalyticsTracker(this) }
    val errorTracker by lazy { ErrorAnalyticsTracker(this) }

    /**
     * Keyed by bridge name, so reusing a key replaces the earlier bridge; the same map is exposed
     * as bridges.
     */
    val trackers = mutableMapOf<String, AnalyticsBridge<*>>()

    /**
     * The user's state, carried by playback events and reported by the auth tracker.
     */
    var authState = AuthState.UNAUTHENTICATED

    val enabled: Boolean
        get() = trackers.isNotEmpty()

    /**
     * Reports the current auth state to the bridges.
     */
    fun sync() = authTracker.trackAuthState()

    override val bridges: Map<String, AnalyticsBridge<*>>
        get() = trackers

    override fun dispatch(event: BaseEvent) {
        bridges.forEach { (_, bridge) ->
            bridge.trackEvent(event)
        }
    }

    override fun dispatch(event: PlaybackAction) {
        bridges.forEach { (_, bridge) ->
            bridge.trackEvent(event)
        }
    }

    fun initialize(config: FLIConfigModel) {
        // A null google provider leaves trackers unchanged, so enabled stays false if no other
        // bridge was added.
        with(config.analytics.providers.google) {
            when {
                this != null -> {
                    Log.d(TAG, "Initializing Flicast Google Analytics with tracking IDs $this")
                    trackers["flicast_ga"] =
                            FlicastGABridge(trackingIds, config.appInfo.publisher)
                }
            }
        }
    }
}
