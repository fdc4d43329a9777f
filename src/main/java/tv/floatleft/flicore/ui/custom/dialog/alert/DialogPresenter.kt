/*
 * Owns the stack of shown dialogs: show adds a dialog to the list and to the container, and the
 * onClose hook set here routes the dialog's buttons back to hide.
 */
package tv.floatleft.flicore.ui.custom.dialog.alert

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogBuilder

/**
 * Shows dialogs in the activity's dialog container, the latest on top; the container is visible
 * only while a dialog is shown.
 */
class DialogPresenter(activity: Activity, private val container: RelativeLayout) {
    private val dialogs = mutableListOf<DialogBuilder>()

    val isShowing: Boolean
        get() = dialogs.isNotEmpty()

    fun show(dialog: DialogBuilder) {
        dialog.onClose = { hide(it) }
        // A dialog already in the container cannot be shown again until it is hidden, because
        // addView rejects a view that already has a parent.
        dialogs.add(dialog)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        container.addView(dialog, params)
        container.visibility = View.VISIBLE
    }

    /** Closes every dialog as dismissed: each runs its dismissAction. */
    fun hideAll() {
        // Iterates over a copy because hide removes from dialogs; each dismissAction runs after
        // its dialog is off the screen.
        dialogs.toList().forEach {
            hide(it)
            it.dismissAction?.invoke()
        }
    }

    private fun hide(dialog: DialogBuilder) {
        dialogs.remove(dialog)
        container.removeView(dialog)
        if (dialogs.isEmpty()) container.visibility = View.GONE
    }
}
