/*
 * Turns application events into tracker calls. trackEvent first builds custom-dimension parameters
 * through buildParameters, then branches on the event's type. Page views become "pageview" hits,
 * and playback, ad, auth, cast and navigation events become category/action/label calls. Anything
 * else is only logged. Each send goes through getTracker, so in dry-run mode parameters are still
 * built and logged but nothing is sent.
 */
package tv.floatleft.flicore.bridge

import android.util.Log
import tv.floatleft.flicore.errors.AuthState
import tv.floatleft.flicore.event.AdEvent
import tv.floatleft.flicore.event.AuthEvent
import tv.floatleft.flicore.event.BaseEvent
import tv.floatleft.flicore.event.ChromeCastEvent
import tv.floatleft.flicore.event.NavigationEvent
import tv.floatleft.flicore.event.PageViewEvent
import tv.floatleft.flicore.event.PlaybackAction
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.config.getAds
import tv.floatleft.flicore.extensions.toSeconds

/**
 * This class translates application events into analytics vendor
 * calls.
 */
internal class FlicastGABridge(
        properties: List<String>,
        publisher: String
) : BridgeBase(
        properties,
        publisher) {

    /**
     * Shadows the parent's private name so that getName, and with it the base class's dry-run
     * warning, reports this bridge as FlicastGABridge.
     */
    private val name = "FlicastGABridge"

    override fun getName(): String {
        return name
    }

    /**
     * Translates application models into vendors calls.
     *
     * @param event application event
     */
    override fun trackEvent(event: BaseEvent) {
        // Built once per event and shared by every branch below, so each call carries the same
        // custom dimensions.
        val parameters = buildParameters(event)

        Log.d(name, "Tracking Google event: $event"
                + "\n    With CDs -> $parameters"
                + "\n    With EventParams -> $event"
        )

        if (event is PageViewEvent) {
            val screenName = event.screenName
            val path = event.path

            getTracker()?.let { tracker ->
                val screenViewParams = parameters + mapOf("dt" to screenName, "dp" to path)
                Log.d(name, "Screenview params = $screenViewParams")

                // The hit is only sent when both screen name and path have text; otherwise the
                // params are logged and dropped.
                if (screenName.isNotBlank() && path.isNotBlank()) {
                    tracker.track("pageview", screenViewParams)
                }
            }

        } else if (event is PlaybackAction) {
            // Play actions are never sent, and a Pause is dropped while the video position is zero
            // or negative.
            if (event.action == PlaybackAction.ActionType.Play) {
                return
            }
            if (event.action == PlaybackAction.ActionType.Pause) {
                if (event.videoPositionMs <= 0) {
                    return
                }
            }

            val authState = event.authState
            val videoTitle = event.videoTitle

            val auth = if (authState == AuthState.AUTHENTICATED) "auth" else null
            val category = "Video | ${auth ?: "unauth"}"

            val action = event.action
            var label = event.getName()
            var value : String? = null
            // Errors append position and message, giving "<name> | <position> | <message>".
            label = when (action) {
                is PlaybackAction.ActionType.Error -> "$label | ${event.position} | ${action.message}"
                PlaybackAction.ActionType.Seek,
                PlaybackAction.ActionType.Skip,
                PlaybackAction.ActionType.Resume -> label
                is PlaybackAction.ActionType.Progress -> {
                    // A progress value of 0.25 gives Math.round(25.0) = 25, so the label becomes
                    // "25% <name>".
                    val rounded = Math.round(action.value * 100.0)
                    "$rounded% $label"
                }
                PlaybackAction.ActionType.Buffering -> "Buffering"
                PlaybackAction.ActionType.End -> "End"
                else -> label
            }
            val timePlayed = event.totalTimePlayedMs.toSeconds().toInt()
            // Only Start and End carry a value, the total time played converted by toSeconds;
            // other actions send none.
            value = if (action == PlaybackAction.ActionType.Start ||
                action == PlaybackAction.ActionType.End
            ) timePlayed.toString() else null

            getTracker()?.track(category, videoTitle, label, value, parameters)

        } else if (event is AdEvent) {

            val authState = event.authState
            val videoTitle = event.videoTitle

            val auth = if (authState == AuthState.AUTHENTICATED) "auth" else null
            val category = "Video | ${auth ?: "unauth"}"

            val position = event.position
            // Compute the ad playback type
            val positionType =
                    if (getAds().enabled) {
                        // With ads enabled in config the event's own ad type is used; otherwise
                        // any position above zero counts as Midroll.
                        event.adType
                    } else {
                        if (position > 0) "Midroll" else "Preroll"
                    }

            // For example, a PodStart ad at position 0 with ads off gives "Preroll Pod Start".
            val action = "$positionType ${event.getName()}"

            getTracker()?.track(category, videoTitle, action, null, parameters)

        } else if (event is AuthEvent) {
            val action: String = event.getName()
            val authenticationType = event.type
            // Logout is always labelled "By User". For Login the label follows authState, and mvpd
            // falls back to the configured publisher when the event has none; an AUTHENTICATED
            // state without the authenticated flag gives "Linked | <mvpd>".
            val label = when (authenticationType) {
                AuthEvent.AuthType.LogoutAuthType -> "By User"
                is AuthEvent.AuthType.LoginAuthType -> {
                    val authState = event.authState
                    val authenticated = authenticationType.authenticated
                    val mvpd = event.mvpd ?: ConfigRegistry.get().config.appInfo.publisher
                    when (authState) {
                        AuthState.UNAUTHENTICATED -> "UnAuthenticated"
                        AuthState.UNAUTHORIZED -> "UnAuthorized"
                        AuthState.AUTHENTICATED -> if (authenticated) mvpd else "Linked | $mvpd"
                        AuthState.OPENACCESS -> "OpenAccess"
                    }
                }
            }
            getTracker()?.track(action = action, label = label, category = "Auth", eventParams = parameters)
        } else if (event is ChromeCastEvent) {
            val action = event.action
            getTracker()?.track(action = action, category = "ChromeCast", eventParams = parameters)
        } else if (event is NavigationEvent) {
            getTracker()?.track(action = event.action, label = event.label, category = "Navigation", eventParams = parameters)
        } else {
            // Events without a branch here, such as ContentLoadEvent, are only logged.
            Log.i(name, "Event ${event.getName()} currently not tracked.")
        }
    }

    /**
     * Maps each configured dimension key to the event field named by its value, dropping unknown
     * names and fields the event lacks. For example {"cd1" to "platform", "cd2" to "ad_id"} with a
     * PlaybackAction keeps only cd1, since ad_id is read only from AdEvent. A missing provider or
     * map yields an empty map.
     */
    private fun buildParameters(event: BaseEvent?): Map<String, String> {
        // Include default event params in custom dims (some of which may
        // be null | empty)
        val customDimensions =
                ConfigRegistry.get()
                        .config.analytics
                        .providers.google
                        ?.customDimensionMap

        val parameters = customDimensions?.mapValues { entry ->
            when (entry.value) {
                "platform" -> event?.platform
                "publisher" -> event?.publisher
                "closed_captions" -> {
                    // Only PlaybackAction supplies captions: true gives "On" and false "Off",
                    // while other events leave it null so it is filtered out.
                    when ((event as? PlaybackAction)?.closedCaptions) {
                        true -> "On"
                        false -> "Off"
                        null -> null
                        else -> "Unknown"
                    }
                }
                "ad_id" -> (event as? AdEvent)?.adId
                "mvpd" -> event?.mvpd
                "platform_model" -> event?.platformModel
                "video_position" -> (event as? PlaybackAction)?.position?.toString()
                "chromecast" -> event?.chromecast
                else -> null
            }
        }?.filterValues { it != null } ?: emptyMap()

        // The cast relies on filterValues having removed every null value.
        return parameters as Map<String, String>
    }
}
