/*
 * A single flag that can be read and written; each implementation decides where it is stored.
 */
package tv.floatleft.flicore.data.repositories.captions.store

/**
 * Keeps the captions setting.
 */
interface CaptionStateStore {
    fun isEnabled(): Boolean
    fun setEnabled(enabled: Boolean)
}
