/*
 * Lets a view switch the system bars without holding the activity: it calls controlImmersiveMode,
 * which passes a SystemUiFlags mask to its delegate.
 */
package tv.floatleft.flicore.ui.base.requesters.systemui

import android.view.View

/**
 * The host (the activity) that applies the system UI visibility a view asks for.
 */
interface SystemUiVisibilityRequestDelegate {
    fun requestSystemUiVisibility(flags: Int)
}

/**
 * A view that switches the system bars through its host.
 */
interface SystemUiController {
    val systemUiVisibilityRequestDelegate: SystemUiVisibilityRequestDelegate?

    fun controlImmersiveMode(flags: Int) {
        // With no delegate, the request is dropped.
        systemUiVisibilityRequestDelegate?.requestSystemUiVisibility(flags)
    }
}

enum class SystemUiFlags(val mask: Int) {
    Normal(View.SYSTEM_UI_FLAG_VISIBLE),
    /**
     * Hides the status and navigation bars while keeping the layout full-screen and stable; a
     * swipe shows the bars briefly.
     */
    StickyImmersive(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
}
