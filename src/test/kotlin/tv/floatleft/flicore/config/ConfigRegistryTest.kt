/*
 * Checks the configuration ConfigRegistry holds once the Robolectric application has started. It
 * covers three cases: packaged values merged over the schema defaults, fetched values replacing
 * them once the config watcher stops syncing, and a reload on a later foreground once the config
 * is stale. StandInServer is started once for the whole class, and its settings map shapes what
 * the next fetch returns. tearDown removes the one key a test writes, so later tests fetch the
 * plain config. Fetched values may only be read after awaitSync.
 */
package tv.floatleft.flicore.config

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import standin.StandInServer
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.analytics.AnalyticsManager
import java.time.Duration

/** The config that FlicoreApplication.onCreate loads, from the assets and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ConfigRegistryTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start()
        }
    }

    /**
     * Read on each use, because Robolectric gives every test its own application instance.
     */
    private val app get() = RuntimeEnvironment.getApplication() as FlicoreApplication
    private val registry get() = ConfigRegistry.get(app)

    @After
    fun tearDown() {
        StandInServer.settings.remove("config.analytics.dryRun")
    }

    /**
     * Polls for at most 5 seconds of wall time, idling the main looper on each pass so work posted
     * there can run. The final assert makes a sync that outlasts the limit fail the test instead
     * of letting later asserts read the old config.
     */
    private fun awaitSync() {
        val end = System.currentTimeMillis() + 5000
        while (registry.configWatcher.isSyncing() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse(registry.configWatcher.isSyncing())
    }

    @Test
    fun packagedConfigIsMergedOverTheSchemaDefaults() {
        val config = registry.currentConfig
        assertEquals("http://127.0.0.1:18080/", config.api.requests.getValue("search").baseUrl)
        assertEquals(true, config.navigation.navigationMenu.enabled)
        // Not in the packaged config: the schema's defaults stand.
        assertEquals(120L, config.video.resumeMinDuration)
        assertEquals(false, config.navigation.contentSelection.goToVideoPlayer)
        assertFalse(config.licenseValidation)
    }

    @Test
    fun externalConfigOverridesThePackagedOne() {
        awaitSync()
        assertEquals(2, registry.currentConfig.search.minimumQueryLength)
        assertEquals("Catalog", registry.currentConfig.appInfo.appName)
    }

    @Test
    fun staleConfigIsReloadedOnForegroundAndListenersGetTheNewModel() {
        awaitSync()
        val licensed = mutableListOf<FLIConfigModel>()
        // Subscribed before the reload, so the list records every model delivered from here on and
        // the end can check there was exactly one.
        ConfigRegistry.observe(app).subscribe("license") { licensed += it }
        // The server setting changes only after the app has gone to the background, so the new
        // value can arrive only through a later foreground reload.
        app.applicationVisibilityListener.onBackground()
        StandInServer.settings["config.analytics.dryRun"] = "true"

        app.applicationVisibilityListener.onForeground()
        // A foreground while the config is still fresh starts no sync.
        assertFalse("not stale yet", registry.configWatcher.isSyncing())

        // Moving the Robolectric clock on by 901 seconds is enough for isStale to report true.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(901))
        assertTrue(registry.configWatcher.isStale())
        app.applicationVisibilityListener.onForeground()
        awaitSync()

        // assertSame shows that the listener got the very object that is now current, and single
        // shows it got it once.
        assertSame(registry.currentConfig, licensed.single())
        assertTrue(registry.currentConfig.analytics.dryRun)
        // The dryRun value reaches every registered tracker, not only the config model.
        assertTrue(AnalyticsManager.trackers.values.all { it.dryRun })
    }
}
