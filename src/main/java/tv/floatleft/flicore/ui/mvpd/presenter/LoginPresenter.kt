/*
 * Presents the MVPD login screen and forwards authenticate and start-watching requests to the
 * screen it was built with. On attach, a session that is already logged in makes the view
 * authenticate at once.
 */
package tv.floatleft.flicore.ui.mvpd.presenter

import tv.floatleft.flicore.auth.AuthSession
import tv.floatleft.flicore.ui.base.BaseActivity
import tv.floatleft.flicore.ui.mvp.BasePresenter
import tv.floatleft.flicore.ui.mvpd.MvpdLoginScreen
import tv.floatleft.flicore.ui.mvpd.view.MvpdLoginContract

class LoginPresenter(private val activity: BaseActivity,
                     private val screen: MvpdLoginScreen,
                     private val session: AuthSession?) : BasePresenter<MvpdLoginContract, LoginView>(activity), LoginView {

    override fun attachView(view: MvpdLoginContract) {
        super.attachView(view)
        // A null session counts as not logged in, so the view is left alone.
        if (session?.isLoggedIn == true) {
            view.authenticate()
        }
    }

    override fun authenticate() {
        screen.authenticate()
    }

    override fun startWatching() {
        screen.startWatching()
    }
}
