/*
 * Works like CategoryLoader but reads recent categories instead of the full list, and fetches each
 * category with insertCategory instead of saveCategory. The inherited range methods call the
 * overridden loadCategory, so every batch loaded through this class uses insertCategory too.
 */
package tv.floatleft.flicore.ui.home.categories

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.ui.playback.EmptyCategoryListError

internal class CategoryPresenter(resumePositionRepository: AnalyticsRepository, private val contentRepository: ContentRepository, override var categories: List<Category>?) : CategoryLoader(resumePositionRepository, contentRepository, categories) {
    /**
     * As in the parent, the last emitted list is stored. If none is held on completion, or the
     * stream fails, the cache is cleared before the error is reported.
     */
    override fun loadCategories(callback: (Throwable?, List<Category>?) -> Unit): Subscription? = contentRepository.getRecentCategories()?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())?.subscribe(object : Observer<List<Category>> {

        override fun onNext(loadedCategories: List<Category>) {
            categories = loadedCategories
        }

        override fun onCompleted() {
            categories?.let { callback(null, it) } ?: run {
                contentRepository.clearCache()
                callback(EmptyCategoryListError(), null)
            }
        }

        override fun onError(e: Throwable?) {
            contentRepository.clearCache()
            callback(e, null)
        }
    })

    override fun loadCategory(category: Category): Observable<Category> = contentRepository.insertCategory(category)
}
