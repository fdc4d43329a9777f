/*
 * Builder calls return the same view for chaining, and each one fills in and reveals a view from
 * the inflated layout. The dialog never places or removes itself: onClose does that, on behalf of
 * whoever shows it.
 */
package tv.floatleft.flicore.ui.custom.dialog.builder

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import tv.floatleft.flicore.R

/**
 * An alert drawn inside the activity: a title, a message and up to two buttons. A button closes
 * the dialog and then runs its own action; closing it any other way runs dismissAction.
 */
class DialogBuilder(context: Context) : LinearLayout(context) {
    var positiveAction: (() -> Unit)? = null
    var negativeAction: (() -> Unit)? = null
    var dismissAction: (() -> Unit)? = null

    /** Set by whoever shows the dialog, to take it off the screen. */
    var onClose: ((DialogBuilder) -> Unit)? = null

    init {
        View.inflate(context, R.layout.alert_dialog, this)
    }

    fun title(text: String) = apply { show(R.id.dialog_title, text) }

    fun message(text: String) = apply { show(R.id.dialog_message, text) }

    fun positiveButton(text: String) = apply { button(R.id.dialog_positive, text) { positiveAction } }

    fun negativeButton(text: String) = apply { button(R.id.dialog_negative, text) { negativeAction } }

    /**
     * Uses the non-null findViewById, so the layout must contain the id; a layout swapped in by
     * DialogFactory.instance needs these ids too.
     */
    private fun show(id: Int, text: String) {
        findViewById<TextView>(id).apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    /**
     * action is a getter read on click, so positiveAction or negativeAction may be set after the
     * button is added.
     */
    private fun button(id: Int, text: String, action: () -> (() -> Unit)?) {
        show(id, text)
        findViewById<Button>(id).setOnClickListener {
            onClose?.invoke(this)
            action()?.invoke()
        }
    }
}
