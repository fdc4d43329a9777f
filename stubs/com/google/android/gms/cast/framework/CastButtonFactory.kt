/*
 * Stands in for the Google Cast framework's CastButtonFactory and IntroductoryOverlay
 * (play-services-cast-framework, not served here): the button is enabled while the CastContext
 * stand-in knows a device; the overlay keeps whether it is shown and tells its dismiss listener.
 */
package com.google.android.gms.cast.framework

import android.app.Activity
import android.content.Context
import android.support.v7.app.MediaRouteButton
import android.view.View

object CastButtonFactory {
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, button: MediaRouteButton?) {
        button ?: return
        val cast = CastContext.getSharedInstance(context)
        button.isEnabled = cast.castState != CastState.NO_DEVICES_AVAILABLE
        cast.addCastStateListener(object : CastStateListener {
            override fun onCastStateChanged(newState: Int) {
                button.isEnabled = newState != CastState.NO_DEVICES_AVAILABLE
            }
        })
    }
}

class IntroductoryOverlay private constructor(private val builder: Builder) {
    var isShowing = false
        private set

    fun show() {
        if (builder.singleTime && shownOnce) return
        shownOnce = true
        isShowing = true
    }

    fun remove() {
        if (isShowing) {
            isShowing = false
            builder.listener?.onOverlayDismissed()
        }
    }

    interface OnOverlayDismissedListener {
        fun onOverlayDismissed()
    }

    class Builder(val activity: Activity, val button: View) {
        var title: CharSequence? = null
        var color = 0
        var singleTime = false
        var listener: OnOverlayDismissedListener? = null

        fun setTitleText(text: CharSequence) = apply { title = text }
        fun setOverlayColor(colorRes: Int) = apply { color = colorRes }
        fun setSingleTime() = apply { singleTime = true }
        fun setOnOverlayDismissedListener(l: OnOverlayDismissedListener) = apply { listener = l }
        fun build() = IntroductoryOverlay(this)
    }

    private companion object {
        /**
         * Held only for the process here, so a single-time overlay shows again after a restart;
         * the library remembers it in shared preferences.
         */
        var shownOnce = false
    }
}
