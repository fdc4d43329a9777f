/*
 * Follows the app moving between foreground and background. Returning to the foreground reloads
 * the default config when the watcher is stale and not already syncing. Leaving halts the config
 * watcher and flags the auth tracker as backgrounded.
 */
package tv.floatleft.flicore

import android.content.Context
import android.util.Log
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.util.Lifecycle

/**
 * Used by [FlicoreApplication] to track whether the app is "in the foreground"
 * or "in the background."
 */
class AppVisibilityListener : Lifecycle.ForegroundListener() {
    var inForeground = true
    /**
     * Must be assigned before either callback runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationContext: Context

    override fun onForeground() {
        inForeground = true
        log { "Application came to foreground. $inForeground" }
        ConfigRegistry.get(applicationContext).let {
            if (!it.configWatcher.isSyncing() && it.configWatcher.isStale()) {
                it.loadConfig(it.defaultConfig)
            }
        }
    }

    override fun onBackground() {
        inForeground = false
        log { "Application went to background. $inForeground" }
        ConfigRegistry.get(applicationContext).let {
            it.configWatcher.setRunning(false)
            // A null token clears every pending callback and message on the watcher's handler.
            it.configWatcher.handler.removeCallbacksAndMessages(null)
            it.configWatcher.stop()
        }
        AnalyticsManager.authTracker.inBackground = true
    }

    companion object
}

/** Logs the built message at debug level. */
internal inline fun log(message: () -> String) {
    Log.d("Flicore", message())
}
