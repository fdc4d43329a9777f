/*
 * Overlay variant of the series list. It is a RelativeLayout that inflates series_overlay, sets
 * vertical margins on the springboard container, and binds a SeriesAdapter to a pinned-section
 * list. It listens to the adapter itself and relays season and episode picks to the optional outer
 * ComponentListener. A click on the overlay root asks that listener to close.
 */
package tv.floatleft.flicore.ui.springboard.series.overlay

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.view.View
import de.halfbit.pinnedsection.PinnedSectionListView
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.navigation
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.base.view.BaseView
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.springboard.series.view.adapter.SeriesAdapter

class SeriesOverlayView(context: Context?, series: Series, private val listener: ComponentListener?) : RelativeLayout(context), BaseView<SeriesOverlayPresenter>, ComponentListener {

    override var presenter: SeriesOverlayPresenter? = null

    /**
     * Declared above init so the adapter exists when init binds it to the list.
     */
    val adapter = SeriesAdapter(context, series, this)

    init {
        View.inflate(context, R.layout.series_overlay, this)

        // margin bottom for nav menu
        val bottomMargin = if (navigation.navigationMenu.enabled) {
            val nav_menu_height = this.context.resources.getDimension(R.dimen.nav_menu_item_height).toInt()
            val margin = this.context.resources.getDimension(R.dimen.screen_overlay_vert_margin).toInt()
            nav_menu_height + margin
        } else
            0

        // margin top navigation row
        val topMargin = this.context.resources.getDimension(R.dimen.screen_overlay_vert_margin).toInt()

        // The cast requires the container's parent in series_overlay to be a LinearLayout;
        // assigning the params back makes the container lay out again with the new margins.
        val params = (findViewById(R.id.springboard_container) as FrameLayout).layoutParams as LinearLayout.LayoutParams
        params.setMargins(0, topMargin, 0, bottomMargin)
        (findViewById(R.id.springboard_container) as FrameLayout).layoutParams = params

        (findViewById(R.id.overlayRoot) as LinearLayout).setOnClickListener {
            // With no listener, a click on the root does nothing.
            listener?.onClose()
        }

        val listView = findViewById(R.id.content_list_view) as PinnedSectionListView
        listView.adapter = adapter
        adapter.notifyDataSetChanged()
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

    

    override fun onEpisodeSelected(seasonIndex: Int, episodeIndex: Int) {
        // Events are dropped when no outer listener was given.
        listener?.onEpisodeSelected(seasonIndex, episodeIndex)
    }

    override fun onSeasonSelected(seasonIndex: Int) {
        listener?.onSeasonSelected(seasonIndex)
    }

    override fun onClose() {
        
    }
}
