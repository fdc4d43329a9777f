/*
 * Saves a guide section through the content repository on an IO thread and reports back on the
 * main thread through a two-argument callback. GuideObserver ignores every emitted item. On
 * completion it hands back the section that was passed in, and on error it passes only the
 * throwable, so one argument of the pair is always null.
 */
package tv.floatleft.flicore.ui.guide.load

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.ui.playback.PlaybackPresenter

internal class GuideLoader(resumePositionRepository: AnalyticsRepository, private val contentRepository: ContentRepository) : PlaybackPresenter(resumePositionRepository), GuideSource {
    override final fun loadGuide(guide: Section, callback: (Throwable?, Section?) -> Unit) = contentRepository.saveSection(guide).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(GuideObserver(callback, guide))

    class GuideObserver(private val callback: (Throwable?, Section?) -> Unit, private val guide: Section) : Observer<Any> {
        override fun onCompleted() = callback(null, guide)

        override fun onNext(item: Any) {}

        override fun onError(e: Throwable?) = callback(e, null)
    }
}
