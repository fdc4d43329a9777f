package tv.floatleft.flicore.auth

import rx.subjects.BehaviorSubject
import tv.floatleft.flicore.data.domain.MediaItem

/**
 * sessionState is a BehaviorSubject, so each new subscriber first receives the latest value.
 */
interface AuthSession {
    /**
     * Will return null if there is no user credential
     */
    val credentials: UserCredentials?

    val sessionState: BehaviorSubject<@JvmSuppressWildcards MediaItem?>
    /**
     * Will return null if there is no user credential
     */
    val token: String?

    val isLoggedIn: Boolean
}
