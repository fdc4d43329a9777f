/*
 * Drives the navigation menu and the options screen of a MobileActivity that setUp builds with the
 * menu enabled. Rows are found by child position and compared by label, so the tests depend on the
 * packaged config's item order. startWithoutMenu turns the menu off through a StandInServer
 * setting, reloads the default config and waits for the change. Only then does it build a second
 * activity that reads the new config. tearDown removes that setting so later tests get the menu
 * back.
 */
package tv.floatleft.flicore.ui.navigationmenu

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.wealthfront.magellan.support.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.search.SearchScreen
import tv.floatleft.flicore.waitUntil

/** The navigation menu and the options screen of the packaged config, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class NavigationMenuTest {
    private val navigator get() = SingleActivity.getNavigator()
    private lateinit var activity: MobileActivity

    @Before
    fun setUp() {
        StandInServer.start()
        activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        StandInServer.settings.remove(MENU_ENABLED)
    }

    /** The toolbar's options button and the menu key serve when the navigation menu is off. */
    private fun startWithoutMenu(): MobileActivity {
        StandInServer.settings[MENU_ENABLED] = "false"
        // The setting only counts once the config is reloaded, and the next line waits until the
        // reloaded config actually shows the menu disabled.
        ConfigRegistry.loadConfig(ConfigRegistry.defaultConfig)
        waitUntil { !ConfigRegistry.currentConfig.navigation.navigationMenu.enabled }
        return Robolectric.buildActivity(MobileActivity::class.java).setup().get()
    }

    @Test
    fun toolbarButtonOpensOptionsWhenTheMenuIsOff() {
        val toolbar = startWithoutMenu().findViewById<Toolbar>(R.id.toolbar)
        val buttons = ArrayList<View>()
        // The button is matched by the toolbar's own navigation content description, and single()
        // fails unless exactly one view matches.
        toolbar.findViewsWithText(buttons, toolbar.navigationContentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        buttons.single().performClick()
        waitUntil { navigator.currentScreen() is OptionsScreen }
    }

    @Test
    fun menuKeyOpensOptionsWhenTheMenuIsOff() {
        startWithoutMenu().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        waitUntil { navigator.currentScreen() is OptionsScreen }
    }

    /**
     * Reads the labels of laid-out rows only, in order, so callers first wait for the full child
     * count.
     */
    private fun titles(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun menuShowsConfiguredItemsInOrderAndSearchOpensSearch() {
        val menu = activity.findViewById<RecyclerView>(R.id.navigationMenuList)
        // All six rows must be laid out before their labels are read.
        waitUntil { menu.isShown && menu.childCount == 6 }
        assertEquals(listOf("Home", "Browse", "Live", "My Media", "Search", "Options"), titles(menu, R.id.navigationMenuItemText))

        // Index 4 is Search in the order asserted above.
        menu.getChildAt(4).performClick()
        waitUntil { navigator.currentScreen() is SearchScreen && menu.getChildAt(4).isSelected }
        val search = navigator.currentScreen()
        menu.getChildAt(4).performClick() // the current screen: nothing happens
        waitUntil { menu.isShown }
        // assertSame checks identity, so a new SearchScreen pushed by the second click would fail
        // even though its type matches.
        assertSame(search, navigator.currentScreen())
    }

    @Test
    fun liveItemShowsTheLiveStatus() {
        val menu = activity.findViewById<RecyclerView>(R.id.navigationMenuList)
        // The stand-in's live channel is online; the Live item is the config's live.index (2).
        waitUntil { menu.childCount == 6 && menu.getChildAt(2).findViewById<View>(R.id.live_indicator_dot).visibility == View.VISIBLE }
    }

    @Test
    fun optionsItemOpensOptionsWhoseItemsOpenTheirScreens() {
        // With the menu enabled the toolbar has no options button: the menu's Options item opens them.
        val menu = activity.findViewById<RecyclerView>(R.id.navigationMenuList)
        waitUntil { menu.childCount == 6 }
        // Index 5 is Options, the last menu item.
        menu.getChildAt(5).performClick()
        waitUntil { navigator.currentScreen() is OptionsScreen }

        val options = (navigator.currentScreen().view as View).findViewById<RecyclerView>(R.id.optionsList)
        waitUntil { options.childCount == 4 }
        assertEquals(listOf("Home", "Categories", "Search", "My Media"), titles(options, R.id.optionTitle))
        // Index 2 is Search in the options order just asserted.
        options.getChildAt(2).performClick()
        waitUntil { navigator.currentScreen() is SearchScreen }
    }

    private companion object {
        /**
         * Settings key the tests set to false to disable the menu and remove afterward.
         */
        const val MENU_ENABLED = "config.navigation.navigationMenu.enabled"
    }
}
