/*
 * Opens GuideScreen for a Section parsed from JSON with two programs and checks it against
 * StandInServer's live channel. On air, it lists both programs and plays. Off air, it shows the
 * no-stream message and attaches no player. openGuide builds the activity, reloads the default
 * config so settings written before it apply, waits for the sync, then navigates and returns the
 * screen's view for lookups. tearDown clears the settings so the off-air state does not carry into
 * other tests.
 */
package tv.floatleft.flicore.ui.guide

import android.view.View
import android.widget.ExpandableListView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import com.wealthfront.magellan.support.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.waitUntil

/** The live guide against the stand-in's live channel, on air and off air. */
@RunWith(RobolectricTestRunner::class)
class GuideScreenTest {
    private val navigator get() = SingleActivity.getNavigator()
    private val section = Gson().fromJson("""{"title": "Sunday Live", "items": [
        {"title": "Morning News", "description": "The day ahead", "timeBlock": "9:00"},
        {"title": "Garden Hour", "description": "", "timeBlock": "10:00"}]}""", Section::class.java)

    @Before
    fun setUp() {
        StandInServer.start()
    }

    @After
    fun tearDown() = StandInServer.settings.clear()

    private fun openGuide(): View {
        // The activity is built only so the navigator exists; the result is not kept.
        Robolectric.buildActivity(MobileActivity::class.java).setup()
        ConfigRegistry.loadConfig(ConfigRegistry.defaultConfig)
        waitUntil { !ConfigRegistry.configWatcher.isSyncing() }
        navigator.goTo(GuideScreen(section))
        waitUntil { navigator.currentScreen() is GuideScreen }
        return navigator.currentScreen().view as View
    }

    @Test
    fun listsTheProgramsAndPlaysTheLiveStream() {
        val view = openGuide()
        val player = view.findViewById<PlayerView>(R.id.guide_player_view)
        // The player is attached asynchronously; playWhenReady shows it will play as soon as it is
        // ready.
        waitUntil { player.player != null }
        assertTrue(player.player.playWhenReady)
        // One group per program in the section.
        assertEquals(2, view.findViewById<ExpandableListView>(R.id.guide_expandableListView).expandableListAdapter.groupCount)

        view.findViewById<View>(R.id.cc_toggle_button).performClick()
        // After one click, the button's description reports captions enabled.
        assertEquals("Closed captions enabled", view.findViewById<View>(R.id.cc_toggle_button).contentDescription)
    }

    @Test
    fun offAirChannelShowsTheNoLiveStreamMessage() {
        // The live channel reports off air, and the config turns on the no-stream error.
        StandInServer.settings["content.live.status"] = "offair"
        StandInServer.settings["config.guide.enableNoStreamError"] = "true"
        val view = openGuide()
        waitUntil { view.findViewById<View>(R.id.no_live_stream).visibility == View.VISIBLE }
        // No player is attached when there is no live stream.
        assertNull(view.findViewById<PlayerView>(R.id.guide_player_view).player)
    }
}
