/*
 * Screens the menu can open, matched by exact name against the screen strings in the menu config.
 */
package tv.floatleft.flicore.ui.navigationmenu

enum class NavigationScreen {
    HomeScreen,
    ContentScreen,
    GridScreen,
    UserMediaScreen,
    OptionsScreen,
    GuideScreen,
    SearchScreen
}
