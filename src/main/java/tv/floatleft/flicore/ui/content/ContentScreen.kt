package tv.floatleft.flicore.ui.content

import tv.floatleft.flicore.ui.home.HomeScreen

/**
 * The catalog's rows of categories, opened from the navigation menu.
 */
class ContentScreen : HomeScreen()
