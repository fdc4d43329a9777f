/*
 * Shows a series springboard inside a Magellan screen. It inflates its layout, asks for automatic
 * orientation, and binds a SeriesAdapter built from the series to a pinned-section list. The view
 * is the adapter's ComponentListener, so season and episode picks made in list rows come back
 * here. From here they go to the owning screen, which loads that season's episodes or starts
 * playback of the chosen episode.
 */
package tv.floatleft.flicore.ui.springboard.series

import android.content.Context
import com.koushikdutta.ion.Ion
import com.wealthfront.magellan.BaseScreenView
import de.halfbit.pinnedsection.PinnedSectionListView
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.orientation.OrientationAware
import tv.floatleft.flicore.ui.orientation.OrientationRequestDelegate
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.springboard.series.presenter.SeriesPresenter
import tv.floatleft.flicore.ui.springboard.series.view.SeriesView
import tv.floatleft.flicore.ui.springboard.series.view.adapter.SeriesAdapter
import tv.floatleft.flicore.extensions.delegate.weakLazy
import tv.floatleft.flicore.extensions.inflate

class SeriesSpringboardView(ctx: Context, series: Series) : BaseScreenView<SeriesSpringboardScreen>(ctx), OrientationAware, ComponentListener, SeriesView {
    /**
     * Resolved on first access through weakLazy; it is null unless the context passed in
     * implements OrientationRequestDelegate.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by weakLazy { ctx as? OrientationRequestDelegate }
    override var presenter: SeriesPresenter? = null

    /**
     * Declared above init because Kotlin runs initializers in textual order, so the adapter
     * already exists when init binds it to the list; this view is passed as its listener.
     */
    val adapter = SeriesAdapter(ctx, series, this)

    init {
        // Passing true attaches the layout to this view, which the findViewById call below depends
        // on.
        inflate(R.layout.series_springboard_view, true)

        requestAutoOrientation(ctx)

        // The list only shows rows once the adapter is set, and notifyDataSetChanged makes it read
        // the series immediately.
        val listView = findViewById(R.id.content_list_view) as PinnedSectionListView
        listView.adapter = adapter
        adapter.notifyDataSetChanged()
        Ion.with(context).load(series.springboardPoster)
                .asBitmap()
    }

    override fun onSectionClicked(guide: Section) {
        
    }

    override fun onContentClicked(content: MediaItem, position: Int) {
        
    }

    override fun onSeriesClicked(series: Series) {

    }

    override fun onViewAllClicked(viewAll: EmptyEpisode) {
        
    }

    override fun onContentFocused(content: MediaItem, position: Int) {
        
    }

    override fun onSeasonSelected(seasonIndex: Int) {
        // screen is the Magellan screen that owns this view, so this only works while the view is
        // attached to it.
        screen.loadSeasonEpisodes(seasonIndex)
    }

    override fun onEpisodeSelected(seasonIndex: Int, episodeIndex: Int) {
        // Both indexes come straight from the adapter row and are handed to the screen unchanged.
        screen.play(seasonIndex, episodeIndex)
    }

    override fun onClose() {
        
    }

    override fun showDetails(title: String, details: String, description: String, thumbnailUrl: String) {
        
    }
}
