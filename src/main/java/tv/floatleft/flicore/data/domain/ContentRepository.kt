/*
 * Declares the contract for reading and changing domain content. Reads return rx Observables that
 * emit lists, maps or single items, and callers receive results by subscribing. Each save, update,
 * insert and delete call is typed to emit the same kind of object it receives. clearCache,
 * clearContent and getCurrentSection instead return directly.
 */
package tv.floatleft.flicore.data.domain

import rx.Observable

/**
 * Exposes domain objects to their users
 */
interface ContentRepository {
    fun getAllContent(): Observable<List<MediaItem>>
    fun getContentItems(): Observable<List<MediaItem>>
    fun getFeaturedCategories(): Observable<List<Category>>
    fun getRecentCategories(): Observable<List<Category>>
    fun getPopularCategories(): Observable<List<Category>>
    fun getChannelList(): Observable<List<Channel>>
    fun getCategories(): Observable<List<Category>>
    fun getContentsByKey(key: String): Observable<List<ContentItem>>
    fun clearCache()
    /**
     * Emits Any, so callers must cast the configuration to whatever type the implementation
     * produces.
     */
    fun getConfig(): Observable<Any>
    /**
     * Nullable because there may be no current section.
     */
    fun getCurrentSection(): Section?
    fun getMoviesFor(key: String, season: Season): Observable<List<Movie>>
    fun getPlaybackInfo(content: MediaItem): Observable<VideoInfo>
    fun getVideoInfo(content: MediaItem): Observable<VideoInfo>
    fun getCuePoints(content: MediaItem): Observable<List<CuePoint>>
    fun getSeriesEpisodes(series: Series): Observable<List<Movie>>
    /**
     * Emits a map from Int keys to Season objects for the given series.
     */
    fun getSeasonMap(series: Series): Observable<Map<Int, Season>>
    fun getFeaturedContent(): Observable<MediaItem>
    fun saveCategory(category: Category): Observable<Category>
    fun saveSection(section: Section): Observable<Section>
    fun saveContent(content: MediaItem): Observable<MediaItem>
    fun updateCategory(category: Category): Observable<Category>
    fun updateContent(content: MediaItem): Observable<MediaItem>
    fun clearContent(content: MediaItem)
    fun deleteCategory(category: Category): Observable<Category>
    fun deleteContent(content: MediaItem): Observable<MediaItem>
    fun insertCategory(category: Category): Observable<Category>
}
