package tv.floatleft.flicore.ui.home

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.wealthfront.magellan.support.SingleActivity
import org.junit.After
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

    @Test
    fun pollingRefreshesTheHomeRowsWhenTheStatusChanges() {
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        val home = { SingleActivity.getNavigator().currentScreen() as? HomeScreen }
        val liveDot = { activity.findViewById<RecyclerView>(R.id.navigationMenuList)
                .getChildAt(ConfigRegistry.config.live.index)?.findViewById<View>(R.id.live_indicator_dot) }
        waitUntil { home()?.view?.adapter != null && liveDot()?.visibility == View.VISIBLE }
        var refreshes = 0
        home()!!.view.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() { refreshes++ }
                })

        StandInServer.settings["content.live.status"] = "offair"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConfigRegistry.config.live.interval))
        waitUntil { liveDot()?.visibility == View.GONE && refreshes > 0 }
    }
}
