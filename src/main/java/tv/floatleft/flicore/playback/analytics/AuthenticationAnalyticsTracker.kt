/*
 * Keeps the user's auth state in the shared AnalyticsManager and reports it to the event sink on
 * request.
 */
package tv.floatleft.flicore.playback.analytics

import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.errors.AuthState
import tv.floatleft.flicore.event.AuthEvent
import tv.floatleft.flicore.event.EventSink

/**
 * trackAuthState(state) records the user's new state in AnalyticsManager; trackAuthState() then
 * reports it: a Logout when unauthenticated, otherwise a Login with the state.
 */
class AuthenticationAnalyticsTracker(val client: EventSink) {
    var inBackground = false

    fun trackAuthState(state: AuthState? = null) {
        if (state != null) {
            AnalyticsManager.authState = state
            return
        }
        val current = AnalyticsManager.authState
        // AUTHENTICATED, UNAUTHORIZED and OPENACCESS all report a Login with true; only
        // UNAUTHENTICATED reports a Logout.
        val type = if (current == AuthState.UNAUTHENTICATED) AuthEvent.AuthType.LogoutAuthType
                   else AuthEvent.AuthType.LoginAuthType(true)
        // The event pairs that type with the stored state itself.
        client.dispatch(AuthEvent(type, current))
    }
}
