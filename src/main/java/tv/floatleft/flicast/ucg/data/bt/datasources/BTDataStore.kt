/*
 * Builds Rx Observables for categories, category content, featured content, series, live status
 * and search from a remote content API. Each loader looks up a Retrofit in the inherited retrofits
 * map and a request entry in the imported api config, both under the same string key. It then
 * builds a path and query from that entry's basePath, params or id, rewriting placeholders such as
 * __type__, __id__ or {id}. Finally it calls the matching method of the Retrofit-built JWSource
 * interface. No request is made here; Retrofit's Rx Observables only send the request when a
 * caller subscribes.
 */
package tv.floatleft.flicast.ucg.data.bt.datasources

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

import rx.Observable

import tv.floatleft.flicast.ucg.data.bt.model.Category
import tv.floatleft.flicast.ucg.data.bt.model.CategoryList
import tv.floatleft.flicast.ucg.data.bt.model.ContentResponse
import tv.floatleft.flicast.ucg.data.feed.ChannelResponse
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.config.api
import tv.floatleft.flicore.data.DataStore

/**
 * Each loader needs both a Retrofit under its key in retrofits and a matching entry in requests;
 * if either is missing it returns Observable.empty(), which completes without emitting.
 */
class BTDataStore(app: FlicoreApplication, API: FLIConfigModel.API) :
    DataStore(app, API) {

    /**
     * Only the configured basePath is used; any params in the mainCategories entry are ignored.
     */
    fun loadMainCategories (): Observable<CategoryList> {
        var result: Observable<CategoryList> = Observable.empty<CategoryList>()
        var retrofit = retrofits.get("mainCategories")
        if (retrofit != null) {
            var requestsMainCat =
                    api.requests?.get("mainCategories")
            requestsMainCat?.let {
                // The basePath goes in as an encoded path, so slashes in it stay as path
                // separators instead of being escaped.
                result = retrofit.create(JWSource::class.java).requestMainCategories(requestsMainCat.basePath)
            }
        }

        return result
    }

    /**
     * Picks the endpoint by type, and featured matters only for movie; any other type leaves
     * basePath empty, so the request goes to the Retrofit's base URL with every configured param.
     */
    fun loadCategoryContent (id: String, type: String, featured: Boolean): Observable<ContentResponse> {
        var result: Observable<ContentResponse> = Observable.empty<ContentResponse>()
        var retrofit = retrofits.get("categoryContent")
        if (retrofit != null) {
            var requestsCategoryContent = api.requests?.get("categoryContent")

            if (requestsCategoryContent != null) {
                var basePath = ""
                // A fresh copy of params, so the removals below leave the configured map
                // untouched.
                var queryParams = mutableMapOf<String, String>()
                queryParams.putAll(requestsCategoryContent.params)
                // Example: with basePath "content/__type__", type "video-sermon" requests
                // "content/sermons-video-only" and drops filter[production].
                when {
                    type == "featured-sermon" -> {
                        basePath = requestsCategoryContent.basePath.replace("__type__", "featured_sermons")
                        queryParams.remove("filter[production]")
                        queryParams.remove("fields")
                    }
                    type == "video-sermon" -> {
                        basePath = requestsCategoryContent.basePath.replace("__type__", "sermons-video-only")
                        queryParams.remove("filter[production]")
                    }
                    type == "audio-sermon" -> {
                        basePath = requestsCategoryContent.basePath.replace("__type__", "sermons-audio-only")
                        queryParams.remove("filter[production]")
                    }
                    type == "movie" -> {
                        if (featured) {
                            basePath = requestsCategoryContent.basePath.replace("__type__", "featured_media")
                        } else {
                            basePath = requestsCategoryContent.basePath.replace("__type__", "media")
                        }

                        // With a configured filter "__id__" and id "42" the filter becomes "42";
                        // if the config has no such key, an empty value is added, which still
                        // sends "filter[production]=".
                        var filter = queryParams.get("filter[production]")?.replace("__id__", id) ?: ""
                        queryParams.put("filter[production]", filter)

                        // For featured movies the filter written just above is removed again,
                        // together with fields and range, so only the remaining configured params
                        // are sent.
                        if (featured) {
                            queryParams.remove("fields")
                            queryParams.remove("filter[production]")
                            queryParams.remove("range")
                        }
                    }
                    type == "series" -> {
                        // Unlike the other branches, the type string itself fills __type__, giving
                        // a path such as "content/series".
                        basePath = requestsCategoryContent.basePath.replace("__type__", type)

                        var filter = queryParams.get("filter[production]")?.replace("__id__", id) ?: ""

                        queryParams.put("filter[production]", filter)
                    }
                }

                // queryParams are sent as already encoded, so the id and other values reach the
                // URL without percent-encoding.
                result = retrofit.create(JWSource::class.java).requestCategoryContent(basePath, queryParams)
            }
        }

        return result
    }

    /**
     * Only the path changes: with basePath "lists/{id}" and id "7" the request goes to "lists/7";
     * configured params are not sent.
     */
    fun loadFeaturedCategoryContent (id: String): Observable<ContentResponse> {
        var result: Observable<ContentResponse> = Observable.empty<ContentResponse>()
        var retrofit = retrofits.get("featuredCategoryContent")
        if (retrofit != null) {
            var requestsCategoryContent = api.requests?.get("featuredCategoryContent")

            if (requestsCategoryContent != null) {
                var basePath = requestsCategoryContent.basePath.replace("{id}", id)

                result = retrofit.create(JWSource::class.java).requestFeaturedCategoryContent(basePath)
            }
        }

        return result
    }

    /**
     * The id is a separate, non-encoded path parameter, so Retrofit escapes characters such as "/"
     * in it, while the configured params go unchanged as the query.
     */
    fun loadSeriesContent (id: String): Observable<ContentResponse> {
        var result: Observable<ContentResponse> = Observable.empty<ContentResponse>()
        var retrofit = retrofits.get("seriesContent")
        if (retrofit != null) {
            var requestsCategoryContent = api.requests?.get("seriesContent")

            if (requestsCategoryContent != null) {
                var queryParams = mutableMapOf<String, String>()
                queryParams.putAll(requestsCategoryContent.params)
                var basePath = requestsCategoryContent.basePath

                // The id is appended straight after basePath, so basePath "series/" with id "12"
                // gives "series/12"; without a trailing slash the two run together.
                result = retrofit.create(JWSource::class.java).requestSeriesContent(basePath, id, queryParams)
            }
        }

        return result
    }

    /**
     * No network call: the Retrofit lookup only gates the result, a one-item list whose category
     * carries id and default fields.
     */
    fun loadGridCategory (): Observable<CategoryList> {
        var result: Observable<CategoryList> = Observable.empty<CategoryList>()
        var retrofit = retrofits.get("gridCategory")
        if (retrofit != null) {
            var requestCategory = api.requests?.get("gridCategory")

            if (requestCategory != null) {
                val categoryList = CategoryList()
                val category = Category()
                category.categoryId = requestCategory.id
                categoryList.categories = listOf(category)
                result = Observable.just(categoryList)
            }
        }

        return result
    }

    /**
     * Reads the channel feed model rather than a ContentResponse; only the configured basePath is
     * used.
     */
    fun loadLiveStatus (): Observable<ChannelResponse> {
        var result: Observable<ChannelResponse> = Observable.empty<ChannelResponse>()
        var retrofit = retrofits.get("liveStatusContent")
        if (retrofit != null) {
            var requestCategory = api.requests?.get("liveStatusContent")

            if (requestCategory != null) {
                result = retrofit.create(JWSource::class.java).requestLiveStatus(requestCategory.basePath)
            }
        }

        return result
    }

    /**
     * The configured params are ignored; the only query parameter is the search text.
     */
    fun searchContent(query: String): Observable<ContentResponse> {
        var result: Observable<ContentResponse> = Observable.empty<ContentResponse>()
        var retrofit = retrofits.get("search")
        if (retrofit != null) {
            var requestSearch = api.requests?.get("search")

            if (requestSearch != null) {

                // Retrofit percent-encodes the query text, since this map parameter is not marked
                // encoded.
                val params = mutableMapOf(
                    "search" to query
                )

                // id from config fills the path segment right after basePath.
                result = retrofit.create(JWSource::class.java).search(
                    requestSearch.basePath,
                    requestSearch.id,
                    params
                )
            }
        }
        return result
    }

    /**
     * Every method puts the whole relative path in a placeholder, so the config decides the
     * endpoint; the encoded flag keeps its slashes as they are.
     */
    interface JWSource {
        @GET("{basePath}")
        fun requestMainCategories(@Path(value = "basePath", encoded = true) basePath: String): Observable<CategoryList>

        @GET("{basePath}")
        fun requestCategoryContent(@Path(value = "basePath", encoded = true) basePath: String,
                                          @QueryMap(encoded = true) queryParams: Map<String, String>): Observable<ContentResponse>

        @GET("{basePath}")
        fun requestFeaturedCategoryContent(@Path(value = "basePath", encoded = true) basePath: String): Observable<ContentResponse>

        /**
         * The two placeholders are joined with no separator between them, so any slash must come
         * from basePath.
         */
        @GET("{basePath}{id}")
        fun requestSeriesContent(@Path(value = "basePath", encoded = true) basePath: String,
                                          @Path("id") id: String,
                                 @QueryMap(encoded = true) queryParams: Map<String, String>): Observable<ContentResponse>

        @GET("{basePath}")
        fun requestLiveStatus(@Path(value = "basePath", encoded = true) basePath: String): Observable<ChannelResponse>

        /**
         * This QueryMap, unlike the others, is not encoded, which is why Retrofit escapes the
         * search text.
         */
        @GET("{basePath}{id}")
        fun search (@Path(value = "basePath", encoded = true) basePath: String,
                    @Path("id") id: String,
                                 @QueryMap queryParams: Map<String, String>): Observable<ContentResponse>
    }

}
