/*
 * Wraps a query and its result list as one ContentItem.
 */
package tv.floatleft.flicore.data.domain

class SearchResults(private val query: String, private val results: List<ContentItem>): ContentItem()
