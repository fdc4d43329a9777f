/*
 * Runs a movie springboard: when its container is bound to a MediaItem, it creates an overlay
 * view, binds it through a lazily built overlay presenter and details interactor, and adds it to
 * the container. Overlay clicks return through the ComponentListener methods: play removes the
 * overlay, and unbindContent checks for a saved resume position before playing. Playback sends a
 * navigation analytics path and moves the navigator to a video screen.
 */
package tv.floatleft.flicore.ui.springboard.movie.overlay

import android.view.ViewGroup
import com.wealthfront.magellan.Navigator
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.R
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.event.PlaybackAction
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.ContainerListener
import tv.floatleft.flicore.ui.base.BaseActivity
import tv.floatleft.flicore.ui.mvp.bind
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogFactory
import tv.floatleft.flicore.ui.custom.navigation.NavigationUtils
import tv.floatleft.flicore.ui.springboard.movie.interactor.IMovieSpringboardInteractor
import tv.floatleft.flicore.ui.springboard.movie.interactor.MovieDetailsSpringboardInteractor
import tv.floatleft.flicore.ui.video.VideoScreen

class MovieSpringboardPresenter(
    private val flicoreApplication: FlicoreApplication?,
    private val dialogHost: BaseActivity?,
    private val navigator: Navigator?
) : ContainerListener, ComponentListener {

    /**
     * Built on first use; the non-null assertion throws if the application or its data store is
     * null.
     */
    private val movieSpringboardInteractor: IMovieSpringboardInteractor by lazy {
        MovieDetailsSpringboardInteractor(flicoreApplication?.repository, flicoreApplication?.dataStore!!)
    }


    /**
     * Created once on first access, so it keeps the movie from the first onViewBound; later binds
     * reuse it and pass the new movie only through bindMovie.
     */
    private val movieOverlayPresenter: MovieOverlayPresenter by lazy {
        MovieOverlayPresenter(flicoreApplication, movie, flicoreApplication?.repository, movieSpringboardInteractor)
    }

    lateinit var movie: MediaItem
    private var attached = false
    private var container: ViewGroup? = null
    private var overlayView: MovieOverlayView? = null

    /** Removes the overlay from the given container. */
    override fun onViewUnbound(container: ViewGroup) {
        // Clears the attached flag and removes the current overlay.
        attached = false
        container?.removeView(overlayView)
    }

    /** Called when the container is bound to the specified content. */
    override fun onViewBound(container: ViewGroup, content: ContentItem) {
        attached = true
        this.container = container
        // The cast throws if the content is not a MediaItem, and it must precede the first access
        // of movieOverlayPresenter, which reads movie.
        movie = content as MediaItem
        this.bind(movieOverlayPresenter)
        overlayView =
                MovieOverlayView(container?.context, movie, this)
        // bindMovie starts the details load; the overlay's texts and image are filled in later,
        // when the interactor's callback runs on the main thread.
        overlayView?.let { movieOverlayPresenter.bindMovie(it, movie) }
        container?.addView(overlayView)
    }

    /** Removes the overlay from the current container. */
    override fun onPlayClicked() {
        // Does nothing until onViewBound has stored a container.
        container?.let { onViewUnbound(it) }
    }

    override fun bindGuide(guide: Section) {}

    override fun bindContent(content: MediaItem, index: Int) {}

    override fun bindSeries(series: Series) {}

    override fun bindViewAll(viewAll: EmptyEpisode) {}

    override fun onProgressChanged(elapsed: Int, total: Int) {}
    override fun onVisibilityChanged(visibility: Int) {}

    override fun unbindContent(content: MediaItem, position: Int) {

        val mp = movieOverlayPresenter
        // The error is not examined; a null position becomes 0. For example, 90000 ms leads to the
        // resume dialog, while 0 plays from the start at once.
        mp.interactor.getResumePosition(content) { throwable, position ->
            mp.resumePositionMillis = position ?: 0
            // If there is a saved position, we ask the user if he wants to resume at that last known
            // position. Otherwise, we play the movie as if we want to start over.

            if (mp.resumePositionMillis > 0) {
                // With no binding on the overlay presenter, neither the dialog nor playback
                // happens.
                mp.binding?.run {
                    val confirmCallback: (Boolean) -> Unit = { confirm ->
                        val startPosition = if (confirm) mp.resumePositionMillis else 0L

                        mp.binding?.playMovieFrom(content, startPosition)

                        // Send an analytics event depending on the user's confirmation
                        val playbackTracker = AnalyticsManager.playbackTracker
                        val actionType = if (confirm) PlaybackAction.ActionType.Resume else PlaybackAction.ActionType.Restart

                        playbackTracker.sendAction(actionType)
                    }

                    // Resume passes the stored position and Restart passes 0, each sending its
                    // matching playback action; without a dialog host nothing is shown or played.
                    dialogHost?.let { host ->
                        DialogFactory.createResumeDialog(host)
                            .positiveButton(host.getString(R.string.resume_confirm))
                            .apply { positiveAction = { confirmCallback(true) } }
                            .negativeButton(host.getString(R.string.resume_cancel))
                            .apply { negativeAction = { confirmCallback(false) } }
                            .let { host.showDialog(it) }
                    }
                }
            } else {
                mp.binding?.playMovieFrom(content)
            }
        }
    }

    fun playMovieFrom(content: MediaItem, resumePositionMillis: Long = 0) {
        // For a title such as Up, the tracked path is /Up/play.
        val playPath = "/${content.title}/play"
        val navTracker = AnalyticsManager.navigationTracker
        navTracker.withPath(playPath).send()
        navigator?.let {
            // Navigation is skipped when no navigator was given or NavigationUtils returns none
            // for it.
            NavigationUtils.getNavigator(it)?.goTo(VideoScreen(content, resumePositionMillis))
        }
    }
}
