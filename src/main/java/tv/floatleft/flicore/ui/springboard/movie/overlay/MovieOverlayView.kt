/*
 * Builds the movie springboard overlay: it inflates its layout, sets the container's vertical
 * margins and wires two click targets to the given listener. A click on the root asks the listener
 * to play, while a click on the thumbnail passes the movie to the listener's unbindContent with
 * index 0. Its own listener callbacks do nothing, and its presenter is assigned from outside.
 */
package tv.floatleft.flicore.ui.springboard.movie.overlay

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.features
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.base.view.BaseView
import tv.floatleft.flicore.ui.custom.components.ComponentListener

class MovieOverlayView(
    context: Context?,
    movie: MediaItem,
    private val listener: ComponentListener?
) : RelativeLayout(context), BaseView<MovieOverlayPresenter>, ComponentListener {
    override fun bindGuide(guide: Section) {}

    override fun bindContent(content: MediaItem, index: Int) {}

    override fun bindSeries(series: Series) {}

    override fun bindViewAll(viewAll: EmptyEpisode) {}

    init {
        View.inflate(context, R.layout.movie_overlay, this)
        val margin =
            this.context.resources.getDimension(R.dimen.screen_overlay_vert_margin).toInt()
        // Leave room for the navigation menu when it is shown
        val bottomMargin =
            if (features().navigation.navigationMenu.enabled) {
                // For example, a 24px margin and a 48px menu item height give a 72px bottom
                // margin; with the menu disabled the bottom margin is 0.
                this.context.resources.getDimension(R.dimen.nav_menu_item_height).toInt() + margin
            } else { 0 }
        // The cast requires springboard_container to sit inside a LinearLayout, and the edited
        // params are assigned back so the new margins take effect.
        val relativeParams =
            findViewById<RelativeLayout>(R.id.springboard_container).layoutParams as LinearLayout.LayoutParams

        relativeParams.setMargins(0, margin, 0, bottomMargin)
        findViewById<RelativeLayout>(R.id.springboard_container).layoutParams = relativeParams

        findViewById<LinearLayout>(R.id.overlayRoot).setOnClickListener {
            listener?.onPlayClicked()
        }
        findViewById<ImageView>(R.id.movie_thumbnail_image).setOnClickListener {
            // In the springboard presenter this leads to a resume position lookup and then
            // playback, possibly after a resume dialog.
            listener?.unbindContent(movie, 0)
        }
    }

    override fun unbindContent(content: MediaItem, index: Int) {}

    override fun onPlayClicked() {}

    override fun onProgressChanged(elapsed: Int, total: Int) {}
    override fun onVisibilityChanged(visibility: Int) {}

    override var presenter: MovieOverlayPresenter? = null
}
