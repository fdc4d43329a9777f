package tv.floatleft.flicore.ui.custom.dialog.builder

import android.content.Context
import tv.floatleft.flicore.R

/**
 * The app's alerts, each with its title and message set; callers add the buttons.
 */
object DialogFactory {
    fun createDialog(context: Context) = DialogBuilder(context)

    fun createErrorDialog(context: Context) = createDialog(context)
            .title(context.getString(R.string.error_title))
            .message(context.getString(R.string.error_msg))

    fun createResumeDialog(context: Context) = createDialog(context)
            .title(context.getString(R.string.resume_title))
            .message(context.getString(R.string.resume_msg))
}
