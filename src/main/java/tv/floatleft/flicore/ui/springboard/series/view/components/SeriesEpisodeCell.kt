/*
 * A LinearLayout row that fills its title, details and thumbnail children from a MediaItem,
 * looking each up by id on every call, so the inflated layout must supply those ids. The thumbnail
 * is fetched through Ion; the other members only store what the caller passes in.
 */
package tv.floatleft.flicore.ui.springboard.series.view.components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.koushikdutta.ion.Ion
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Season

/**
 * One episode row of the series springboard: thumbnail, title and details.
 */
class SeriesEpisodeCell(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var season: Season? = null
    var categoryTitle: String? = null
    private var episodeIndex = 0
    private var viewPosition = 0

    /** A null episode leaves the row empty. */
    fun setEpisode(episode: MediaItem?) {
        // Empty strings rather than null clear the previous text when the cell is rebound.
        findViewById<TextView>(R.id.episode_title_txt).text = episode?.title ?: ""
        findViewById<TextView>(R.id.episode_details_txt).text = episode?.formattedDetails ?: ""
        episode?.let { Ion.with(findViewById<ImageView>(R.id.episode_thumbnail_image)).load(it.cellThumbnail) }
    }

    fun setEpisodeIndex(index: Int) {
        episodeIndex = index
    }

    fun setViewPosition(position: Int) {
        viewPosition = position
    }
}
