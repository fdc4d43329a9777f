/*
 * Screen over the category an EmptyEpisode carries. The view lists that category's content, and
 * selections come back here to open MovieSpringboardScreen for a single item or
 * SeriesSpringboardScreen for a series.
 */
package tv.floatleft.flicore.ui.viewall

import android.content.Context
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen

/**
 * Every item of the category that the view-all cell carries.
 */
class ViewAllScreen(private val viewAll: EmptyEpisode) : BaseScreen<ViewAllView>() {

    override fun createView(context: Context?) = ViewAllView(context!!, viewAll.category)

    fun onContentSelected(content: MediaItem) = navigator.goTo(MovieSpringboardScreen(content))

    /**
     * Series open the springboard with its second argument false.
     */
    fun onSeriesSelected(series: Series) = navigator.goTo(SeriesSpringboardScreen(series, false))
}
