/*
 * Builds and handles the options screen. On each show it rebuilds the option list from the current
 * config, hands it to the view and sends a navigation event. Each option carries either a url or a
 * screen name. Selection checks the url first, so a link option never reaches screen navigation.
 */
package tv.floatleft.flicore.ui.menu.options

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.Keep
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.R
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.ui.dialog.dialogHost
import tv.floatleft.flicore.ui.navigationmenu.NavigationScreen
import tv.floatleft.flicore.ui.navigationmenu.presenter.MenuItemComparator

/**
 * The options list: the items of the configured menu sections in their order, then the app's
 * terms of use, privacy policy and EULA where the config sets them. An item opens its url when it
 * has one, else its screen.
 */
@Keep
class OptionsScreen : Screen<OptionsView>() {

    /**
     * An empty url marks a screen option. Link options have an empty icon and an empty screen.
     */
    class Option(val title: String, val icon: String, val screen: String, val url: String)

    override fun createView(context: Context) = OptionsView(context)

    override fun getTitle(context: Context): String = context.getString(R.string.options_toolbar_title)

    override fun onShow(context: Context) {
        super.onShow(context)
        view.setOptions(options(context))
        AnalyticsManager.navigationTracker.withPath("/Options").withName("Options").send()
    }

    private fun options(context: Context): List<Option> {
        val config = ConfigRegistry.config
        // Sections follow the iteration order of menuSections, and items are sorted only within
        // each section.
        val items = config.menuSections.values.flatMap { section ->
            section.items.entries.sortedWith(MenuItemComparator()).map { Option(it.key, it.value.icon, it.value.screen, it.value.url) }
        }
        // Each pair maps a title string resource to its configured url. An empty url drops that
        // link.
        val links = listOf(R.string.options_terms to config.appInfo.termsOfUse,
                R.string.options_privacy to config.appInfo.privacyPolicy,
                R.string.options_eula to config.appInfo.eula)
                .filter { it.second.isNotEmpty() }
                .map { Option(context.getString(it.first), "", "", it.second) }
        return items + links
    }

    fun onOptionSelected(option: Option) {
        if (option.url.isNotEmpty()) {
            // The url goes to whatever app handles ACTION_VIEW.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(option.url)))
        } else {
            // The screen must be the name of a NavigationScreen constant, or valueOf throws
            // IllegalArgumentException.
            dialogHost?.onScreenSelected(NavigationScreen.valueOf(option.screen))
        }
    }
}
