/*
 * Checks the names getName builds for AdEvent types. A space goes before each capital after the
 * first, so PodStart gives "Pod Start" and a one-word type such as Load is unchanged. The events
 * are built under Robolectric so the application and its loaded config exist.
 */
package tv.floatleft.flicore.event

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.floatleft.flicore.ads.AdManager
import tv.floatleft.flicore.errors.AuthState

/** Ad events are named after their type, one word per capital: the label the GA bridge sends. */
@RunWith(RobolectricTestRunner::class)
class AdEventTest {
    // Events read the publisher from the config the application loads.
    private fun name(type: AdEvent.AdEventType): String {
        RuntimeEnvironment.getApplication()
        // Every argument except the type is fixed, so the name can depend on the type alone.
        return AdEvent(AdManager.AdType.Preroll, type, "ad", 1, AuthState.OPENACCESS, "Video", 0).getName()
    }

    @Test
    fun namesSplitBeforeEachCapital() {
        assertEquals("Pod Start", name(AdEvent.AdEventType.PodStart))
        assertEquals("Viewable Impression", name(AdEvent.AdEventType.ViewableImpression))
        assertEquals("Load", name(AdEvent.AdEventType.Load))
    }
}
