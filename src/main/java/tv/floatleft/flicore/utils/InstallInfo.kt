/*
 * Holds the app's package and version names; the Context constructor asks the package manager,
 * passing no flags.
 */
package tv.floatleft.flicore.utils

import android.content.Context

/**
 * The installed app's package and version, as the package manager reports them.
 */
data class InstallInfo(val packageName: String, val versionName: String?) {
    constructor(context: Context) : this(context.packageName,
            context.packageManager.getPackageInfo(context.packageName, 0).versionName)
}
