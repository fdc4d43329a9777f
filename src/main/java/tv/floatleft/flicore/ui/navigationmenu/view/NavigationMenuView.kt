/*
 * Contract the navigation menu presenter uses to drive its view: fill it with config entries, show
 * or hide it, refresh its selection and toggle the live item's indicator.
 */
package tv.floatleft.flicore.ui.navigationmenu.view

import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.ui.base.view.BaseView
import tv.floatleft.flicore.ui.navigationmenu.presenter.MenuPresenterContract

interface NavigationMenuView : BaseView<MenuPresenterContract> {
    fun show()
    fun hide()
    fun setLiveIndicatorVisible(visible: Boolean)
    /** Whether the live item shows its indicator. */
    var isLiveIndicatorShown: Boolean
    fun refreshMenuState()
    fun setMenuItems(menuItems: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>)
}
