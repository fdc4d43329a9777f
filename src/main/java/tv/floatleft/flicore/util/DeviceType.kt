/*
 * Classifies the device from system services and the current configuration, reading them afresh on
 * every call, with nothing cached.
 */
package tv.floatleft.flicore.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager

/**
 * The kind of device the app runs on: a TV, else a tablet (smallest width of 600dp or more), else
 * a phone.
 */
object DeviceType {
    fun isTv(context: Context) =
            (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION

    /**
     * TV wins over size: on a non-TV, a smallest width of 720dp is a tablet and 360dp is a phone,
     * while a TV is never a tablet.
     */
    fun isTablet(context: Context) = !isTv(context) && context.resources.configuration.smallestScreenWidthDp >= 600

    fun isPhone(context: Context) = !isTv(context) && !isTablet(context)

    fun isLandscape(context: Context) = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun isNetworkAvailable(context: Context) =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
