/*
 * Stores the flag under a single boolean key in the given preferences.
 */
package tv.floatleft.flicore.data.repositories.captions.store

import android.content.SharedPreferences

/**
 * The captions setting in shared preferences; off until set.
 */
class SharedPrefsCaptionStore(private val prefs: SharedPreferences) : CaptionStateStore {

    override fun isEnabled() = prefs.getBoolean(KEY, false)

    /**
     * apply() writes to disk in the background, but isEnabled sees the new value at once.
     */
    override fun setEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY, enabled).apply()

    private companion object {
        const val KEY = "captions.enabled"
    }
}
