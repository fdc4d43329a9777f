/*
 * Callback for a screen picked from the navigation menu.
 */
package tv.floatleft.flicore.ui.navigationmenu

interface NavigationMenuListener {
    fun onScreenSelected(screen: NavigationScreen)
}
