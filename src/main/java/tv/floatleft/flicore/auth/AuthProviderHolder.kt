package tv.floatleft.flicore.auth

import tv.floatleft.flicore.data.domain.MvpdProvider

/**
 * The TV provider the user signed in with, if any.
 */
object AuthProviderHolder {
    @JvmField
    var provider: MvpdProvider? = null
}
