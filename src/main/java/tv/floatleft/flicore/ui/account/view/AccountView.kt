/*
 * Declares the display calls AccountPresenter makes: the sign-in form, a signed-in message, and
 * providers with the current selection.
 */
package tv.floatleft.flicore.ui.account.view

import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.ui.account.presenter.AccountActions
import tv.floatleft.flicore.ui.base.view.BaseView

interface AccountView : BaseView<AccountActions> {
    fun showSignIn()
    fun showMvpds(mvpds: List<MvpdProvider>?, selectedMvpd: MvpdProvider?)
    fun showMessage(message: String)
}
