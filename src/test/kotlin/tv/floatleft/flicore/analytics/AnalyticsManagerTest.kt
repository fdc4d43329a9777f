/*
 * Exercises the analytics trackers end to end. Each test sends through AnalyticsManager or a
 * PlaybackTracker, then reads back what the server's /collect/hits endpoint received as JSON maps
 * of hit parameters. The server starts once per class, hits are cleared before each test, and
 * settings and the auth provider are reset after it. Config changes go through reloadConfigWith,
 * which waits for any running sync both before and after the reload.
 */
package tv.floatleft.flicore.analytics

import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import tv.floatleft.flicore.auth.AuthProviderHolder
import tv.floatleft.flicore.bridge.AnalyticsBridge
import tv.floatleft.flicore.cast.CastSessionState
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.data.domain.VideoInfo
import tv.floatleft.flicore.errors.AuthState
import tv.floatleft.flicore.event.BaseEvent
import tv.floatleft.flicore.event.ChromeCastEvent
import tv.floatleft.flicore.event.EventSink
import tv.floatleft.flicore.event.PlaybackAction
import tv.floatleft.flicore.event.PlaybackAction.ActionType
import tv.floatleft.flicore.playback.analytics.PlaybackTracker

/** Hits that reach the collect stand-in through AnalyticsManager as FlicoreApplication sets it up. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    private val hitsUrl = URL("${StandInServer.baseUrl}/collect/hits")

    /**
     * Reading responseCode is what sends the DELETE; the value itself is discarded.
     */
    @Before
    fun clearHits() {
        (hitsUrl.openConnection() as HttpURLConnection).apply { requestMethod = "DELETE" }.responseCode
    }

    @After
    fun tearDown() {
        StandInServer.settings.remove("config.analytics.dryRun")
        StandInServer.settings.remove("config.analytics.providers.jwReseller.trackingIds")
        // Clearing the provider keeps the login test's provider out of later tests' hits.
        AuthProviderHolder.provider = null
    }

    private fun awaitConfigSync() {
        val end = System.currentTimeMillis() + 5000
        // Alternates real sleeps with running the main looper and gives up after 5 s without
        // failing.
        while (ConfigRegistry.configWatcher.isSyncing() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Polls until at least count hits are stored or 5 s pass, and returns whatever arrived; it
     * always waits 20 ms first, so hits(0) still gives a late hit a moment.
     */
    private fun hits(count: Int): List<Map<String, String>> {
        val end = System.currentTimeMillis() + 5000
        var hits: List<Map<String, String>>
        do {
            Thread.sleep(20)
            hits = Gson().fromJson(hitsUrl.readText(), object : TypeToken<List<Map<String, String>>>() {}.type)
        } while (hits.size < count && System.currentTimeMillis() < end)
        return hits
    }

    @Test
    fun pageViewCarriesTitlePathAndCustomDimensions() {
        AnalyticsManager.navigationTracker.withPath("/Search").withName("Search").send()

        val hit = hits(1).single()
        assertEquals(listOf("1", "UA-000000-1", "pageview", "Search", "/Search", "Android"),
                listOf(hit["v"], hit["tid"], hit["t"], hit["dt"], hit["dp"], hit["cd1"]))
    }

    @Test
    fun playbackSendsStartProgressPercentilesAndEnd() {
        val tracker = AnalyticsManager.playbackTracker
        tracker.startTracking("Big Movie", "Movies", 120_000)
        tracker.sendAction(ActionType.Start)
        tracker.onPositionUpdate(30_000)
        tracker.sendAction(ActionType.End)

        // 30000 of 120000 ms is exactly 25%, so only that quartile fires on the update; End then
        // reports 50, 75 and 100% before itself.
        val hits = hits(8)
        assertTrue(hits.all { it["t"] == "event" && it["ec"] == "Video | unauth" && it["ea"] == "Big Movie" })
        assertEquals(listOf("Start", "Progress", "25% Progress", "Update", "50% Progress", "75% Progress",
                "100% Progress", "End"), hits.map { it["el"] })
        // Exactly two hits carry ev, 0 and then 30: the 30000 ms update is reported in seconds.
        assertEquals(listOf("0", "30"), hits.mapNotNull { it["ev"] })
    }

    @Test
    fun resumeJustPastTheEndReportsNoMorePercentiles() {
        val tracker = AnalyticsManager.playbackTracker
        // The duration is in whole seconds; a resume position can lie a little past it.
        tracker.startTracking("Big Movie", "Movies", 120_000)
        // 120400 ms lies past 120000 ms, beyond every quartile, so no percentile hit is sent,
        // neither here nor at End.
        tracker.resumeAt(120_400)
        tracker.sendAction(ActionType.End)

        assertEquals(listOf("End"), hits(1).map { it["el"] })
    }

    @Test
    fun quantileSecondsCountFromEachVideosStart() {
        reloadConfigWith("config.analytics.providers.jwReseller.trackingIds", "[\"jw-1\"]")
        val seconds = mutableListOf<Long>()
        // The sink records only Quantile seconds and drops every other event, so these checks
        // never read the server.
        val tracker = PlaybackTracker(object : EventSink {
            override val bridges = emptyMap<String, AnalyticsBridge<*>>()
            override fun dispatch(event: BaseEvent) {}
            override fun dispatch(event: PlaybackAction) { (event.action as? ActionType.Quantile)?.let { seconds += it.seconds } }
        })
        // Two runs on one tracker both report 20 s, so the second video's quantile counts from its
        // own start, not from the first's.
        repeat(2) {
            tracker.mediaItem = MediaItem(videoInfo = VideoInfo(duration = 20))
            tracker.startTracking("Clip", "Clips", 20_000)
            tracker.onPositionUpdate(20_000)
        }

        assertEquals(listOf(20L, 20L), seconds)
    }

    @Test
    fun loginCarriesTheMvpdAndLogoutIsByUser() {
        // Only the first provider field shows up, as the Login hit's label.
        AuthProviderHolder.provider = MvpdProvider("Comcast_SSO", "Xfinity", "", null)
        AnalyticsManager.authTracker.trackAuthState(AuthState.AUTHENTICATED)
        // Four calls give two hits, one Login and one Logout.
        AnalyticsManager.authTracker.trackAuthState()
        AnalyticsManager.authTracker.trackAuthState(AuthState.UNAUTHENTICATED)
        AnalyticsManager.authTracker.trackAuthState()

        assertEquals(listOf(listOf("Auth", "Login", "Comcast_SSO"), listOf("Auth", "Logout", "By User")),
                hits(2).map { listOf(it["ec"], it["ea"], it["el"]) })
    }

    @Test
    fun navigationEvent() {
        AnalyticsManager.navigationTracker.event("Options Click").label("").send()

        val hit = hits(1).single()
        assertEquals(listOf("event", "Navigation", "Options Click"), listOf(hit["t"], hit["ec"], hit["ea"]))
    }

    private fun reloadConfigWith(setting: String, value: String) {
        // Any sync still running finishes before the setting changes.
        awaitConfigSync()
        StandInServer.settings[setting] = value
        // The setting is changed on the server before reloading, so the reloaded config carries
        // it.
        ConfigRegistry.get(RuntimeEnvironment.getApplication()).loadConfig(ConfigRegistry.defaultConfig)
        awaitConfigSync()
    }

    @Test
    fun dryRunSendsNothing() {
        reloadConfigWith("config.analytics.dryRun", "true")

        AnalyticsManager.navigationTracker.withPath("/Search").withName("Search").send()
        // A cast event goes through dispatch rather than a tracker, so dry run is checked on both
        // paths.
        AnalyticsManager.dispatch(ChromeCastEvent(CastSessionState.connectedEventName))
        // Waits half a second first, since hits(0) returns after its first poll.
        Thread.sleep(500)
        assertEquals(0, hits(0).size)
    }
}
