/*
 * Keeps one config model for the whole process. loadConfig reads the packaged JSON from the assets
 * and builds a model from it at once, merged with the latest schema. If the packaged file names an
 * external URL, that config is fetched on a worker thread and the model is rebuilt on the main
 * thread. ConfigWatcher records when each load settles and, when a refresh interval is given,
 * posts a delayed check that reloads the config. get(context) must be called before loadConfig,
 * because reading the assets and building a model both need the stored context.
 */
package tv.floatleft.flicore.config

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import tv.floatleft.flicore.extensions.mergeWith
import tv.floatleft.flicore.extensions.toMillis
import tv.floatleft.flicore.utils.InstallInfo
import java.net.URL
import kotlin.concurrent.thread

/**
 * Loads the config: the schema defaults, the packaged config from the assets merged over them, and
 * the external config (externalConfigUrl) fetched and merged over both. Listeners get each model
 * that an external sync brings.
 */
object ConfigRegistry {
    private const val TAG = "ConfigRegistry"

    /** The packaged config's file name in the app's assets. */
    const val defaultConfig = "config.json"

    /**
     * Set only by get(context). Calling loadConfig or model before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * Reading this, config or getCurrentModel before the first loadConfig throws.
     */
    lateinit var currentConfig: FLIConfigModel
        private set

    val config: FLIConfigModel get() = currentConfig

    /**
     * A reload always starts again from the packaged config.
     */
    val configWatcher = ConfigWatcher { loadConfig(defaultConfig) }

    val deviceInfo by lazy { DeviceInfo("Android", "${Build.MANUFACTURER} ${Build.MODEL}") }

    fun get(context: Context): ConfigRegistry {
        // Only the application context is kept, so an activity passed in is not held by this
        // object.
        this.context = context.applicationContext
        return this
    }

    fun get(): ConfigRegistry = this

    fun getCurrentModel(): FLIConfigModel = currentConfig

    fun addListener(name: String, listener: (FLIConfigModel) -> Unit) = configWatcher.subscribe(name, listener)

    fun observe(context: Context): ConfigWatcher = get(context).configWatcher

    /**
     * Sets the model from the packaged config [name] at once; an external config is fetched on a
     * background thread and its model handed to the listeners on the main thread.
     */
    fun loadConfig(name: String) {
        // A missing or malformed asset throws here, on the caller's thread, before currentConfig
        // changes.
        val packaged = readJson(context.assets.open(name).bufferedReader().use { it.readText() })
        currentConfig = model(packaged)
        // A value that is not a string counts as no URL.
        val url = packaged["externalConfigUrl"] as? String
        if (url.isNullOrEmpty()) {
            // With no external config, the sync settles at once, using the packaged interval.
            configWatcher.synced(packaged["configRefreshInterval"])
            return
        }
        // Stops a pending check from starting a second reload while this fetch is running.
        configWatcher.syncing = true
        thread {
            val external = try {
                readJson(URL(url).readText())
            } catch (e: Exception) {
                // On any failure the packaged model stays and the listeners are not called, but
                // the sync still settles below.
                Log.w(TAG, "External config not loaded from $url", e)
                null
            }
            // Posting to the main looper makes the swap of currentConfig and the listener calls
            // happen on the main thread.
            configWatcher.handler.post {
                if (external != null) {
                    // The external map is passed before the packaged one, and mergeWith decides
                    // which wins when both have a key. On a reload, currentConfig was already set
                    // back to the packaged model above, and the listeners hear only of this one.
                    currentConfig = model(external, packaged)
                    configWatcher.listeners.forEach { (_, listener) -> listener(currentConfig) }
                }
                // The external interval is used when the external config has the key; otherwise
                // the packaged one is used. An external config without configRefreshInterval and a
                // packaged value of 300 give 300.
                configWatcher.synced(external?.get("configRefreshInterval") ?: packaged["configRefreshInterval"])
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun model(vararg configs: Map<String, Any?>) = FLIConfigModel(context.assets,
            ConfigSchemas.getLatestSchema().mergeWith(*configs) as Map<String, Any?>, InstallInfo(context))

    /**
     * The top level must be a JSON object. Text that does not parse as one makes JSONObject throw
     * JSONException.
     */
    private fun readJson(text: String) = toValue(JSONObject(text)) as Map<String, Any?>

    /**
     * Converts nested JSONObject and JSONArray values into maps and lists at every depth, so the
     * merge sees only plain Kotlin values.
     */
    private fun toValue(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { toValue(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        // JSON null becomes Kotlin null.
        JSONObject.NULL -> null
        else -> value
    }

    class DeviceInfo(val platform: String, val name: String)

    /**
     * Keeps the listeners and the sync state. After each sync with a configRefreshInterval (in
     * seconds) the config turns stale when that interval has passed; while running, the watcher
     * then reloads it.
     */
    class ConfigWatcher(private val reload: () -> Unit) {
        /**
         * Keyed by name: subscribing again with a name already in use replaces that listener,
         * keeps its place in the calling order, and means it is called only once.
         */
        val listeners = linkedMapOf<String, (FLIConfigModel) -> Unit>()
        val handler = Handler(Looper.getMainLooper())
        internal var syncing = false
        private var running = false
        private var syncedAt = 0L
        private var refreshInterval: Long? = null
        /**
         * Posted by synced(). It reloads only if the watcher is still running, no fetch is in
         * progress and the interval has passed.
         */
        private val check = Runnable { if (running && !syncing && isStale()) reload() }

        fun subscribe(name: String, listener: (FLIConfigModel) -> Unit) {
            listeners[name] = listener
        }

        fun isSyncing() = syncing

        /**
         * Measured in uptime, so time that the device spends asleep does not count. Always false
         * when no interval is set.
         */
        fun isStale() = refreshInterval?.let { SystemClock.uptimeMillis() - syncedAt >= it } ?: false

        fun setRunning(running: Boolean) {
            this.running = running
        }

        /**
         * Removes the pending checks but leaves running as it is. The next synced() call turns
         * running on again.
         */
        fun stop() = handler.removeCallbacks(check)

        internal fun synced(interval: Any?) {
            syncing = false
            syncedAt = SystemClock.uptimeMillis()
            // A missing interval, or one that is not a number, leaves refreshInterval null, so no
            // check is posted and isStale stays false.
            refreshInterval = (interval as? Number)?.toMillis()
            // Every settled sync turns running back on, even after setRunning(false) was called.
            setRunning(true)
            refreshInterval?.let { handler.postDelayed(check, it) }
        }
    }
}
