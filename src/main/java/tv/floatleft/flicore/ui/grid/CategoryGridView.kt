/*
 * Shows categories as vertical rows in a recycler view, with autoplay categories sized as featured
 * rows and the others sized to their content. Construction inflates the layout and reserves a
 * bottom margin for the navigation menu when it is enabled. setCategories builds the row adapter
 * from parallel height and margin lists and registers this view as its delegates. A scroll
 * listener asks for the content of the first empty category once the list is scrolled past its
 * first row. Selections go to the screen, and content selections carry the last position reported
 * by onFocus.
 */
package tv.floatleft.flicore.ui.grid

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.RelativeLayout
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.config.getNavigation
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.custom.CustomListener
import tv.floatleft.flicore.ui.custom.adapters.CategoryRowAdapter
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView
import tv.floatleft.flicore.ui.home.HomeView
import tv.floatleft.flicore.util.DimenUtils

class CategoryGridView(ctx: Context) : HomeView(ctx), CustomListener, ComponentListener {

    private var rowAdapter: CategoryRowAdapter? = null
    private var categories: List<Category> = listOf()
    /**
     * Last position from onFocus; it stays 0 until a focus event arrives.
     */
    private var focusedIndex: Int = 0

    init {
        inflate(ctx, AppResources.Layouts.grid_view, this)

        setupOrientation(ctx)

        // Equal to the menu item height, so the last rows are not hidden behind an enabled
        // navigation menu.
        val bottomNavMargin: Int
        if (getNavigation().navigationMenu.enabled) {
            bottomNavMargin = ctx.resources.getDimension(AppResources.Dimens.nav_menu_item_height).toInt()
        } else {
            bottomNavMargin = 0
        }

        // The margin is set on the existing params and assigned back so the new margin takes
        // effect.
        var rowListGridLp = (findViewById(AppResources.Ids.rowListGrid) as CustomRecyclerView).layoutParams as RelativeLayout.LayoutParams
        rowListGridLp.setMargins(0, 0, 0, bottomNavMargin)

        (findViewById(AppResources.Ids.rowListGrid) as CustomRecyclerView).layoutParams = rowListGridLp

    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (recyclerView != null) {
                // Adapter position of the first attached child; null when the list has no
                // children.
                val firstVisiblePosition = recyclerView.getChildAt(0)?.let { recyclerView.getChildAdapterPosition(it) }
                firstVisiblePosition?.let {
                    val indexOfFirstEmpty = indexOfFirstEmpty()
                    // Example: content sizes [4, 6, 0, 2] with position 1 first visible gives
                    // indexOfFirstEmpty 2 and loads index 2; a 0 result means either index 0 or no
                    // empty category, so neither loads anything.
                    if (it > 0 && indexOfFirstEmpty != 0) {
                        loadContentAt(indexOfFirstEmpty)
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new adapter and adds scrollListener to the recycler view again.
     */
    override fun setCategories(categories: List<Category>) {

        this.categories = categories

        (findViewById(AppResources.Ids.rowListGrid) as CustomRecyclerView).layoutManager = VerticalLinearLayoutManager(context)

        rowAdapter = CategoryRowAdapter(categories)

        // Both lists are indexed like categories, so entry i sizes row i.
        var rowHeights = ArrayList<Int>()
        val rowMargins = ArrayList<Int>()
        for (category in categories) {
            if (category.autoplay) {
                rowHeights.add(DimenUtils.featuredRowHeight(context))
                rowMargins.add(resources.getDimension(AppResources.Dimens.featured_row_bottom_margin).toInt())
            } else {
                // Non-featured rows take the height of their content.
                rowHeights.add(ViewGroup.LayoutParams.WRAP_CONTENT)
                rowMargins.add(resources.getDimension(AppResources.Dimens.row_bottom_margin).toInt())
            }
        }

        rowAdapter?.rowHeights = rowHeights
        rowAdapter?.rowBottomMargins = rowMargins

        // This view receives row events through delegate and selection events through
        // gridDelegate.
        rowAdapter?.delegate = this
        rowAdapter?.gridDelegate = this

        (findViewById(AppResources.Ids.rowListGrid) as CustomRecyclerView).adapter = rowAdapter

        (findViewById(AppResources.Ids.rowListGrid) as CustomRecyclerView).addOnScrollListener(scrollListener)
    }

    @SuppressLint("SetTextI18n")
    override fun onFocus(position: Int) {
        this.focusedIndex = position
    }

    override fun onSeriesSelected(content: Series) {
        screen.onSeriesSelected(content)
    }

    override fun onContentSelected(content: MediaItem) {
        // Passes the last focused position, which may lag if no focus event came before the
        // selection.
        screen.onContentSelected(content, focusedIndex)
    }

    /**
     * Returns the index of the first category with no content, or 0 if none is empty; for content
     * sizes [3, 0, 0] it returns 1.
     */
    private fun indexOfFirstEmpty(): Int {
        var index = 0
        for (category in categories) {
            if (category.content.isEmpty()) {
                return index
            }
            index++
        }
        return 0
    }
}
