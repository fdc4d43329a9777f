package tv.floatleft.flicore.ui.springboard.movie.overlay

import android.content.Context
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.koushikdutta.ion.Ion
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.ui.info.scaledWidth
import tv.floatleft.flicore.ui.mvp.Binding
import tv.floatleft.flicore.ui.mvp.BasePresenter
import tv.floatleft.flicore.ui.springboard.movie.interactor.IMovieSpringboardInteractor

/**
 * The presenter for Movie Springboard Overlays. This controls the basic "Details" view
 * that a user sees when they enter the springboard.
 */
class MovieOverlayPresenter(
    context: Context?,
    movie: MediaItem,
    private val repository: AnalyticsRepository?,
    interactor: IMovieSpringboardInteractor
) : BasePresenter<MovieOverlayView, MovieOverlayPresenter>(context), Binding<MovieSpringboardPresenter>
{
    /**
     * Replaced by the item returned from loadMovieDetails when one arrives.
     */
    private var movie: MediaItem = movie
    val interactor: IMovieSpringboardInteractor = interactor

    var binding: MovieSpringboardPresenter? = null
        private set

    /** The last known playing position if one exists */
    var resumePositionMillis: Long = 0L

    /** Called when the owner binds this presenter. */
    override fun onBind(owner: MovieSpringboardPresenter?) {
        // Stored so the resume flow can call back into the owner.
        this.binding = owner
    }

    /** Called when the owner unbinds this presenter. */
    override fun onUnbind(owner: MovieSpringboardPresenter) {
    }

    /** Attaches the specified movie view and loads the movie's details into it. */
    fun bindMovie(view: MovieOverlayView, movie: MediaItem) {
        // The view is attached before loading so the callback can fill it.
        super.onViewAttached(view)
        // Errors are ignored. Views are filled from the movie argument whether or not loading
        // succeeds.
        interactor.loadMovieDetails(movie) { error, episode ->
            episode?.let {
                this.movie = episode
            }
            view.findViewById<View>(R.id.movie_title_txt)?.let {
                (it as TextView).text = movie.title
            }

            view.findViewById<View>(R.id.movie_description_txt)?.let {
                (it as TextView).text = movie.description
            }

            view.findViewById<View>(R.id.movie_details_txt)?.let {
                (it as TextView).text = movie.formattedDetails
            }

            Ion.with(view.findViewById<ImageView>(R.id.movie_thumbnail_image)).load(movie.springboardPoster)

            // This must run after the description text is set, because links are found in the
            // current text.
            Linkify.addLinks(
                view.findViewById<TextView>(R.id.movie_description_txt),
                Linkify.WEB_URLS
            )
            view.findViewById<View>(R.id.movie_progress_bar)?.let { progressBar ->
                progressBar.layoutParams?.let {
                    // Sets the progress bar width to a width scaled from the thumbnail and the
                    // movie.
                    it.width = scaledWidth(view.findViewById<ImageView>(R.id.movie_thumbnail_image), movie)
                }
            }
        }
    }
}
