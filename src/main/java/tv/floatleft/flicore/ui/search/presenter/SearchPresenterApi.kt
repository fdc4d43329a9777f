/*
 * Declares the two search requests a search view can make of its presenter.
 */
package tv.floatleft.flicore.ui.search.presenter

/**
 * What the search view asks of its presenter: a search for the typed query, or the configured
 * default query.
 */
interface SearchPresenterApi {
    fun search(query: String)
    fun searchWithDefault()
}
