/*
 * Turns each hit into form bodies, one for each tracking id. Each body holds the fixed fields
 * (protocol version, tracking id, client id and app name) followed by the hit's own fields. Every
 * body is queued on a single worker thread, which posts it to the collect URL and logs any network
 * failure.
 */
package tv.floatleft.flicore.analytics.tracker

import android.util.Log
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import tv.floatleft.flicore.config.getAnalytics

/**
 * Sends Measurement Protocol hits to the analytics config's collect URL, one request per tracking
 * id. Hits leave one at a time, in the order they were made, off the caller's thread.
 */
abstract class TrackerBase(val trackingIds: List<String>, val publisher: String) {
    private val http = OkHttpClient()
    private val sender = Executors.newSingleThreadExecutor()
    /**
     * Created once for each instance and never saved, so every new tracker, and every app start,
     * reports as a new client.
     */
    private val clientId = UUID.randomUUID().toString()

    protected fun send(hit: Map<String, String>) {
        // The URL is read on every send, so a change to the collect URL applies from the next hit
        // on.
        val url = getAnalytics().collectUrl
        trackingIds.forEach { trackingId ->
            val body = FormBody.Builder()
                    .add("v", "1").add("tid", trackingId).add("cid", clientId).add("an", publisher)
                    .apply { hit.forEach { (key, value) -> add(key, value) } }
                    .build()
            // Only the network call runs on the worker thread. The body is built on the caller's
            // thread before it is queued.
            sender.execute {
                try {
                    http.newCall(Request.Builder().url(url).post(body).build()).execute().close()
                } catch (e: IOException) {
                    // Only IOException is caught. A hit that fails is logged and dropped; it is
                    // not tried again.
                    Log.w("TrackerBase", "Hit to $url not sent: $e")
                }
            }
        }
    }
}
