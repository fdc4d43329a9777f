/*
 * Loads the category list, then the content of categories in batches, on IO threads with results
 * delivered on the main thread through (error, value) callbacks. loadCategories fills the shared
 * categories field, which loadCategoriesAt later slices, while loadCategoriesFrom slices a list
 * the caller passes in. Each batch merges one loadCategory stream per category, and
 * CategoryRangeObserver reports once the whole batch finishes. Failed list or config loads clear
 * the repository cache before reporting.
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
import tv.floatleft.flicore.ui.playback.NoCategoryContentError
import tv.floatleft.flicore.ui.playback.PlaybackPresenter

internal open class CategoryLoader(resumePositionRepository: AnalyticsRepository, private val contentRepository: ContentRepository, open var categories: List<Category>?) : PlaybackPresenter(resumePositionRepository), CategorySource {
    /**
     * Returns null, and never calls back, when the repository gives no stream.
     */
    override fun loadCategories(callback: (Throwable?, List<Category>?) -> Unit): Subscription? = contentRepository
            .getCategories()?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
            ?.subscribe(object : Observer<List<Category>> {

                override fun onNext(loadedCategories: List<Category>) {
                    // Each emission replaces the field, so the last list emitted wins.
                    categories = loadedCategories
                }

                override fun onCompleted() {
                    // If nothing was ever stored, the cache is cleared and EmptyCategoryListError
                    // is reported. A list already held in the field, even from the constructor, is
                    // reported instead.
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

    /**
     * Open so subclasses can change how one category is fetched; both range loads go through this.
     */
    open fun loadCategory(category: Category): Observable<Category> = contentRepository.saveCategory(category)

    override final fun loadCategoriesFrom(categories: List<Category>?, callback: (Throwable?, Category?) -> Unit): Subscription? {
        return loadCategoryRange(callback = callback, categories = categories)
    }

    override final fun loadCategoriesAt(position: Int, callback: (Throwable?, Category?) -> Unit): Subscription? {
        return loadCategoryRange(position, 5, categories, callback)
    }

    // Loads up to `limit` categories from `start`, cut off at the end of the list
    private fun loadCategoryRange(start: Int = 0, limit: Int = 10, categories: List<Category>?, callback: (Throwable?, Category?) -> Unit): Subscription? {
        if (!categories.isNullOrEmpty()) {
            // Example with 12 categories: start 10 and limit 5 give until 15, which is past the
            // end, so subList(10, 12) loads two. Start 12 gives an empty slice, and a negative
            // start gives none.
            val until = start + limit
            val subList = if (start in (0..(categories?.size ?: 0))) {
                if (until in (0..(categories?.size ?: 0)))
                    categories?.subList(start, until)
                else
                    categories?.subList(start, categories?.size ?: 0)
            } else {
                emptyList<Category>()
            } ?: emptyList<Category>()
            // An empty slice makes merge complete at once, so the observer reports
            // NoCategoryContentError.
            return Observable.merge(subList.map { loadCategory(it) }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(CategoryRangeObserver(subList, callback))
        } else {
            // A null or empty list fails at once, before returning, with no Subscription.
            callback(EmptyCategoryListError(), null)
            return null
        }
    }

    /**
     * The config value is ignored; only completion counts, reported as true.
     */
    override final fun authenticate(callback: (Throwable?, Boolean?) -> Unit): Subscription = contentRepository.getConfig().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object : Observer<Any> {

        override fun onNext(response: Any) {}

        override fun onCompleted() {
            callback(null, true)
        }

        override fun onError(e: Throwable?) {
            contentRepository.clearCache()
            callback(e, null)
        }
    })

    class CategoryRangeObserver(private val subList: List<Category>, private val callback: (Throwable?, Category?) -> Unit) : Observer<Any> {
        override fun onCompleted() {
            // Success means at least one category in the batch holds content; the callback then
            // gets two nulls.
            subList.any { !it.content.isEmpty() }.apply {
                if (this) {
                    callback(null, null)
                } else {
                    callback(NoCategoryContentError(), null)
                }
            }
        }

        override fun onNext(item: Any) {}

        override fun onError(e: Throwable?) {
            e?.printStackTrace()
            callback(e, null)
        }
    }
}
