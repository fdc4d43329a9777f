/*
 * Shows the home screen as a vertical list of category rows and forwards clicks on videos,
 * content, series, sections and "view all" items to its HomeScreen. setCategories stores the list,
 * sizes each row by its flags and installs a CategoryAdapter whose row callbacks come back to this
 * view. A scroll listener then asks the screen, through loadContentAt, to fetch the first category
 * whose content is still empty. On creation the view inflates its layout, restyles the activity
 * toolbar, requests automatic orientation and reserves bottom space when the navigation menu is
 * enabled.
 */
package tv.floatleft.flicore.ui.home

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import com.wealthfront.magellan.BaseScreenView
import kotlinx.android.synthetic.main.home_view.view.*
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.getNavigation
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.extensions.delegate.LazyFactory
import tv.floatleft.flicore.util.DimenUtils
import tv.floatleft.flicore.ui.custom.adapters.CategoryAdapter
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogBuilder
import tv.floatleft.flicore.ui.orientation.OrientationAware
import tv.floatleft.flicore.ui.orientation.OrientationRequestDelegate

open class HomeView(ctx: Context) : BaseScreenView<HomeScreen>(ctx), OrientationAware, ComponentListener {
    /**
     * Null when the context does not implement OrientationRequestDelegate.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by LazyFactory.create { ctx as? OrientationRequestDelegate }
    var adapter: CategoryAdapter? = null
    var dialog: DialogBuilder? = null
    private var focusedChild: View? = null

    // Once the list is scrolled past its first row, asks for the first category still lacking content
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
            super.onScrollStateChanged(view, newState)
            view?.getChildAt(0)?.let { child ->
                if (view.getChildAdapterPosition(child) > 0 && HomeView.indexOfFirstEmpty(this@HomeView) != 0) {
                    loadContentAt(HomeView.indexOfFirstEmpty(this@HomeView))
                }
            }
        }
    }

    /**
     * Kept so indexOfFirstEmpty scans the same list the adapter was built from.
     */
    private var categories: List<Category> = emptyList()

    fun setupOrientation(context: Context) = requestAutoOrientation(context)

    override fun onViewAllClicked(viewAll: EmptyEpisode) = screen.onViewAllSelected(viewAll)

    open fun setCategories(categories: List<Category>) {
        this.categories = categories
        rowList.layoutManager = VerticalLinearLayoutManager(context)
        adapter = CategoryAdapter(categories)
        val rowHeights = ArrayList<Int>()
        val rowMargins = ArrayList<Int>()

        // Heights and margins are built index for index with the categories. Expanded is checked
        // before autoplay, so a category with both flags gets the live-row sizes.
        categories.forEach { category ->
            when {
                category.expanded -> {
                    rowHeights.add(resources.getDimension(R.dimen.live_row_height).toInt())
                    rowMargins.add(resources.getDimension(R.dimen.live_row_bottom_margin).toInt())
                }
                category.autoplay -> {
                    rowHeights.add(DimenUtils.featuredRowHeight(context))
                    rowMargins.add(resources.getDimension(R.dimen.featured_row_bottom_margin).toInt())
                }
                else -> {
                    rowHeights.add(resources.getDimension(R.dimen.row_height).toInt())
                    rowMargins.add(resources.getDimension(R.dimen.row_bottom_margin).toInt())
                }
            }
        }

        // The size lists and row delegate are set before the adapter is attached, so they are in
        // place when the list first binds rows.
        adapter?.itemHeights = rowHeights
        adapter?.itemMargins = rowMargins
        adapter?.rowDelegate = this
        rowList.adapter = adapter
        rowList.addOnScrollListener(scrollListener)
    }

    override fun selectVideo(content: MediaItem, position: Int) = screen.onVideoSelected(content, position)

    override fun onContentClicked(content: MediaItem, position: Int) = screen.onContentSelected(content, position)

    override fun onSeriesClicked(series: Series) = screen.onSeriesSelected(series)

    override fun onSectionClicked(guide: Section) = screen.onGuideSelected(guide)

    // Rebinds the rows so live cells show what is on now
    fun refreshLiveStatus() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Remembers the focused row, then hands the category index to the screen.
     */
    fun loadContentAt(position: Int) {
        focusedChild = rowList.focusedChild
        screen.onLoadContentAt(position)
    }

    /**
     * No-op overrides: detach, scroll and page-change events are ignored here.
     */
    override fun onDetached() {}

    override fun onScrolled(dx: Int, dy: Int) {}

    override fun onPageChanged(position: Int) {}

    companion object {
        // Index of the first category without content, or 0 when every category has some
        @JvmStatic
        fun indexOfFirstEmpty(view: HomeView): Int {
            view.categories.forEachIndexed { idx, category -> if (category.content.isEmpty()) return idx }
            return 0
        }

        @JvmStatic
        fun noop() {}
    }

    init {
        inflate(ctx, R.layout.home_view, this)
        (context as Activity).findViewById<Toolbar>(R.id.toolbar)?.setBackgroundResource(R.drawable.toolbar_background)
        setupOrientation(ctx)
        // Leaves one navigation menu item's height of space below the rows when the menu is
        // enabled, otherwise 0.
        val bottomMargin = if (getNavigation().navigationMenu.enabled) ctx.resources.getDimension(R.dimen.nav_menu_item_height).toInt() else 0
        // The list's layout params must be LinearLayout.LayoutParams; reassigning them applies the
        // new margin.
        val params = rowList.layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, 0, 0, bottomMargin)
        rowList.layoutParams = params
    }
}
