/*
 * Base screen for a movie's detail springboard. It builds its interactor and presenter lazily,
 * picking the interactor from the name of the screen it was opened from. On view creation it names
 * the analytics page and dispatches a content-load event. On resume it sends the navigation
 * tracker, also tracking playback when returning from play. On subscribe it binds the presenter
 * and attaches it to the nested movie content view. Navigation actions are open hooks that
 * subclasses may replace.
 */
package tv.floatleft.flicore.ui.springboard.movie

import android.content.Context
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.event.ContentLoadEvent
import tv.floatleft.flicore.playback.analytics.AnalyticsTracker
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.interactor.ContentInteractor
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.dialog.appComponent
import tv.floatleft.flicore.ui.dialog.dataStore
import tv.floatleft.flicore.ui.dialog.dialogHost
import tv.floatleft.flicore.ui.mvp.bind
import tv.floatleft.flicore.ui.springboard.movie.interactor.MovieDetailsSpringboardInteractor
import tv.floatleft.flicore.ui.springboard.movie.interactor.IMovieSpringboardInteractor
import tv.floatleft.flicore.ui.springboard.movie.interactor.MovieWatchedSpringboardInteractor
import tv.floatleft.flicore.ui.springboard.movie.interactor.ResumeMovieSpringboardInteractor
import tv.floatleft.flicore.ui.springboard.movie.presenter.MovieSpringboardPresenter
import tv.floatleft.flicore.ui.video.VideoScreen

abstract class BaseMovieSpringboardScreen(protected val content: MediaItem, protected val fromScreen: String) : BaseScreen<MovieSpringboardView>() {

    companion object {
        const val TAG = "BaseMovieSpringboardScreen"
    }

    /**
     * Built lazily, so appComponent and dataStore are first read on use; either being null then
     * throws.
     */
    protected val movieSpringboardInteractor: IMovieSpringboardInteractor by lazy {
        getSpringboardInteractorForScreen()
    }

    /**
     * Exact string match on `fromScreen`: "SearchScreen" gives the watched interactor,
     * "GridScreen" the resume interactor, and any other value, including an empty string, the
     * details interactor.
     */
    private fun getSpringboardInteractorForScreen(): IMovieSpringboardInteractor {
        val repository = appComponent?.repository!!
        val dataStore = dataStore!!

        when (fromScreen){
            "SearchScreen" -> {
                return MovieWatchedSpringboardInteractor(repository, dataStore)
            }
            "GridScreen" -> {
                return ResumeMovieSpringboardInteractor(repository, dataStore)
            }
            else -> {
                return MovieDetailsSpringboardInteractor(repository, dataStore)
            }
        }
    }

    /**
     * Lazy, so the presenter is first built in `onSubscribe`, using `activity` and the interactor
     * at that time.
     */
    private val movieContentPresenter: MovieSpringboardPresenter by lazy {
        MovieSpringboardPresenter(
                activity, movieSpringboardInteractor,
                content, ContentInteractor(content)
        )
    }

    override fun createView(context: Context?): MovieSpringboardView {
        // When the tracker's section contains "All", the name and path already set are kept.
        if(AnalyticsManager.navigationTracker.section.contains("All")) {

        }else {
            AnalyticsManager.navigationTracker
                    .withName("Movies - ${content.category.title} - ${content.title}")
                    .withPath("/${content.category.title}/Movies/${content.title}")
        }

        val category = content.category.title
        val title = content.title
        // `inc()` turns the found index into a position one higher, so index 0 becomes position 1;
        // when no index is found, the position is also 1.
        val position = content.category.indexOfContent(content)?.inc() ?: 1

        AnalyticsManager.dispatch(ContentLoadEvent(category = category, title = title, position = position))
        // Throws if `context` is null.
        return MovieSpringboardView(context!!, content)
    }

    override fun onResume(context: Context?) {
        super.onResume(context)

        // track this if the user clicked play
        val path = AnalyticsManager.navigationTracker.path
        // `playVideo` appends "/play" to the path, so on coming back from the video screen the
        // path ends with "play" and playback is tracked before the send.
        if (path.endsWith("play")) {
            AnalyticsTracker.trackPlayback(AnalyticsManager.navigationTracker)
        }

        AnalyticsManager.navigationTracker.send()
    }

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)

        dialogHost?.title = content.category.title
        // The presenter is bound before the view is attached, and this step needs `view` to exist
        // already.
        bind(movieContentPresenter)
        movieContentPresenter.attachView(view.movieContentView)
    }

    /**
     * Empty default hooks; subclasses override the ones their layout uses.
     */
    open fun dismissErrorDialog() {
    }

    open fun login() {
        navigator?.goTo(AccountScreen())
    }

    /**
     * Without a start position, playback begins at 0.
     */
    open fun playVideo(content: MediaItem, startPosition: Long = 0) {
        AnalyticsManager.navigationTracker.appendPath("/play").send()
        navigator?.goTo(VideoScreen(content, startPosition))
    }

    open fun goToSelectedMoreContentSpringboard(content: Series) {
    }

    open fun goToSelectedMoreContentSpringboard(content: MediaItem) {
    }
}
