/*
 * Manages a series overlay inside a container. onViewBound creates the interactor, the overlay
 * view and the presenter and adds the view. onViewUnbound detaches the presenter and removes the
 * view. As the overlay's component listener, it receives season and episode picks and passes them
 * to the presenter. Playback goes through the navigator to a VideoScreen, after a resume prompt
 * from the dialog host when one applies.
 */
package tv.floatleft.flicore.ui.springboard.series.overlay

import android.view.ViewGroup
import com.wealthfront.magellan.Navigator
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.ContainerListener
import tv.floatleft.flicore.ui.base.BaseActivity
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogFactory
import tv.floatleft.flicore.ui.springboard.series.interactor.SeriesInteractorImpl
import tv.floatleft.flicore.ui.video.VideoScreen

/**
 * Shows a series as an overlay on tablets: bound to a container it adds a SeriesOverlayView;
 * choosing an episode plays it, asking first whether to resume where one was stopped.
 */
class SeriesOverlayController(
    private val flicoreApplication: FlicoreApplication?,
    private val dialogHost: BaseActivity?,
    private val navigator: Navigator?
) : ContainerListener, ComponentListener {

    /** True while the overlay is on its container, so the screen can bind it again on resume. */
    var shown = false
        private set
    /**
     * Remembered at bind, so onClose can unbind without being given the container.
     */
    private var container: ViewGroup? = null
    private var overlayView: SeriesOverlayView? = null
    private var presenter: SeriesOverlayPresenter? = null

    /** Removes the overlay from the container. */
    override fun onViewUnbound(view: ViewGroup) {
        shown = false
        // The presenter is detached before its view leaves the container.
        presenter?.detachView()
        view.removeView(overlayView)
    }

    override fun onViewBound(view: ViewGroup, contentItem: ContentItem) {
        shown = true
        container = view
        // The bound item must be a Series; the cast throws for any other content.
        val series = contentItem as Series
        // flicoreApplication and its dataStore must be non-null here, or the !! throws.
        val interactor = SeriesInteractorImpl(flicoreApplication?.repository, flicoreApplication?.dataStore!!)
        val overlay = SeriesOverlayView(view.context, series, this)
        overlayView = overlay
        view.addView(overlay)
        // The presenter is attached only after the overlay has been added to the container.
        presenter = SeriesOverlayPresenter(view.context, series, interactor).also { it.attachView(overlay) }
    }

    override fun onClose() {
        // Before any bind the container is null, so closing does nothing.
        container?.let { onViewUnbound(it) }
    }

    override fun onSeasonSelected(seasonIndex: Int) {
        presenter?.loadSeason(seasonIndex)
    }

    override fun onEpisodeSelected(seasonIndex: Int, episodeIndex: Int) {
        presenter?.selectEpisode(seasonIndex, episodeIndex) { episode, position ->
            val host = dialogHost
            // A stored position above zero, with a dialog host, asks first. For example, 42000
            // offers to resume at 42000 or restart at 0. With no host or a zero position, the
            // episode plays from the start.
            if (position > 0 && host != null) {
                host.showDialog(DialogFactory.createResumeDialog(host).positiveButton(host.getString(R.string.resume_confirm))
                    .also { it.positiveAction = { play(episode, position) } }
                    .negativeButton(host.getString(R.string.resume_cancel))
                    .also { it.negativeAction = { play(episode, 0L) } })
            } else {
                play(episode, 0L)
            }
        }
    }

    private fun play(episode: MediaItem, position: Long) {
        navigator?.goTo(VideoScreen(episode, position))
    }
}
