/*
 * Declares the user actions that AccountPresenter implements for the account screen.
 */
package tv.floatleft.flicore.ui.account.presenter

import tv.floatleft.flicore.auth.UserCredentials

interface AccountActions {
    fun signIn(credentials: UserCredentials)
    fun signOut(message: String)
    fun showMvpdList()
}
