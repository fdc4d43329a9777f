/*
 * The user's access states, carried by playback and auth analytics events.
 */
package tv.floatleft.flicore.errors

enum class AuthState {
    AUTHENTICATED,
    UNAUTHENTICATED,
    UNAUTHORIZED,
    OPENACCESS
}
