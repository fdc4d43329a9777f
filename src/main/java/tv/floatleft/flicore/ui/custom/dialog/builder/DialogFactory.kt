/*
 * Every alert starts from createDialog, so each one is a fresh DialogBuilder. The error family
 * shares the error title and message, and createActionDialog and create return that alert
 * unchanged.
 */
package tv.floatleft.flicore.ui.custom.dialog.builder

import android.content.Context
import android.view.View
import tv.floatleft.flicore.R

/**
 * The app's alerts, each with its title and message set; callers add the buttons.
 */
object DialogFactory {
    fun createDialog(context: Context) = DialogBuilder(context)

    fun createErrorDialog(context: Context) = createDialog(context)
            .title(context.getString(R.string.error_title))
            .message(context.getString(R.string.error_msg))

    /** The error alert whose button runs an action. */
    fun createActionDialog(context: Context) = createErrorDialog(context)

    /** The licence check's: the error alert; the caller adds the button. */
    fun create(context: Context) = createErrorDialog(context)

    /** A dialog drawn from its own layout, with the ids of alert_dialog. */
    fun instance(context: Context, layout: Int) = createDialog(context).apply {
        // Drops the alert_dialog views inflated by the constructor before inflating the given
        // layout into the same builder.
        removeAllViews()
        View.inflate(context, layout, this)
    }

    /** The guide's: its action retries. */
    fun networkErrorDialog(context: Context) = createDialog(context)
            .title(context.getString(R.string.network_error_title))
            .message(context.getString(R.string.network_error_msg))

    /**
     * The only factory alert with a button: an OK that runs no action of its own, since
     * positiveAction stays null.
     */
    fun errorDialog(context: Context) = createErrorDialog(context).positiveButton(context.getString(R.string.error_ok))

    fun createResumeDialog(context: Context) = createDialog(context)
            .title(context.getString(R.string.resume_title))
            .message(context.getString(R.string.resume_msg))
}
