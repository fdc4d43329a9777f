/*
 * Shows the navigation menu as a single row of icon-and-label items in a RecyclerView and keeps it
 * in step with the navigator. Each screen the navigator shows sets the presenter's shouldShowMenu
 * to whether the navigator is at its root, and the presenter answers with show or hide.
 * setMenuItems fills navigationMenuItems and the adapter, and show later uses those entries to
 * work out selectedIndex for the current screen. The presenter must be set before setMenuItems,
 * because the adapter keeps the reference it was built with for clicks and binding.
 */
package tv.floatleft.flicore.ui.navigationmenu.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.wealthfront.magellan.Screen
import com.wealthfront.magellan.ScreenLifecycleListener
import com.wealthfront.magellan.support.SingleActivity
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.ui.navigationmenu.presenter.MenuPresenterContract

open class NavigationMenuListView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(ctx, attrs, defStyle), NavigationMenuView {
    override var presenter: MenuPresenterContract? = null
    /**
     * Index of the child marked selected. It is kept across calls to show when the current screen
     * has no entry.
     */
    private var selectedIndex: Int = 0
    private var adapter: MenuAdapter? = null
    var navigationMenuItems = ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>()
    override var isLiveIndicatorShown: Boolean = false
        set(value) {
            field = value
            // Pushes each assignment to the view at once, even when the value has not changed.
            setLiveIndicatorVisible(value)
        }
    private val navigatorListener: ScreenLifecycleListener = object: ScreenLifecycleListener {
        override fun onShow(screen: Screen<*>?) {
            presenter?.shouldShowMenu = isNavigatorActive(screen)
        }

        override fun onHide(screen: Screen<*>?) {}
    }

    init {
        View.inflate(ctx, R.layout.navigation_menu_view, this)
        // Registering at construction makes menu visibility follow screen changes for as long as
        // the view is in its window.
        SingleActivity.getNavigator().addLifecycleListener(navigatorListener)
    }

    /**
     * The view leaves its window only with its activity: the navigator then lets go of it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SingleActivity.getNavigator().removeLifecycleListener(navigatorListener)
    }

    final override fun setMenuItems(options: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>) {
        navigationMenuItems = options

        val itemsRecycler = findViewById(R.id.navigationMenuList) as RecyclerView
        // Uses one span per option, so a vertical grid with N spans lays all N items side by side.
        // For example, 5 options give 5 columns in one row.
        // No options keep one span, the least the grid takes.
        itemsRecycler.layoutManager = StaggeredGridLayoutManager(maxOf(options.size, 1), StaggeredGridLayoutManager.VERTICAL)
        // The adapter captures the presenter now, so a presenter set later never reaches it.
        adapter = MenuAdapter(context, options, presenter)
        (findViewById(R.id.navigationMenuList) as RecyclerView).adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    final override fun show() {
        (findViewById(R.id.navigationMenuList) as RecyclerView).visibility = View.VISIBLE
        // Entries are matched by comparing their screen string with the simple class name of the
        // current screen.
        val current = SingleActivity.getNavigator().currentScreen().javaClass.simpleName
        val filteredOptions = navigationMenuItems.filter { e -> e.value.screen == current }
        // If two entries name the current screen, the later one's defaultActionScreen wins. If
        // none does, the old index stays.
        selectedIndex = if (filteredOptions.isNotEmpty()) filteredOptions.last().value.defaultActionScreen else selectedIndex
        val itemsRecycler = findViewById(R.id.navigationMenuList) as RecyclerView
        val items = itemsRecycler.childCount
        // Only children the RecyclerView currently holds are marked. For example, with 4 children
        // and selectedIndex 2, only the third child is selected.
        for  (i in 0..items - 1) {
            val v: View = (findViewById(R.id.navigationMenuList) as RecyclerView).getChildAt(i)
            v.isSelected = i == selectedIndex
        }
    }

    final override fun hide() {
        (findViewById(R.id.navigationMenuList) as RecyclerView).visibility = View.GONE
    }

    final override fun setLiveIndicatorVisible(visible: Boolean) {
        // Needs a child at the configured live index to be laid out already, because the dot is
        // looked up inside that child.
        val liveIndicatorDot = (findViewById(R.id.navigationMenuList) as RecyclerView).getChildAt(ConfigRegistry.config.live.index).findViewById(R.id.live_indicator_dot) as ImageView
        liveIndicatorDot.visibility = if (visible) View.VISIBLE else View.GONE
    }

    final override fun refreshMenuState() {
        // Assigning true again gives the delegate a new set, so a shown menu can run show() again
        // and reapply the selection. A hidden menu is left alone.
        if (presenter?.shouldShowMenu == true) {
            presenter?.shouldShowMenu = true
        }
    }

    private class MenuAdapter(private val ctx: Context,
                              private val options: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>,
                              private val presenter: MenuPresenterContract?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemLayoutView = LayoutInflater.from(ctx).inflate(R.layout.navigation_menu_item, parent, false)

            return MenuViewHolder(itemLayoutView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            ((holder as MenuViewHolder).itemView.findViewById(R.id.navigationMenuItemText) as TextView?)?.text = options[position].key
            try {
                (holder.itemView.findViewById(R.id.navigationMenuItemIcon) as ImageView?)?.setImageResource(ctx.resources.getIdentifier(options[position].value.icon, "drawable", ctx.packageName))
            } catch (e: Exception) {
                // A failed icon lookup leaves the item without an icon.
            }
            // The listener keeps the position it was bound with.
            holder.itemView.setOnClickListener(ItemClickListener(position))
            // Each bind asks the presenter to refresh, so selection marks can be reapplied as
            // items come into the view.
            presenter?.refreshSelection()
        }

        override fun getItemCount(): Int {
            return options.size
        }

        private class MenuViewHolder(v: View) : RecyclerView.ViewHolder(v)

        inner class ItemClickListener(private val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter?.onOptionSelected(options[position])
                // Asks for the menu to be shown again after the listener has handled the choice.
                presenter?.shouldShowMenu = true
            }
        }
    }

    companion object {
        @JvmStatic
        fun isNavigatorActive(screen: Screen<*>?): Boolean {
            // Returns false for a null screen or navigator. Otherwise the navigator's atRoot() decides.
            return screen != null && screen.getNavigator() != null && screen.getNavigator()!!.atRoot()
        }
    }
}
