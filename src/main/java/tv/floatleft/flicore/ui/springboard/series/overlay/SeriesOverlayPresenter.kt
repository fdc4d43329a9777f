/*
 * Loads a series into its overlay and starts episodes from it. Attaching the view loads the
 * seasons, then season 0's episodes, and each load ends in an adapter refresh. Picking an episode
 * resolves the item, records the series position and looks up where to resume before calling back.
 */
package tv.floatleft.flicore.ui.springboard.series.overlay

import android.content.Context
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.mvp.BasePresenter
import tv.floatleft.flicore.ui.springboard.series.interactor.SeriesInteractor

/**
 * Loads a series' seasons and episodes into its overlay, and finds where a chosen episode resumes.
 */
class SeriesOverlayPresenter(
    context: Context,
    private val series: Series,
    private val interactor: SeriesInteractor
) : BasePresenter<SeriesOverlayView, SeriesOverlayPresenter>(context) {

    override fun onViewAttached(view: SeriesOverlayView) {
        super.onViewAttached(view)
        // The load result itself is ignored; only an error-free load goes on to season 0.
        interactor.loadSeasons(series) { error, _ ->
            if (error == null) loadSeason(0)
        }
    }

    /** Series with standalone media have no seasons: their rows are already there. */
    fun loadSeason(seasonIndex: Int) {
        if (series.getSeason(seasonIndex) == null) {
            view?.adapter?.notifyDataSetChanged()
        } else {
            interactor.loadEpisodes(seasonIndex, series) { _, _ -> view?.adapter?.notifyDataSetChanged() }
        }
    }

    /** Saves the series position, then hands the episode and its resume position to play. */
    fun selectEpisode(seasonIndex: Int, episodeIndex: Int, play: (MediaItem, Long) -> Unit) {
        // Season episodes are tried first, then the standalone media at the same index; if neither
        // has it, the method returns before saving anything.
        val episode: MediaItem = series.getSeason(seasonIndex)?.episodes?.getOrNull(episodeIndex)
            ?: series.media.getOrNull(episodeIndex) ?: return
        interactor.saveSeriesPosition(series.id, seasonIndex, episodeIndex)
        // A missing resume position plays from 0.
        interactor.getResumePosition(episode) { _, position -> play(episode, position ?: 0L) }
    }
}
