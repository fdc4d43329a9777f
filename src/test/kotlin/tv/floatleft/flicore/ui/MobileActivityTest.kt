/*
 * Starts MobileActivity with Robolectric against StandInServer and checks the start-up screen,
 * back navigation and the cast connection event. Each test builds a fresh activity after the
 * server starts, then idles the main looper for half a second so start-up work posted there can
 * run. The server is stopped after every test. The licence facade and its dialog are up at start,
 * which is why leaving another screen takes two back presses.
 */
package tv.floatleft.flicore.ui

import android.os.Looper
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.wealthfront.magellan.support.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import tv.floatleft.flicore.R
import tv.floatleft.flicore.cast.CastSessionState
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.search.SearchScreen
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MobileActivityTest {
    private lateinit var activity: MobileActivity

    @Before
    fun start() {
        StandInServer.start()
        activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        idle()
    }

    @After
    fun stop() = StandInServer.stop()

    /**
     * 500 ms of simulated time on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    @Test
    fun startsWithToolbarAndLicenceFacade() {
        assertEquals(View.VISIBLE, activity.findViewById<Toolbar>(R.id.toolbar).visibility)
        assertTrue(SingleActivity.getNavigator().currentScreen() is HomeScreen)
        // The licence is not validated: the facade covers the screens, with its dialog on top.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.license_facade).visibility)
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.dialog_container).childCount)
    }

    @Test
    fun backOnAnotherScreenReturnsHome() {
        SingleActivity.getNavigator().goTo(SearchScreen())
        idle()
        activity.onBackPressed() // closes the licence dialog first
        // The second press pops SearchScreen, leaving HomeScreen at the root.
        activity.onBackPressed()
        idle()
        assertTrue(SingleActivity.getNavigator().currentScreen() is HomeScreen)
        assertTrue(SingleActivity.getNavigator().atRoot())
    }

    @Test
    fun castConnectionSendsChromeCastEvent() {
        // Passing through NOT_CONNECTED first makes CONNECTED a change from a known state.
        CastContext.getSharedInstance(activity).setCastState(CastState.NOT_CONNECTED)
        CastContext.getSharedInstance(activity).setCastState(CastState.CONNECTED)
        assertEquals(CastSessionState.connected, CastSessionState.current)
        // Polls the server's collected hits up to 50 times, 100 ms apart (about 5 s), because hits
        // arrive off the test thread. firstOrNull gives null if no response mentions ChromeCast.
        val hits = (1..50).asSequence().map {
            Thread.sleep(100)
            URL("${StandInServer.baseUrl}/collect/hits").readText()
        }.firstOrNull { it.contains("ChromeCast") }
        // The same response must also carry the connected event name.
        assertTrue(hits != null && hits.contains(CastSessionState.connectedEventName))
    }
}
