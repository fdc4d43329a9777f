/*
 * Drives the account screen by choosing what an attached view shows and handling sign-in, sign-out
 * and provider navigation. On attach, an authenticated state shows the stored title and loads the
 * provider list in the background, while an unauthenticated state shows the sign-in form. signIn
 * validates credentials through the activity and either records the user as title or shows an
 * error dialog on the screen. signOut opens a confirm dialog whose positive action clears the auth
 * provider and local state, then may load a log-out URL in a web view. title, isAuthenticated,
 * selectedMvpd and screen are public and are read later, so callers set them before the view
 * attaches or the actions run.
 */
package tv.floatleft.flicore.ui.account.presenter

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.errors.AuthState
import tv.floatleft.flicore.auth.AuthProviderHolder
import tv.floatleft.flicore.auth.UserCredentials
import tv.floatleft.flicore.config.getAuth
import tv.floatleft.flicore.data.domain.GuideSource
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.account.view.AccountView
import tv.floatleft.flicore.ui.base.BaseActivity
import tv.floatleft.flicore.ui.dialog.showAuthErrorDialog
import tv.floatleft.flicore.ui.mvp.BasePresenter
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogFactory
import tv.floatleft.flicore.ui.mvpd.MvpdScreen
import tv.floatleft.flicore.ui.mvpd.view.LogOutWebView

class AccountPresenter(private val activity: BaseActivity?,
                       private val mvpdRepository: GuideSource?) : BasePresenter<AccountView, AccountActions>(activity), AccountActions {
    private var isSignOutPending: Boolean? = false
    /**
     * Lazy, so the web view is only built the first time a sign-out callback has a URL to load.
     */
    private val logOutWebView by lazy { LogOutWebView(activity) }
    var isAuthenticated: Boolean? = false
    /**
     * Filled by onNext and handed to the view in onCompleted; it starts empty.
     */
    private var mvpds = listOf<MvpdProvider>()

    var title = ""
    var selectedMvpd: MvpdProvider? = null
    var screen: AccountScreen? = null

    override fun onViewAttached(view: AccountView) {
        super.onViewAttached(view)
        // A null isAuthenticated skips both branches, so the view gets neither the message nor the
        // sign-in form.
        isAuthenticated?.let {
            if (it) {
                view.showMessage(title)
                // The fetch runs on the io scheduler and results arrive on the main thread; a null
                // repository means no provider list is ever shown.
                mvpdRepository?.getChannelGuide()
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeOn(Schedulers.io())
                        ?.subscribe(object : Observer<List<MvpdProvider>> {
                            override fun onNext(providers: List<MvpdProvider>) {
                                // Each emission replaces the list, so only the last one reaches
                                // the view.
                                mvpds = providers
                            }

                            // After an error onCompleted is not called, so showMvpds never runs
                            // for this attach.
                            override fun onError(e: Throwable?) {
                                e?.printStackTrace()
                            }

                            override fun onCompleted() {
                                // Reads the presenter's view at completion time, so nothing is
                                // shown if the view is gone by then.
                                this@AccountPresenter.view?.showMvpds(mvpds, selectedMvpd)
                            }
                        })
            } else {
                if (isSignOutPending == true) {
                }
                view.showSignIn()
            }
        }
    }

    override fun signIn(credentials: UserCredentials) {
        trackSignInView()

        activity?.shouldShowLoadingDialog = true
        // The error takes precedence over the result; if both are null only the loading flag is
        // reset.
        activity?.validateCredentials(credentials) { err, result ->
            activity!!.shouldShowLoadingDialog = false

            if (err != null) {
                // A null error message is passed on as an empty string.
                screen?.showAuthErrorDialog(err.message ?: "")
            } else if (result != null) {
                if (result) {
                    AnalyticsManager.authTracker.trackAuthState(AuthState.AUTHENTICATED)
                    AnalyticsManager.authTracker.trackAuthState()
                    // Stored so a later onViewAttached can show the signed-in user's name.
                    title = credentials.user
                    view?.showMessage(title)
                    AnalyticsManager.navigationTracker
                            .withName("/Sign In Success")
                            .setScreenCategory("Sign In")
                            .send()
                } else {
                    // A false result shows the error dialog with no message argument.
                    screen?.showAuthErrorDialog()
                }
            }
        }
    }

    private fun trackSignInView() {
        AnalyticsManager.navigationTracker
                .withName("/Sign In")
                .setScreenCategory("Sign In")
                .send()
    }

    /**
     * Shows a confirmation dialog; nothing is cleared until the user confirms.
     */
    override fun signOut(message: String) {
        AnalyticsManager.navigationTracker
                .withName("/Confirm Sign Out")
                .setScreenCategory("Confirm Sign Out")
                .send()

        // Without an activity only the analytics event is sent and no dialog appears.
        if (activity != null) {
            val dialog = DialogFactory.instance(activity, AppResources.Layouts.sign_out_dialog)
                    .title(activity.resources.getString(AppResources.Strings.sign_out))
                    .message(message)
                    .positiveButton(activity.resources.getString(AppResources.Strings.confirm))
                    .negativeButton(activity.resources.getString(AppResources.Strings.cancel))
            // The sign-in form is shown at once, before the session manager finishes; the callback
            // then clears the provider, title and auth flag.
            dialog.positiveAction = {
                view?.showSignIn()
                val callback = { _: Any?, url: String? ->
                    AuthProviderHolder.provider = null
                    title = ""
                    this.isAuthenticated = false
                    if (getAuth().isLogOutWebViewEnabled() && url != null) {
                        // Posted to the UI thread so the web view is used there, whichever thread
                        // the session manager calls back on.
                        activity.runOnUiThread {
                            logOutWebView.loadUrl(url)
                        }
                    }
                }
                AnalyticsManager.authTracker.trackAuthState(AuthState.UNAUTHENTICATED)
                AnalyticsManager.authTracker.trackAuthState()
                val sessionManager = activity.flicoreApplication.sessionManager
                sessionManager.signOut(callback)
            }
            activity.showDialog(dialog)
        }
    }

    override fun showMvpdList() {
        trackSignInView()

        AnalyticsManager.navigationTracker.withName("").setScreenCategory("Show MVPD List").send()
        // Navigation is skipped if either the screen or its navigator is null.
        screen?.let {
            val navigator = it.navigator
            if (navigator != null) {
                navigator.goTo(MvpdScreen())
            }
        }
    }
}
