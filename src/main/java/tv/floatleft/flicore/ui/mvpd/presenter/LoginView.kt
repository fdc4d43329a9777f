/*
 * Actions the login presenter carries out on behalf of its view.
 */
package tv.floatleft.flicore.ui.mvpd.presenter

interface LoginView {
    fun startWatching()
    fun authenticate()
}
