/*
 * A FrameLayout holding a centred ProgressBar. It starts GONE, and show and hide only toggle
 * visibility, so a hidden spinner takes no layout space.
 */
package tv.floatleft.flicore.ui.custom.dialog.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The spinner over the screens while content loads.
 */
class LoadingDialog(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
