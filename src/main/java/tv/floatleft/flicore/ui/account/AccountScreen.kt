/*
 * Magellan screen for the account area: it builds an AccountScreenView, and each time it is shown
 * it creates a fresh AccountPresenter. It fills that presenter with session and provider data from
 * the app component, then attaches it to the view's account view. The repository is looked up only
 * when auth.tve is on, so otherwise the presenter gets null. The presenter's fields are set before
 * attachView, so they are in place when the view is linked, and the loading dialog is hidden last.
 */
package tv.floatleft.flicore.ui.account

import android.content.Context
import android.support.annotation.Keep
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.R
import tv.floatleft.flicore.auth.AuthProviderHolder
import tv.floatleft.flicore.config.auth
import tv.floatleft.flicore.data.domain.ITveRepository
import tv.floatleft.flicore.ui.account.presenter.AccountPresenter
import tv.floatleft.flicore.ui.dialog.getAppComponent
import tv.floatleft.flicore.ui.dialog.getDialogHost

@Keep
class AccountScreen : Screen<AccountScreenView>() {

    private var contentRepository: ITveRepository? = null
    private lateinit var accountPresenter: AccountPresenter

    override fun createView(context: Context?): AccountScreenView {
        // The non-null assertion throws when Magellan hands over a null context.
        return AccountScreenView(context!!)
    }

    override fun onShow(context: Context?) {
        super.onShow(context)

        if (auth.tve) {
            // Looked up only when tve is on; otherwise the presenter gets null.
            contentRepository = getAppComponent(this)?.dataStore as ITveRepository
        }
        accountPresenter = AccountPresenter(getDialogHost(this), contentRepository)
        // Also stores the provider in the shared AuthProviderHolder, outside the presenter.
        AuthProviderHolder.provider = getAppComponent(this)?.currentProvider

        getDialogHost(this)?.setTitle(activity.resources.getString(R.string.settings))
        accountPresenter.screen = this
        accountPresenter.title = getAppComponent(this)?.session?.token ?: ""
        accountPresenter.isAuthenticated = getAppComponent(this)?.session?.isLoggedIn
        accountPresenter.selectedMvpd = getAppComponent(this)?.currentProvider
        accountPresenter.attachView(view.accountView)

        getDialogHost(this)?.shouldShowLoadingDialog = false
    }


}
