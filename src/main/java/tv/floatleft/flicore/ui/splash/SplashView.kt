/*
 * Inflates the splash layout into this frame in init, so the view is complete once constructed.
 */
package tv.floatleft.flicore.ui.splash

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import tv.floatleft.flicore.R

/**
 * The overlay shown over the whole window while the app starts.
 */
class SplashView(context: Context) : FrameLayout(context) {
    init {
        View.inflate(context, R.layout.splash_view, this)
    }
}
