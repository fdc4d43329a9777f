/*
 * Carries an auth type and state. The event's name comes from its type's label, so logins and
 * logouts are told apart by name.
 */
package tv.floatleft.flicore.event

import tv.floatleft.flicore.errors.AuthState

/**
 * Authentication event class
 */
data class AuthEvent(
        /**
         * Current authentication type
         */
        val type: AuthType,
        /**
         * Current authentication state
         */
        val authState: AuthState
): BaseEvent() {

    /**
     * The base label is an empty string; both subclasses override it with "Logout" or "Login",
     * which getName returns.
     */
    sealed class AuthType {
        private val label: String = ""

        open fun getLabel(): String {
            return label
        }
        object LogoutAuthType: AuthType() {
            override fun getLabel(): String {
                return "Logout"
            }
        }
        class LoginAuthType(val authenticated: Boolean): AuthType() {
            override fun getLabel(): String {
                return "Login"
            }
        }
    }

    override fun getName(): String {
        return type.getLabel()
    }
}
