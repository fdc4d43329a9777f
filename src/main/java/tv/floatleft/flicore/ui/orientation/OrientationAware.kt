/*
 * Lets a view request a screen orientation through an optional delegate, and every request is
 * dropped when the delegate is null. requestAutoOrientation picks by device type: tablets get
 * USER, phones get landscape, and any other device gets sensor portrait. Defaults exposes these
 * default bodies as plain functions.
 */
package tv.floatleft.flicore.ui.orientation

import android.content.Context
import android.content.pm.ActivityInfo
import tv.floatleft.flicore.util.DeviceType

interface OrientationAware {

    val orientationRequestDelegate: OrientationRequestDelegate?

    fun requestOrientation(orientation: Int) {
        orientationRequestDelegate?.requestOrientation(orientation)
    }

    fun requestAutoOrientation(context: Context) {
        // Tablet is checked first, so a device that reports both gets USER.
        when {
            DeviceType.isTablet(context) -> {
                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
            }
            DeviceType.isPhone(context) -> {
                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }
            else -> {
                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            }
        }
    }

    /**
     * The default bodies above, for implementations that override a member and still want them.
     */
    object Defaults {
        fun requestOrientation(aware: OrientationAware, orientation: Int) {
            aware.orientationRequestDelegate?.requestOrientation(orientation)
        }

        fun requestAutoOrientation(aware: OrientationAware, context: Context) = aware.requestAutoOrientation(context)
    }
}
