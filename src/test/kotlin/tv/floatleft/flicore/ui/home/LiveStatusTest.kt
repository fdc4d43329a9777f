/*
 * Checks under Robolectric that live-status polling reacts when StandInServer's
 * content.live.status setting changes. Each test builds MobileActivity and waits for the live dot
 * on the menu's live row to show. It then sets the status to offair and advances the main looper
 * by one configured interval so a poll falls due. setUp starts the server and tearDown clears its
 * settings, so every test starts on air.
 */
package tv.floatleft.flicore.ui.home

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.wealthfront.magellan.support.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.search.SearchScreen
import tv.floatleft.flicore.waitUntil
import java.time.Duration

/** Live polling from the app's start: a change of the live channel's status reaches the home screen and the menu. */
@RunWith(RobolectricTestRunner::class)
class LiveStatusTest {
    @Before
    fun setUp() {
        StandInServer.start()
    }

    @After
    fun tearDown() = StandInServer.settings.clear()

    private val home get() = SingleActivity.getNavigator().currentScreen() as? HomeScreen

    /**
     * getChildAt returns null until the list has laid out that many rows, so the lookup yields
     * null instead of throwing and the waiting conditions can retry.
     */
    private fun liveDot(activity: MobileActivity) = activity.findViewById<RecyclerView>(R.id.navigationMenuList)
            .getChildAt(ConfigRegistry.config.live.index)?.findViewById<View>(R.id.live_indicator_dot)

    // Counts the refreshes of the home rows from now on
    private fun refreshCount(): () -> Int {
        var refreshes = 0
        // Both !! assume the home screen is current with its adapter set, which callers wait for
        // first. Only refreshes after this call are counted, and the returned lambda reads the
        // closure's live count.
        home!!.view.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() { refreshes++ }
                })
        return { refreshes }
    }

    /**
     * Moves the looper's clock forward by exactly the live interval, running every task due in
     * that span, such as the next poll.
     */
    private fun idleOneInterval() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConfigRegistry.config.live.interval))

    @Test
    fun pollingRefreshesTheHomeRowsWhenTheStatusChanges() {
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        waitUntil { home?.view?.adapter != null && liveDot(activity)?.visibility == View.VISIBLE }
        val refreshes = refreshCount()

        StandInServer.settings["content.live.status"] = "offair"
        idleOneInterval()
        waitUntil { liveDot(activity)?.visibility == View.GONE && refreshes() > 0 }
    }

    @Test
    fun theMenuFollowsTheStatusWhileAnotherScreenIsShown() {
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        waitUntil { liveDot(activity)?.visibility == View.VISIBLE }
        SingleActivity.getNavigator().goTo(SearchScreen())

        StandInServer.settings["content.live.status"] = "offair"
        idleOneInterval()
        waitUntil { liveDot(activity)?.visibility == View.GONE }
    }

    @Test
    fun pausingAndResumingKeepsOnePollPerInterval() {
        val controller = Robolectric.buildActivity(MobileActivity::class.java).setup()
        waitUntil { home?.view?.adapter != null && liveDot(controller.get())?.visibility == View.VISIBLE }
        // After two pause/resume cycles, a poller left running from each resume would make the
        // interval below bring more than one refresh.
        repeat(2) { controller.pause().resume() }
        // Lets the polls the resumes start be answered, then counts the polls of one interval
        settle()
        val refreshes = refreshCount()
        idleOneInterval()
        settle()
        assertEquals(1, refreshes())
    }

    /**
     * Twenty steps of 50 ms looper time plus 20 ms real sleep, about 1 s of looper time in all,
     * give work on other threads real time to post back.
     */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}
