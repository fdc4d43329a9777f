/*
 * Exercises HomeScreen in a Robolectric MobileActivity fed by StandInServer. It checks one
 * labelled row per non-empty category with matching item titles, the View all cell, the server
 * error dialog, lazy loading of a later category, springboard navigation, the menu's screens, and
 * how recycled featured rows and cells rebind. The 3000 dp tall default screen lets every row lay
 * out at once, so rows can be compared with categories; one test drops to 700 dp to force
 * scrolling. RecyclerView children are only the laid-out views, so tests wait for the counts they
 * need. Server settings written before start reshape the config, and tearDown clears them.
 */
package tv.floatleft.flicore.ui.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.wealthfront.magellan.support.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.content.GridScreen
import tv.floatleft.flicore.ui.custom.adapters.CategoryAdapter
import tv.floatleft.flicore.ui.custom.adapters.CategoryRowAdapter
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import tv.floatleft.flicore.ui.usermedia.UserMediaScreen
import tv.floatleft.flicore.ui.viewall.ViewAllScreen
import tv.floatleft.flicore.waitUntil

/** The home screen of the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class HomeScreenTest {
    private val navigator get() = SingleActivity.getNavigator()

    @Before
    fun setUp() {
        StandInServer.start()
    }

    @After
    fun tearDown() = StandInServer.settings.clear()

    private fun start() = Robolectric.buildActivity(MobileActivity::class.java).setup().get()

    /**
     * The laid-out children of a RecyclerView in layout order; anything else, including null,
     * gives an empty list.
     */
    private fun children(view: View?) = (view as? RecyclerView)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()

    private fun rowList() = (navigator.currentScreen().view as View).findViewById<RecyclerView>(R.id.rowList)

    private fun rows() = children(rowList())

    /**
     * A row is either plain or featured, each with its own label id, so the featured id is the
     * fallback.
     */
    private fun label(row: View) = (row.findViewById<TextView>(R.id.rowLabel) ?: row.findViewById(R.id.featuredRowLabel)).text.toString()

    /**
     * Cells come from whichever content list the row holds; a row with neither gives no cells.
     */
    private fun cells(row: View) = children(row.findViewById(R.id.rowContent) ?: row.findViewById(R.id.featuredRowContent))

    // The categories the home screen shows, once it shows a row for each
    private fun shownCategories(): List<Category> {
        // Re-reads the screen's categories on every call, since they fill in asynchronously.
        // Categories with no content get no row, so they are left out.
        val shown = { (navigator.currentScreen() as? HomeScreen)?.categories.orEmpty().filter { it.content.isNotEmpty() } }
        // Waits until every shown category has a laid-out row, so rows and categories can be
        // compared by index.
        waitUntil { shown().isNotEmpty() && rows().size == shown().size }
        return shown()
    }

    @Test
    fun homeShowsOneRowPerCategoryWithItsItemsTitles() {
        start()
        val categories = shownCategories()
        assertEquals(categories.map { it.title }, rows().map { label(it) })
        assertTrue(rows().map { label(it) }.containsAll(listOf("Featured Sermons", "Spotlight", "Sermons", "Audio Sermons", "Films", "Series")))
        waitUntil { rows().all { cells(it).isNotEmpty() } }
        rows().forEachIndexed { i, row ->
            val list = row.findViewById<RecyclerView>(R.id.rowContent) ?: row.findViewById(R.id.featuredRowContent)
            cells(row).forEach { cell ->
                assertEquals(categories[i].content[list.getChildAdapterPosition(cell)].title, cell.findViewById<TextView>(R.id.title).text.toString())
            }
        }
    }

    @Test
    fun viewAllOpensEveryItemOfTheCategory() {
        // Capping rows at one item gives a category with more items two cells, its first item and
        // a View all cell.
        StandInServer.settings["config.theme.limit.maxRowItems"] = "1"
        // The default config is reloaded and synced before start, so the cap is in force when the
        // rows are built.
        ConfigRegistry.get().loadConfig(ConfigRegistry.defaultConfig)
        waitUntil { !ConfigRegistry.get().configWatcher.isSyncing() }
        start()
        val categories = shownCategories()
        // Picks a category that is not autoplay and has more than one item, so the cap of one
        // actually cuts it.
        val index = categories.indexOfFirst { !it.autoplay && it.content.size > 1 }
        waitUntil { cells(rows()[index]).size == 2 }
        val viewAll = cells(rows()[index]).last()
        assertEquals(CategoryAdapter.ViewTag.ViewAll, viewAll.tag)
        viewAll.performClick()
        waitUntil { navigator.currentScreen() is ViewAllScreen }
        val list = (navigator.currentScreen().view as View).findViewById<RecyclerView>(R.id.viewAllList)
        // The View all screen lists every item of the category, not just the capped row.
        waitUntil { list.childCount == categories[index].content.size }
        assertEquals(categories[index].content.map { it.title }, children(list).map { it.findViewById<TextView>(R.id.title).text.toString() })
    }

    @Test
    fun serverErrorShowsTheErrorDialogWhoseActionClosesTheApp() {
        // Makes the server fail content requests with 500; the dialog's positive action finishes
        // the activity.
        StandInServer.settings["content.error"] = "500"
        val activity = start()
        waitUntil { activity.findViewById<TextView>(R.id.dialog_positive)?.isShown == true }
        activity.findViewById<View>(R.id.dialog_positive).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    fun scrollingPastTheFirstRowLoadsTheNextCategoryStillEmpty() {
        // Keeps a row for a category whose content has not loaded yet.
        StandInServer.settings["config.theme.limit.showEmptyRows"] = "true"
        ConfigRegistry.get().loadConfig(ConfigRegistry.defaultConfig)
        waitUntil { !ConfigRegistry.get().configWatcher.isSyncing() }
        start()
        val screen = navigator.currentScreen() as HomeScreen
        // The first ten categories load at the start; the eleventh waits until it is needed.
        waitUntil { screen.categories.orEmpty().size == 11 && rows().isNotEmpty() && cells(rows()[0]).isNotEmpty() }
        val last = screen.categories!!.last()
        assertTrue(last.content.isEmpty())
        (screen.view as View).findViewById<RecyclerView>(R.id.rowList).smoothScrollToPosition(10)
        waitUntil { last.content.isNotEmpty() }
        waitUntil { rows().any { label(it) == last.title && cells(it).isNotEmpty() } }
        assertEquals("Paper Boats", cells(rows().first { label(it) == last.title })[0].findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun selectingASeriesOpensTheSeriesSpringboardAndAMovieTheMovieSpringboard() {
        start()
        val categories = shownCategories()
        waitUntil { rows().all { cells(it).isNotEmpty() } }
        cells(rows()[categories.indexOfFirst { it.type == "series" }])[0].performClick()
        waitUntil { navigator.currentScreen() is SeriesSpringboardScreen }
        // After going back, the rows are laid out again, so the test waits for them to refill
        // before clicking.
        navigator.goBack()
        waitUntil { navigator.currentScreen() is HomeScreen && rows().all { cells(it).isNotEmpty() } }
        // The first movie category that is not autoplay; its first cell opens the movie
        // springboard.
        cells(rows()[categories.indexOfFirst { it.type == "movie" && !it.autoplay }])[0].performClick()
        waitUntil { navigator.currentScreen() is MovieSpringboardScreen }
    }

    @Test
    fun gridAndUserMediaScreensOpenFromTheMenu() {
        val activity = start()
        val menu = activity.findViewById<RecyclerView>(R.id.navigationMenuList)
        // Waits for all six menu entries. Entry 1 opens GridScreen and entry 3 opens
        // UserMediaScreen.
        waitUntil { menu.childCount == 6 }
        menu.getChildAt(1).performClick()
        waitUntil { navigator.currentScreen() is GridScreen }
        val grid = navigator.currentScreen() as GridScreen
        // Re-reads the first grid row on each call, since it is laid out asynchronously.
        val row = { children((grid.view as View).findViewById(R.id.rowListGrid)).firstOrNull() }
        waitUntil { row()?.let { children(it.findViewById(R.id.gridContent)).isNotEmpty() } == true }
        // The grid category holds every item of the catalog.
        val items = grid.categories!!.single().content
        assertTrue(items.map { it.title }.containsAll(listOf("Grace in Small Things", "River Town", "Harvest Stories", "Paper Boats")))
        val shown = children(row()!!.findViewById(R.id.gridContent)).map { it.findViewById<TextView>(R.id.title).text.toString() }
        // The laid-out cells show the first items of the category in order.
        assertEquals(items.take(shown.size).map { it.title }, shown)

        menu.getChildAt(3).performClick()
        waitUntil { navigator.currentScreen() is UserMediaScreen && (navigator.currentScreen().view as View).isShown }
    }

    // One holder of [adapter] bound in turn to each of [positions], as when the list recycles its view
    private fun recycled(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, viewType: Int, vararg positions: Int) =
            adapter.onCreateViewHolder(rowList(), viewType).also { holder -> positions.forEach { adapter.onBindViewHolder(holder, it) } }

    // A featured row's position change, as when a scroll settles
    private fun settle(row: View) = row.findViewById<CustomRecyclerView>(R.id.featuredRowContent).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)

    @Test
    fun aRecycledFeaturedRowShowsTheDotsOfItsNewCategoryOnly() {
        start()
        // A category of 2 to 10 items, so its dots fit the screen width.
        val items = shownCategories().first { it.content.size in 2..10 }.content
        // 60 dots do not fit the screen's width, a few do; a single item gets none
        val adapter = CategoryAdapter(listOf(Category(autoplay = true, content = List(60) { items[0] }), Category(autoplay = true, content = items),
                Category(autoplay = true, content = items.take(1)))).apply { itemHeights = listOf(100); itemMargins = listOf(0) }
        // The holder is bound to the 60-item category first, then to position 1. The dot count
        // equal to the items' size shows no dots are left from the earlier binding.
        val holder = recycled(adapter, CategoryAdapter.RowType.Featured.ordinal, 0, 1)
        val dots = holder.itemView.findViewById<LinearLayout>(R.id.focusDots)
        assertEquals(View.VISIBLE, dots.visibility)
        assertEquals(items.size, dots.childCount)
        // Rebinding to the one-item category and settling the scroll leaves no dots at all.
        adapter.onBindViewHolder(holder, 2)
        settle(holder.itemView)
        assertEquals(0, dots.childCount)
    }

    @Test
    fun aRecycledFeaturedGridRowKeepsNoDotsOfItsOldCategory() {
        start()
        val items = shownCategories().first { it.content.size > 1 }.content
        // Position 0 has several items and position 1 a single one.
        val adapter = CategoryRowAdapter(listOf(Category(autoplay = true, content = items), Category(autoplay = true, content = items.take(1))))
                .apply { rowHeights = listOf(100); rowBottomMargins = listOf(0) }
        // Bound to position 0, then to 1; after settling, no dots remain from the multi-item
        // category.
        val row = recycled(adapter, CategoryRowAdapter.ViewType.Featured.ordinal, 0, 1).itemView
        settle(row)
        assertEquals(0, row.findViewById<LinearLayout>(R.id.focusDots).childCount)
    }

    @Test
    fun aViewAllCellRecycledForAnItemShowsTheItemsTitle() {
        start()
        val featured = shownCategories().first { it.autoplay }
        // Position 0 holds EmptyEpisode.of(featured) and position 1 the category's first item.
        val adapter = CategoryRowAdapter.FeaturedRowAdapter(featured, listOf(EmptyEpisode.of(featured)) + featured.content)
        // One holder of view type 0, bound to position 0 and then 1, must show the item's title
        // and make it visible again.
        val title = recycled(adapter, 0, 0, 1).itemView.findViewById<TextView>(R.id.title)
        assertEquals(featured.content[0].title, title.text.toString())
        assertEquals(View.VISIBLE, title.visibility)
    }
}
