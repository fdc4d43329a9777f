/*
 * Builds a single-time cast intro overlay anchored to the media route button when
 * MobileActivity.refreshCastIntro posts it. It stores the overlay on the activity through the
 * companion accessors and then shows it.
 */
package tv.floatleft.flicore.ui

import android.support.v7.app.MediaRouteButton
import com.google.android.gms.cast.framework.IntroductoryOverlay
import tv.floatleft.flicore.R

internal class ShowOverlayTask(private val activity: MobileActivity) : Runnable {

    override fun run() {
        MobileActivity.setIntroOverlay(activity, IntroductoryOverlay.Builder(activity,
                activity.findViewById(R.id.media_route_button) as MediaRouteButton)
                .setTitleText("Introducing Cast")
                .setOverlayColor(R.color.cast_introductory_overlay_color)
                .setSingleTime()
                .setOnOverlayDismissedListener(object : IntroductoryOverlay.OnOverlayDismissedListener {
                    // Clearing the stored reference on dismissal leaves refreshCastIntro nothing
                    // to remove later.
                    override fun onOverlayDismissed() {
                        MobileActivity.setIntroOverlay(activity, null)
                    }
                })
                .build())
        MobileActivity.getIntroOverlay(activity)?.show()
    }
}
