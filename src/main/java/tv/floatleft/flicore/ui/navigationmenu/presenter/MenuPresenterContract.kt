/*
 * Declares the navigation menu presenter's contract, with default binding hooks. onBind sets the
 * listener first and then calls onBinding, which runs only for a non-null owner. onUnbind clears
 * the listener whatever owner is passed.
 */
package tv.floatleft.flicore.ui.navigationmenu.presenter

import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.ui.mvp.Binding

/**
 * What the navigation menu view asks of its presenter. Binding the presenter to its owner (the
 * activity) makes the owner the menu's listener; unbinding clears it.
 */
interface MenuPresenterContract : Binding<Any> {
    var shouldShowMenu: Boolean
    fun setListener(listener: Any?)
    fun onBinding(owner: Any)
    fun onOptionSelected(option: Map.Entry<String, FLIConfigModel.MenuItem>)
    fun refreshSelection()

    override fun onBind(owner: Any?) {
        setListener(owner)
        owner?.let { onBinding(it) }
    }

    override fun onUnbind(owner: Any) {
        setListener(null)
    }
}
