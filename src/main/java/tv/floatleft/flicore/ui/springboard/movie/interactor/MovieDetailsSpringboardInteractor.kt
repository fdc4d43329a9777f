/*
 * Loads a movie's details by passing the item to the content repository's saveContent stream,
 * subscribing on an IO scheduler and delivering results on the Android main thread, so the
 * callback may touch views. A private observer keeps the last emitted item and hands it to the
 * caller's callback when the stream completes, or hands over the error instead.
 */
package tv.floatleft.flicore.ui.springboard.movie.interactor

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.ui.springboard.page.BaseSpringboardInteractor

class MovieDetailsSpringboardInteractor(
    resumePositionRepository: AnalyticsRepository?,
    private val contentRepository: ContentRepository
) : BaseSpringboardInteractor(resumePositionRepository), IMovieSpringboardInteractor
{
    private class MovieDetailsObserver(
        private val callback: (Throwable?, MediaItem?) -> Unit
    ) : Observer<Any> {
        /**
         * Stays null until onNext runs, so a stream that completes without emitting reports a null
         * item.
         */
        private var content: MediaItem? = null

        override fun onCompleted() {
            callback(null, content)
        }

        override fun onError(e: Throwable?) {
            callback(e, null)
        }

        override fun onNext(t: Any?) {
            content = t as MediaItem?
        }
    }

    override fun loadMovieDetails(content: MediaItem, callback: (Throwable?, MediaItem?) -> Unit) {
        contentRepository
            .saveContent(content)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(MovieDetailsObserver(callback))
    }
}
