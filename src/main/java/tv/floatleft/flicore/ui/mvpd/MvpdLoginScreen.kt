/*
 * Hosts the provider login page and its success step. The page url is built from the auth service
 * url and the provider id when the view is created. A LoginPresenter is attached on each show.
 * authenticate signs in and tracks the state before showing success, and startWatching then
 * unwinds the history.
 */
package tv.floatleft.flicore.ui.mvpd

import android.content.Context
import com.wealthfront.magellan.Direction
import com.wealthfront.magellan.NavigationType
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.config.getAuth
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.errors.AuthState
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.dialog.getAppComponent
import tv.floatleft.flicore.ui.dialog.getDialogHost
import tv.floatleft.flicore.ui.dialog.getSession
import tv.floatleft.flicore.ui.mvpd.presenter.LoginPresenter

/**
 * Steps 2 and 3 of the TV provider sign-in: the provider's login page, then success and start
 * watching.
 */
class MvpdLoginScreen(private val provider: MvpdProvider) : Screen<LoginScreenView>() {

    /**
     * For provider id x the page is serviceUrl followed by login?provider=x, so serviceUrl must
     * end where a path can follow.
     */
    override fun createView(context: Context?) = LoginScreenView(context!!, getAuth().serviceUrl + "login?provider=" + provider.id)

    override fun onShow(context: Context?) {
        super.onShow(context)
        LoginPresenter(getDialogHost(this)!!, this, getSession(this)).attachView(view.loginView)
    }

    /** The login page reached its redirect: the session takes the provider. */
    fun authenticate() {
        getAppComponent(this)?.sessionManager?.signIn(provider)
        AnalyticsManager.authTracker.trackAuthState(AuthState.AUTHENTICATED)
        view.loginView.showLoginSuccess()
    }

    /** Back to the content, before the account screen that started the sign-in. */
    fun startWatching() {
        // Pops entries until it removes an AccountScreen or one entry is left. The AccountScreen
        // is popped too, so the screen below it shows: Home, Account, Mvpd, Login ends on Home.
        navigator.navigate({ history ->
            while (history.size > 1 && history.pop() !is AccountScreen) {
            }
        }, NavigationType.GO, Direction.BACKWARD)
    }
}
