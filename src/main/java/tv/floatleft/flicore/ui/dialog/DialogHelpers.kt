/*
 * Screen extensions that reach the app through the hosting BaseActivity and show its in-activity
 * dialogs. The accessors walk from activity to application to repositories. The dialog helpers
 * build an alert with DialogFactory, set its button and dismiss actions, and pass it to the host's
 * showDialog. The action helpers return lambdas, so they can be handed to a dialog as its actions
 * and run only when it closes.
 */
package tv.floatleft.flicore.ui.dialog

import android.view.ViewGroup
import com.wealthfront.magellan.Screen
import com.wealthfront.magellan.ScreenView
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.R
import tv.floatleft.flicore.auth.AuthSession
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.ui.base.BaseActivity
import tv.floatleft.flicore.ui.playback.PlaybackStateError
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogBuilder
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogFactory

// app components
val <T> Screen<T>.dialogHost: BaseActivity? where T: ViewGroup, T: ScreenView<*>
    get() = activity as? BaseActivity
/**
 * Each accessor in this chain yields null when the screen's activity is not a BaseActivity.
 */
val <T> Screen<T>.appComponent: FlicoreApplication? where T: ViewGroup, T: ScreenView<*>
    get() = dialogHost?.flicoreApplication
/**
 * This is null-safe like the rest of the chain, but GridScreen still asserts it non-null.
 */
val <T> Screen<T>.dataStore: ContentRepository? where T: ViewGroup, T: ScreenView<*>
    get() =  appComponent?.dataStore
/**
 * The analytics repository, which the application holds as repository.
 */
val <T> Screen<T>.analyticsRepository: AnalyticsRepository? where T: ViewGroup, T: ScreenView<*>
    get() = appComponent?.repository
/**
 * The auth session held by the application.
 */
val <T> Screen<T>.session: AuthSession? where T: ViewGroup, T: ScreenView<*>
    get() = appComponent?.session

// the same, for callers holding a screen of any kind (JVM names apart from the getters above)
@JvmName("dialogHostOf")
fun getDialogHost(screen: Screen<*>?): BaseActivity? = screen?.activity as? BaseActivity
/**
 * The same walk as appComponent, but it also accepts a null screen, returning null.
 */
@JvmName("appComponentOf")
fun getAppComponent(screen: Screen<*>?): FlicoreApplication? = getDialogHost(screen)?.flicoreApplication
@JvmName("sessionOf")
fun getSession(screen: Screen<*>?): AuthSession? = getAppComponent(screen)?.session
/**
 * These forward to the extension functions so they can be called with the screen as a plain
 * argument.
 */
@JvmName("showDialogOn")
fun <T> showDialog(screen: Screen<T>, dialog: DialogBuilder) where T: ViewGroup, T: ScreenView<*> = screen.showDialog(dialog)
@JvmName("showErrorDialogWithActionOn")
fun <T> showErrorDialogWithAction(screen: Screen<T>, action: (()->Unit)?) where T: ViewGroup, T: ScreenView<*> = screen.showErrorDialogWithAction(action)
/**
 * onResult gets true for resume and false for cancel; dismissAction covers any other close.
 */
@JvmName("showResumeConfirmDialogOn")
fun <T> showResumeConfirmDialog(screen: Screen<T>, onResult: ((Boolean) -> Unit)?, dismissAction: (()->Unit)?) where T: ViewGroup, T: ScreenView<*> =
        screen.showResumeConfirmDialog(onResult, dismissAction)

// action helpers
fun <T> Screen<T>.navigateBackAction(action: (()->Unit)? = null): () -> Unit where T: ViewGroup, T: ScreenView<*> = {
    action?.invoke()
    try {
        // If navigating back throws, the whole task is finished instead; action has already run,
        // so it is not passed again.
        navigator.goBack()
    } catch (ex: Exception) {
        // With no BaseActivity host, the catch finishes nothing and the lambda simply returns.
        finishAffinityAction().invoke()
    }
}

/**
 * Returns a lambda, so nothing happens until it is invoked; without a BaseActivity host only
 * action runs.
 */
fun <T> Screen<T>.finishAffinityAction(action: (()->Unit)? = null): () -> Unit where T: ViewGroup, T: ScreenView<*> = {
    action?.invoke()
    dialogHost?.finishAffinity()
}

// dialog helpers
fun <T> Screen<T>.showDialog(dialog: DialogBuilder) where T: ViewGroup, T: ScreenView<*> {
    // Does nothing when the activity is not a BaseActivity.
    dialogHost?.showDialog(dialog)
}

/**
 * An error alert with only OK: OK runs no action, while any other close runs dismissAction.
 */
fun <T> Screen<T>.showErrorDialog(dismissAction: (()->Unit)?) where T: ViewGroup, T: ScreenView<*> {
    // showDialog drops the alert when the host is not a BaseActivity, though activity is still
    // used to build it.
    showDialog(
            DialogFactory.createErrorDialog(activity).positiveButton(activity.resources.getString(R.string.error_ok))
                .also {
                    it.dismissAction = dismissAction
                })
}

/**
 * Like showErrorDialog, except that action also runs on OK.
 */
fun <T> Screen<T>.showErrorDialogWithAction(action: (()->Unit)?) where T: ViewGroup, T: ScreenView<*> {
    showDialog(
        DialogFactory.createActionDialog(activity).positiveButton(activity.resources.getString(R.string.error_ok))
            .also {
                // The same action is wired to both OK and dismiss, so it runs whichever way the
                // dialog closes.
                it.positiveAction = action
                // DialogBuilder's button does not invoke dismissAction itself, so a click on OK
                // runs action through positiveAction alone.
                it.dismissAction = action
            })
}

/**
 * Each also block runs on the builder returned by the call before it, so every action lands on the
 * same dialog that is passed to showDialog.
 */
fun <T> Screen<T>.showResumeConfirmDialog(onResult: ((Boolean) -> Unit)?, dismissAction: (()->Unit)?) where T: ViewGroup, T: ScreenView<*> = showDialog(
        DialogFactory.createResumeDialog(activity).positiveButton(activity.resources.getString(R.string.resume_confirm))
            .also {
                // OK reports true and cancel reports false; with a null onResult both buttons only
                // close the dialog.
                it.positiveAction = { onResult?.invoke(true) }
            }.negativeButton(activity.resources.getString(R.string.resume_cancel))
            .also  {
                it.negativeAction = { onResult?.invoke(false) }
                // dismissAction is separate from onResult, so closing without a button reports
                // nothing to onResult.
                it.dismissAction = dismissAction
            })

/**
 * Shows the authorization error title with msg as its text; the second message call overwrites the
 * generic text set just before it.
 */
fun <T> Screen<T>.showAuthorizationErrorDialog(msg: String, dismissAction: (()->Unit)?) where T: ViewGroup, T: ScreenView<*> {
     showDialog(
        DialogFactory.createDialog(activity).title(activity.resources.getString(R.string.authorization_error_title))
                .message(activity.resources.getString(R.string.authorization_error_msg))
                .message(msg)
                .positiveButton(activity.resources.getString(R.string.error_ok))
                .also {
                    // OK runs nothing; only a close without a button runs dismissAction.
                    it.dismissAction = dismissAction
                })
}

/**
 * The defaults let callers pass nothing, which gives the generic auth error with no follow-up
 * action.
 */
fun <T> Screen<T>.showAuthErrorDialog(errorMessage: String = "", onOk: (()->Unit)? = null) where T: ViewGroup, T: ScreenView<*> =  showDialog(
        DialogFactory.createDialog(activity).title(activity.resources.getString(R.string.auth_error_title))
                .run {
                    // A blank message, including the empty default, falls back to the generic auth
                    // error text.
                    if (errorMessage.isBlank()) {
                        message(activity.resources.getString(R.string.auth_error_msg))
                    } else {
                        // A non-blank message is shown exactly as given.
                        message(errorMessage)
                    }
                }
                .positiveButton(activity.resources.getString(R.string.error_ok))
                .also {
                    // onOk is wired to both OK and dismiss, so it runs however the dialog is
                    // closed.
                    it.positiveAction = onOk
                    it.dismissAction = onOk
                })

// state helpers
fun <T> Screen<T>.authorizationErrorMessage(error: Throwable): String where T: ViewGroup, T: ScreenView<*> {
    // Only a PlaybackStateError's own message is shown; any other error, or a null message, gives
    // the generic text.
    return (error as? PlaybackStateError)?.message ?: activity.getString(R.string.authorization_error_msg)
}
