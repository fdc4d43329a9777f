/*
 * Declares the login view's contract. authenticate has a default body that forwards to the
 * presenter and does nothing while none is attached.
 */
package tv.floatleft.flicore.ui.mvpd.view

import tv.floatleft.flicore.ui.base.view.BaseView
import tv.floatleft.flicore.ui.mvpd.presenter.LoginView

/**
 * The provider login page: its end (the redirect) authenticates through the presenter, and the
 * success step follows.
 */
interface MvpdLoginContract : BaseView<LoginView> {
    fun showLoginSuccess()

    fun authenticate() {
        presenter?.authenticate()
    }
}
