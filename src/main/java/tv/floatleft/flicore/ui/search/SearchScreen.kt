/*
 * Hosts the search view as a screen and links it to a presenter and a series overlay controller,
 * both built lazily. Each onShow attaches the presenter to the inner search view and sends a
 * navigation event. It opens the keyboard on the first show only, if config asks for it, and runs
 * the default search when auto-populate is on and the presenter is not loading. Clicks arrive from
 * SearchScreenView and lead either to a springboard screen or, for series on tablets, to an
 * overlay that onResume binds again.
 */
package tv.floatleft.flicore.ui.search

import android.content.Context
import android.support.annotation.Keep
import com.wealthfront.magellan.Screen
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.config.getSearch
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.util.DeviceType
import tv.floatleft.flicore.ui.dialog.appComponent
import tv.floatleft.flicore.ui.dialog.dialogHost
import tv.floatleft.flicore.ui.search.presenter.SearchPresenter
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.overlay.SeriesOverlayController
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen

/*
 * Search Screen UI which shows the search view and overlays
 */
@Keep
class SearchScreen : Screen<SearchScreenView>() {
    companion object {
        const val TAG = "SearchScreen"
    }

    private var series : Series? = null

    private val searchPresenter : SearchPresenter by lazy {
        SearchPresenter(dialogHost, appComponent?.dataStore)
    }

    private val seriesOverlayController : SeriesOverlayController by lazy {
        SeriesOverlayController(appComponent, dialogHost, navigator)
    }

    /**
     * Read from config once, when the screen is created; onShow sets it to false after the first
     * use, so later shows never force the keyboard open.
     */
    private var showKeyboardInitially : Boolean = getSearch().showKeyboardInitially

    override fun createView(context: Context?): SearchScreenView {
        return SearchScreenView(context!!)
    }

    override fun onShow(context: Context) {
        super.onShow(context)

        dialogHost?.title = activity.resources.getString(AppResources.Strings.search)

        // Attach presenter
        searchPresenter.attachView(view.searchView)

        AnalyticsManager.navigationTracker.withPath("/Search").withName("Search").send()

        // Show the keyboard only the first time the screen is shown
        if (showKeyboardInitially) {
            view.searchView.showKeyboard()
            showKeyboardInitially = false
        }

        if (getSearch().autoPopulate && !searchPresenter.loading) {
            searchPresenter.searchWithDefault()
        }
    }

    fun onMediaItemCellClicked(content: MediaItem, vodPosition: Int) {
        navigator.goTo(MovieSpringboardScreen(content, TAG))
    }

    fun onSeriesCellClicked(series: Series) {
        // The series is kept so that onResume can rebind the overlay to it.
        this.series = series
        if (DeviceType.isTablet(activity)) {
            dialogHost?.overlayState?.bind(view, series, seriesOverlayController)
        } else {
            navigator.goTo(SeriesSpringboardScreen(series, false))
        }
    }

    override fun onResume(context: Context) {
        super.onResume(context)

        val controller = seriesOverlayController
        // The series!! in the next line relies on onSeriesCellClicked having stored a series
        // before the controller is shown.
        if(controller.shown && DeviceType.isTablet(activity)) {
            dialogHost?.overlayState?.bind(view, series!!, controller)
        }
    }

    override fun onHide(context: Context) {
        super.onHide(context)
        AnalyticsManager.navigationTracker.currentScreen = null
        view.searchView.hideKeyboard()
    }

}
