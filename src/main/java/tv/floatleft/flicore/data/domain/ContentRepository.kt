package tv.floatleft.flicore.data.domain

import rx.Observable

/**
 * Exposes domain objects to their users
 */
interface ContentRepository {
    /**
     * Every read returns an rx Observable, so results arrive when subscribed.
     */
    fun getAllContent(): Observable<List<Episode2>>
    fun getContentItems(): Observable<List<Episode2>>
    fun getFeaturedCategories(): Observable<List<Category>>
    fun getRecentCategories(): Observable<List<Category>>
    fun getPopularCategories(): Observable<List<Category>>
    fun getChannelList(): Observable<List<Channel>>
    fun getCategories(): Observable<List<Category>>
    fun getContentsByKey(key: String): Observable<List<ContentItem>>
    /**
     * Returns nothing, so callers get no completion or error signal.
     */
    fun clearCache()
    /**
     * Typed as Any, so callers must cast the emitted value.
     */
    fun getConfig(): Observable<Any>
    /**
     * Synchronous and nullable, unlike the Observable-based reads.
     */
    fun getCurrentSection(): Section?
    fun getMoviesFor(key: String, season: Season): Observable<List<Movie>>
    fun getPlaybackInfo(content: Episode2): Observable<VideoInfo>
    fun getVideoInfo(content: Episode2): Observable<VideoInfo>
    fun getCuePoints(content: Episode2): Observable<List<CuePoint>>
    fun getSeriesEpisodes(series: Series): Observable<List<Movie>>
    fun getSeasonMap(series: Series): Observable<Map<Int, Season>>
    fun getFeaturedContent(): Observable<Episode2>
    fun saveCategory(category: Category): Observable<Category>
    fun saveSection(section: Section): Observable<Section>
    fun saveContent(content: Episode2): Observable<Episode2>
    fun updateCategory(category: Category): Observable<Category>
    fun updateContent(content: Episode2): Observable<Episode2>
    /**
     * Like clearCache, it returns nothing and gives no completion signal.
     */
    fun clearContent(content: Episode2)
    fun deleteCategory(category: Category): Observable<Category>
    fun deleteContent(content: Episode2): Observable<Episode2>
    fun insertCategory(category: Category): Observable<Category>
}
