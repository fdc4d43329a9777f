/*
 * Compares menu entries only by their item's defaultActionScreen and ignores the key. Under a
 * stable sort such as sortedWith, equal entries keep their input order.
 */
package tv.floatleft.flicore.ui.navigationmenu.presenter

import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Orders the configured menu items by their index (defaultActionScreen), the position each takes
 * in the menu.
 */
class MenuItemComparator : Comparator<Map.Entry<String, FLIConfigModel.MenuItem>> {
    override fun compare(a: Map.Entry<String, FLIConfigModel.MenuItem>, b: Map.Entry<String, FLIConfigModel.MenuItem>) =
            a.value.defaultActionScreen.compareTo(b.value.defaultActionScreen)
}
