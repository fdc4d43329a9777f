/*
 * Runs content searches through the repository off the main thread, caches the last query and its
 * results, and pushes them to the view only when the request completes. While a request runs,
 * `loading` and the screen's loading dialog flag are set. On completion they are cleared and the
 * search is reported to analytics with the query as the page name. `attachView` replays the cached
 * results, and a query that is too short clears both the cache and the view.
 */
package tv.floatleft.flicore.ui.search.presenter

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.config.getSearch
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.data.domain.SearchResults
import tv.floatleft.flicore.ui.base.BaseActivity
import tv.floatleft.flicore.ui.mvp.BasePresenter
import tv.floatleft.flicore.ui.search.view.SearchView

class SearchPresenter(val screen: BaseActivity?, private val repository: ContentRepository?) :
        BasePresenter<SearchView, SearchPresenterApi>(screen),
        SearchPresenterApi {

  /**
   * Set to true by `performSearch` and back to false in `onError` or `onCompleted`.
   */
  var loading: Boolean = false
  private var lastQuery: String = ""
  private var searchResults: List<ContentItem> = listOf()

  override fun attachView(view: SearchView) {
    super.attachView(view)

    // A view attached after a finished search shows the cached results at once, with no new
    // request, and the loading dialog is turned off.
    if (searchResults.isNotEmpty()) {
      view.showSearchResults(lastQuery, searchResults)
      screen?.shouldShowLoadingDialog = false
    }
  }

  override fun search(query: String) {
    // With a minimum length of 3, "ab" and "   " both clear the results, while "abc" searches.
    if (query.isNotBlank() && query.isNotEmpty() && query.length >= getSearch().minimumQueryLength) {
      performSearch(query)
    } else {
      // Clearing runs on the UI thread because it touches the view.
      screen?.runOnUiThread {
        lastQuery = ""
        searchResults = listOf()
        view?.clearResults()
      }
    }
  }

  override fun searchWithDefault() {
    // The configured forced query skips the blank and length checks that `search` applies.
    val query = getSearch().forcedQuery
    performSearch(query)
  }

  private fun performSearch(query: String) {
    screen?.shouldShowLoadingDialog = true
    loading = true

    // The request is subscribed on the IO scheduler and observed on the main thread, so the fields
    // and the view are only written on the main thread.
    repository?.getContentsByKey(query)
      ?.observeOn(AndroidSchedulers.mainThread())
      ?.subscribeOn(Schedulers.io())
      ?.subscribe(object : Observer<List<ContentItem>> {
        // This only stores the results; if several lists arrive, the last one wins, and the view
        // is updated in `onCompleted`.
        override fun onNext(t: List<ContentItem>) {
          lastQuery = query
          searchResults = t
        }

        // On error the view and cached results stay as they were; only the loading dialog is
        // dismissed and loading ends.
        override fun onError(e: Throwable?) {
          loading = false
          screen?.shouldShowLoadingDialog = false
        }

        override fun onCompleted() {
          loading = false
          screen?.shouldShowLoadingDialog = false

          val q = lastQuery
          val res = searchResults
          AnalyticsManager.navigationTracker.content = SearchResults(q, res)

          AnalyticsManager.navigationTracker
            .withPath("/Search")
            .withName("Search - $q")
            .send()

          // If no view is attached, the results stay cached and `attachView` shows them later.
          view?.showSearchResults(lastQuery, searchResults)
        }
      })
  }
}
