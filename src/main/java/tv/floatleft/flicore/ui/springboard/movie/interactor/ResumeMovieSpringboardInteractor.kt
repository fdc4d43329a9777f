/*
 * Sends the movie through the content repository's deleteContent stream, subscribing on an IO
 * scheduler and observing on the Android main thread. A private observer holds the latest emitted
 * item and reports it through the callback on completion, or reports the error with a null item.
 */
package tv.floatleft.flicore.ui.springboard.movie.interactor

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.ui.springboard.page.BaseSpringboardInteractor

class ResumeMovieSpringboardInteractor(
    resumePositionRepository: AnalyticsRepository,
    private val contentRepository: ContentRepository
) : BaseSpringboardInteractor(resumePositionRepository), IMovieSpringboardInteractor
{
    private class ResumeMovieObserver(
        private val callback: (Throwable?, MediaItem?) -> Unit
    ) : Observer<Any> {
        private var content: MediaItem? = null

        /**
         * Rx delivers either onCompleted or onError, never both, so the callback runs once per
         * load, with an item that may be null or with an error.
         */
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

    override fun loadMovieDetails(
        content: MediaItem,
        callback: (Throwable?, MediaItem?) -> Unit
    ) {
        contentRepository
            .deleteContent(content)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ResumeMovieObserver(callback))
    }
}
