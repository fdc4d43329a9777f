/*
 * Exercises the search screen of a MobileActivity, with setUp pushing SearchScreen right away. The
 * view, results and noResults getters re-read the current screen on each access, so after
 * navigation they point at whatever is on top. Queries are typed by setting the field's text, and
 * results are checked by row count and title. Searches the app ran are seen through the page-view
 * labels it reported to StandInServer's collect/hits endpoint. tearDown clears the server's
 * settings.
 */
package tv.floatleft.flicore.ui.search

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.wealthfront.magellan.support.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.waitUntil
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Searching from the app's start, against the stand-in server's ?search=. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    private val navigator get() = SingleActivity.getNavigator()
    private val view get() = navigator.currentScreen().view as View
    private val results get() = view.findViewById<RecyclerView>(R.id.resultsList)
    private val noResults get() = view.findViewById<TextView>(R.id.no_results)

    @Before
    fun setUp() {
        StandInServer.start()
        Robolectric.buildActivity(MobileActivity::class.java).setup()
        navigator.goTo(SearchScreen())
    }

    @After
    fun tearDown() = StandInServer.settings.clear()

    /**
     * Tests look in this endpoint's text for labels such as Search - water. A DELETE is sent to it
     * before hits that must be new are checked.
     */
    private val hitsUrl = URL("${StandInServer.baseUrl}/collect/hits")

    private fun type(query: String) = view.findViewById<EditText>(R.id.search_input).setText(query)

    private fun titles() = (0 until results.childCount).map { results.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun queryListsMatchesAndAResultOpensItsSpringboard() {
        type("water")
        waitUntil { results.visibility == View.VISIBLE && results.childCount == 2 }
        assertEquals(listOf("Quiet Waters", "Stone and Water"), titles())
        assertEquals(View.GONE, noResults.visibility)

        results.getChildAt(0).performClick()
        waitUntil { navigator.currentScreen() is MovieSpringboardScreen }
    }

    @Test
    fun shortOrUnmatchedQueryShowsNoResults() {
        type("water")
        waitUntil { results.visibility == View.VISIBLE }
        type("w") // shorter than minimumQueryLength
        waitUntil { noResults.visibility == View.VISIBLE && results.visibility == View.GONE }

        type("water")
        waitUntil { results.visibility == View.VISIBLE }
        // zebra matches no title, so the screen shows the no-results view just as for a short
        // query.
        type("zebra")
        waitUntil { noResults.visibility == View.VISIBLE && results.visibility == View.GONE }
    }

    @Test
    fun autoSearchRunsAgainWhenTheScreenIsShownAgain() {
        StandInServer.settings["config.search.autoPopulate"] = "true"
        // The forced query is given as a JSON string, hence the inner quotes.
        StandInServer.settings["config.search.forcedQuery"] = "\"water\""
        // Waiting for syncing to stop both before and after the reload means the SearchScreen
        // built next reads the config with auto-populate and the forced query.
        waitUntil { !ConfigRegistry.configWatcher.isSyncing() }
        ConfigRegistry.loadConfig(ConfigRegistry.defaultConfig)
        waitUntil { !ConfigRegistry.configWatcher.isSyncing() }
        navigator.goTo(SearchScreen())
        waitUntil { results.visibility == View.VISIBLE && results.childCount == 2 }
        type("quiet")
        // quiet narrows the two water results to one and reports its own page view.
        waitUntil { results.childCount == 1 && "Search - quiet" in hitsUrl.readText() }
        (hitsUrl.openConnection() as HttpURLConnection).run { requestMethod = "DELETE"; responseCode }

        // The hit record was cleared just before, so a Search - water label seen after returning
        // can only come from the auto-search run on re-showing.
        navigator.goTo(OptionsScreen())
        waitUntil { navigator.currentScreen() is OptionsScreen }
        navigator.goBack()
        // The field's "quiet" is searched again too; the auto-search's page view tells its run.
        waitUntil { "Search - water" in hitsUrl.readText() }
    }

    @Test
    fun queryStillBeingTypedWhenTheScreenIsLeftIsNotSearched() {
        type("water")
        waitUntil { results.childCount == 2 && "Search - water" in hitsUrl.readText() }
        // The screen is left right after typing, before the typing pause ends, so the pending
        // search must be dropped.
        type("stone")
        navigator.goBack()
        // The leaving screen's view is taken down at once (its transition run out on the clock).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(navigator.currentScreen() is HomeScreen)
        // Two real seconds pass through repeated checks, and the assertion relies on no stone hit
        // arriving in that time.
        val end = System.currentTimeMillis() + 2000 // well past the typing pause and a search
        waitUntil { System.currentTimeMillis() > end }
        assertFalse("Search - stone" in hitsUrl.readText())
    }
}
