/*
 * Used as the flatMap step for autoplay categories: it appends each non-null item id from the
 * first response to the shared ids list, joins them with ", ", fetches featured content for that
 * string and maps the result into the category.
 */
package tv.floatleft.flicast.ucg.data.catalog

import rx.Observable
import rx.functions.Func1
import tv.floatleft.flicast.ucg.data.bt.model.ContentResponse
import tv.floatleft.flicore.data.domain.Category

class CategoryContentLoader(private val repository: BtContentRepository, private val ids: MutableList<String>, private val category: Category) : Func1<ContentResponse, Observable<Category>> {

    override fun call(contentResponse: ContentResponse): Observable<Category> {
        contentResponse.items?.forEach {
            // collect the ids of the category's items
            it.id?.let { ids.add(it) }
        }

        return repository.contentDataStore.loadFeaturedCategoryContent(ids.joinToString()).map {
            repository.contentEntityDataMapper.mapItems(it, category) }
    }

}
