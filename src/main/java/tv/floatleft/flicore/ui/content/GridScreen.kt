/*
 * Swaps the home screen's view for a category grid and its loader for a CategoryPresenter.
 */
package tv.floatleft.flicore.ui.content

import android.content.Context
import tv.floatleft.flicore.ui.dialog.analyticsRepository
import tv.floatleft.flicore.ui.dialog.dataStore
import tv.floatleft.flicore.ui.grid.CategoryGridView
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.home.HomeView
import tv.floatleft.flicore.ui.home.categories.CategoryPresenter

/**
 * The home rows laid out as grids, loaded from the recent categories.
 */
class GridScreen : HomeScreen() {

    override fun createView(context: Context?): HomeView = CategoryGridView(context!!)

    /**
     * This needs a BaseActivity host that provides both repositories, or the !! accessors throw.
     * The presenter is assigned before the base request runs.
     */
    override fun requestContentData(context: Context?) {
        homeInteractor = CategoryPresenter(analyticsRepository!!, dataStore!!, categories)
        super.requestContentData(context)
    }
}
