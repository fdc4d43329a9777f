/*
 * Declares the search view's contract. Results arrive paired with the query that produced them,
 * and the presenter type comes from BaseView.
 */
package tv.floatleft.flicore.ui.search.view

import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.ui.base.view.BaseView
import tv.floatleft.flicore.ui.search.presenter.SearchPresenterApi

/**
 * Gets the query together with its results, and a clear when the query is rejected.
 */
interface SearchView : BaseView<SearchPresenterApi> {
  fun showSearchResults(query: String, results: List<ContentItem>)
  fun clearResults()
}
