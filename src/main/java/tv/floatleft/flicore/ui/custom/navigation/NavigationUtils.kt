/*
 * Guards navigation calls against a navigator that has no screen yet.
 */
package tv.floatleft.flicore.ui.custom.navigation

import com.wealthfront.magellan.Navigator

object NavigationUtils {

    /**
     * The navigator to show a new screen with: the given one while it shows a screen, else null.
     */
    fun getNavigator(navigator: Navigator): Navigator? = navigator.takeIf { it.currentScreen() != null }
}
