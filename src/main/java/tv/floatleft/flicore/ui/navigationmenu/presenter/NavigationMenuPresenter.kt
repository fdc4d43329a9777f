/*
 * Drives the navigation menu view from the navigation config. On attach it collects the config's
 * menu entries, sorts them with MenuItemComparator and hands them to the view. A selected entry is
 * turned into a NavigationScreen and passed to the listener. Setting shouldShowMenu ends, after
 * the debounce, in the view's show or hide on the UI thread.
 */
package tv.floatleft.flicore.ui.navigationmenu.presenter

import java.util.Collections
import kotlin.properties.Delegates
import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.config.getNavigation
import tv.floatleft.flicore.ui.base.BaseActivity
import tv.floatleft.flicore.ui.mvp.BasePresenter
import tv.floatleft.flicore.ui.navigationmenu.NavigationMenuListener
import tv.floatleft.flicore.ui.navigationmenu.NavigationScreen
import tv.floatleft.flicore.ui.navigationmenu.view.NavigationMenuView
import tv.floatleft.flicore.extensions.delegate.debounced

class NavigationMenuPresenter(private val activity : BaseActivity?) : BasePresenter<NavigationMenuView, MenuPresenterContract>(activity), MenuPresenterContract {
    override fun setListener(listener: Any?) {
        // Anything that is neither a NavigationMenuListener nor null fails this cast with a
        // ClassCastException.
        this.listener = listener as NavigationMenuListener?
    }

    private var listener: NavigationMenuListener? = null
    // Visibility changes are debounced and applied on the UI thread.
    override var shouldShowMenu : Boolean by Delegates.debounced(false, 100L) { _, _, new ->
        activity?.runOnUiThread {
            if (new) show() else hide()
        } }

    override fun attachView(view: NavigationMenuView) {
        super.attachView(view)
        val list = ArrayList<Map.Entry<String,FLIConfigModel.MenuItem>>()
        // A missing section or item map leaves the list empty, and the view still receives that
        // empty list.
        val menuSection = getNavigation().navigationMenu.section
        if (menuSection != null) {
            val map = menuSection.items
            if (map != null) {
                for (menuItem in map) {
                    list.add(menuItem)
                }
            }
        }
        // Lists of zero or one entry skip sorting.
        if (list.size > 1) {
            val comparator = MenuItemComparator()
            if (list.size > 1) {
                Collections.sort(list, comparator)
            }
        }
        view.setMenuItems(list)
    }

    override fun onBinding(owner: Any) {
    }

    override fun onOptionSelected(option: Map.Entry<String, FLIConfigModel.MenuItem>) {
        // The entry's screen string must match a constant name exactly, such as GridScreen;
        // otherwise valueOf throws IllegalArgumentException.
        val screen = NavigationScreen.valueOf(option.value.screen)
        listener?.onScreenSelected(screen)
    }

    override fun refreshSelection() {
        view?.refreshMenuState()
    }

    fun show() {
        view?.show()
    }

    private fun hide() {
        view?.hide()
    }
}
