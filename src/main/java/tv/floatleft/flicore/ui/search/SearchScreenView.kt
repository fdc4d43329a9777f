/*
 * Wraps SearchResultsView in the screen's view and passes itself in as that view's delegate, so
 * clicks from the results adapter arrive here. Content and series clicks close the keyboard before
 * passing control to the screen, and the other callbacks are ignored.
 */
package tv.floatleft.flicore.ui.search

import android.content.Context
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.extensions.delegate.LazyFactory
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.orientation.OrientationAware
import tv.floatleft.flicore.ui.orientation.OrientationRequestDelegate

/*
 * Wrapper view for [SearchResultsView]
 */
class SearchScreenView(ctx: Context) : BaseScreenView<SearchScreen>(ctx), OrientationAware, ComponentListener {

    // Custom views you show on the screen
    internal val searchView = SearchResultsView(ctx, this)

    /**
     * Resolves to null when the context does not implement OrientationRequestDelegate.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by LazyFactory.weakLazy { ctx as? OrientationRequestDelegate }

    init {
        addView(searchView)
    }

    override fun onSectionClicked(guide: Section) {}

    override fun onContentFocused(content: MediaItem, vodPosition: Int) {}

    override fun onContentClicked(content: MediaItem, vodPosition: Int) {
        // Hiding the keyboard first means it is closed before the screen moves to the next screen
        // or overlay.
        searchView.hideKeyboard()
        screen.onMediaItemCellClicked(content, vodPosition)
    }

    override fun onSeriesClicked(series: Series) {
        searchView.hideKeyboard()
        screen.onSeriesCellClicked(series)
    }

    override fun onViewAllClicked(viewAll: EmptyEpisode) {}

    override fun onPageChanged(pageNumber: Int) {}

    override fun onScrolled(dx: Int, dy: Int) {}

    override fun onRefresh() {}
}
