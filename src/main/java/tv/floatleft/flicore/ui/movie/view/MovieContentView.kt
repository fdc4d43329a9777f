/*
 * Lays out a movie's content vertically and wires its four buttons to the presenter once, in init.
 * The presenter is set from outside after construction. Until then taps do nothing, since every
 * call goes through a null-safe reference. showContent fills all the fields and button labels on
 * each call, so it can run again after the favourite or channel state changes.
 */
package tv.floatleft.flicore.ui.movie.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.koushikdutta.ion.Ion
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.ui.springboard.movie.presenter.MovieSpringboardPresenterContract
import tv.floatleft.flicore.ui.springboard.movie.view.MovieDetailsView

/**
 * The movie springboard's content: poster, title, subtitle, details, description, and the play,
 * favourite, channel and report buttons, which go to the presenter.
 */
class MovieContentView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), MovieDetailsView {

    /**
     * Left null until a presenter attaches. The buttons read it when tapped, not in init.
     */
    override var presenter: MovieSpringboardPresenterContract? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.movie_content_view, this)
        findViewById<Button>(R.id.movie_play_btn).setOnClickListener { presenter?.loadContent() }
        findViewById<Button>(R.id.movie_favorite_btn).setOnClickListener { presenter?.toggleFavorite() }
        findViewById<Button>(R.id.movie_channel_btn).setOnClickListener { presenter?.toggleChannelSubscription() }
        // The button's current label is sent as the report reason.
        findViewById<Button>(R.id.movie_report_btn).setOnClickListener { presenter?.reportContent((it as Button).text.toString()) }
    }

    /**
     * Initial and full content are shown in the same way.
     */
    override fun showInitialContent(content: MediaItem) = showContent(content)

    override fun showContent(content: MediaItem) {
        findViewById<TextView>(R.id.movie_title_txt).text = content.title
        findViewById<TextView>(R.id.movie_subtitle_txt).text = content.subtitle
        findViewById<TextView>(R.id.movie_details_txt).text = content.formattedDetails
        findViewById<TextView>(R.id.movie_description_txt).text = content.description
        // The favourite and channel states are read where the presenter reads them.
        findViewById<Button>(R.id.movie_favorite_btn).setText(
            if (content.metadata?.favorited == true) R.string.remove_favorite else R.string.add_favorite)
        // Missing metadata counts as false, so the buttons then show the add and subscribe labels.
        findViewById<Button>(R.id.movie_channel_btn).setText(
            if (content.metadata?.subscribed == true) R.string.unsubscribe else R.string.subscribe)
        // Ion loads the poster asynchronously into the thumbnail view.
        Ion.with(findViewById<ImageView>(R.id.movie_thumbnail_image)).load(content.springboardPoster)
    }
}
