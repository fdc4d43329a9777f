/*
 * Drives the series springboard. On subscribe it sets the title, tracks the page when reached from
 * home, binds and attaches the presenter, loads the seasons and, on success, the first season's
 * episodes. Episode loads only notify the view's adapter, so the view reads seasons and episodes
 * from the shared series object. The interactor and presenter are created lazily on first use and
 * kept for the screen's life, so later subscribes reuse them.
 */
package tv.floatleft.flicore.ui.springboard.series

import android.content.Context
import android.support.annotation.Keep
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Movie
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.dialog.appComponent
import tv.floatleft.flicore.ui.dialog.dialogHost
import tv.floatleft.flicore.ui.mvp.bind
import tv.floatleft.flicore.ui.springboard.series.interactor.SeriesInteractorImpl
import tv.floatleft.flicore.ui.springboard.series.presenter.SeriesSpringboardPresenter
import tv.floatleft.flicore.ui.video.VideoScreen

/**
 * A series' springboard: its seasons and episodes; selecting an episode plays it.
 * fromHome tells a visit from the home rows, which is tracked as the series' page.
 */
@Keep
class SeriesSpringboardScreen(private val series: Series, private val fromHome: Boolean) : BaseScreen<SeriesSpringboardView>() {

    /**
     * Built on first access. appComponent and its dataStore must be present then, or the !!
     * throws.
     */
    private val interactor by lazy { SeriesInteractorImpl(appComponent?.repository, appComponent?.dataStore!!) }

    private val presenter by lazy { SeriesSpringboardPresenter(activity, series, interactor) }

    override fun createView(context: Context?) = SeriesSpringboardView(context!!, series)

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        dialogHost?.title = series.category.title
        if (fromHome) {
            AnalyticsManager.navigationTracker.withPath("/${series.category.title}/Series/${series.title}")
                .withName("Series - ${series.category.title} - ${series.title}").send()
        }
        bind(presenter)
        presenter.attachView(view)
        // A failed season load leaves the list as it was. Index 0 is the first season.
        autoUnsubscribe(interactor.loadSeasons(series) { error, _ ->
            if (error == null) loadSeasonEpisodes(0)
        })
    }

    override fun onUnsubscribe(context: Context?) {
        presenter.detachView()
        super.onUnsubscribe(context)
    }

    /** Series with standalone media have no seasons: their rows are already there. */
    fun loadSeasonEpisodes(seasonIndex: Int) {
        // When the index has no season, the view is only refreshed and no load starts.
        if (series.getSeason(seasonIndex) == null) {
            view?.adapter?.notifyDataSetChanged()
            return
        }
        // Error and success both refresh the adapter.
        autoUnsubscribe(interactor.loadEpisodes(seasonIndex, series) { _, _ ->
            view?.adapter?.notifyDataSetChanged()
        })
    }

    fun play(seasonIndex: Int, episodeIndex: Int) {
        // Takes the season's episode first, else the standalone media at the same index. For
        // example, with no season 0, play(0, 2) takes the third standalone item. Only a Movie
        // reaches the presenter; anything else does nothing.
        val episode = series.getSeason(seasonIndex)?.episodes?.getOrNull(episodeIndex)
            ?: series.media.getOrNull(episodeIndex)
        (episode as? Movie)?.let { presenter.selectContent(it, episodeIndex) }
    }

    fun login() {
        navigator.goTo(AccountScreen())
    }

    /**
     * A startPosition of 0 plays from the beginning.
     */
    fun playVideo(content: MediaItem, startPosition: Long = 0) {
        navigator.goTo(VideoScreen(content, startPosition))
    }

    fun dismissErrorDialog() {
    }

    fun dismissResumeDialog() {
    }
}
