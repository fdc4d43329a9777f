/*
 * Each call to get() builds a new registry on the application context. analyticsDao opens the
 * "analytics" preferences file, and Android returns the same instance for the same file name
 * within a process.
 */
package tv.floatleft.flicore.data.registry

import android.content.Context
import android.content.SharedPreferences

/**
 * Where the app's own data lives. Resume and series positions are kept on the device, in
 * SharedPreferences; no remote position service is configured, so analyticsApi is null.
 */
class DataRegistry private constructor(context: Context) {
    val analyticsDao: SharedPreferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE)
    val analyticsApi: Any? = null

    companion object {
        /**
         * The application context is used, so the activity that was passed in is not held.
         */
        fun get(context: Context) = DataRegistry(context.applicationContext)
    }
}
