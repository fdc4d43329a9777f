/*
 * Serves catalog data from a BTDataStore, with CatalogMapper turning each response into domain
 * objects; many operations just return an empty Observable. The live-status call supplies both the
 * featured item and the stream URL for live items. Category loads fetch content and map it into
 * the Category that was passed in. Autoplay categories make a second fetch through
 * CategoryContentLoader, which reads contentDataStore and contentEntityDataMapper from this
 * instance. Save and update persist nothing: they only refresh the resume position from the
 * mapper.
 */
package tv.floatleft.flicast.ucg.data.catalog

import android.text.Html
import com.amazon.rialto.cordova.webapp.webapp.mobile.R
import rx.Observable
import tv.floatleft.flicast.ucg.data.bt.datasources.BTDataStore
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.data.domain.Channel
import tv.floatleft.flicore.data.domain.CuePoint
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Movie
import tv.floatleft.flicore.data.domain.Season
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.data.domain.VideoInfo
import java.io.IOException

class BtContentRepository(val contentDataStore: BTDataStore, val contentEntityDataMapper: CatalogMapper) : ContentRepository {

    override fun saveContent(content: MediaItem): Observable<MediaItem> {
        // This changes the caller's item in place and emits that same instance; nothing is written
        // to the data store.
        content.videoInfo.resumePosition = contentEntityDataMapper.getResumePosition(content.id)
        return Observable.just(content)
    }

    override fun getFeaturedContent(): Observable<MediaItem> {
        return contentDataStore.loadLiveStatus().map {
            // A missing channel gives an empty id, title and URL. inLiveStream is false only when
            // the status is exactly "offair", so a null status or a missing channel counts as
            // live.
            MediaItem(id = it?.channel?.id ?: "", title = it?.channel?.title ?: "", inLiveStream = it?.channel?.status != "offair", hlsUrl = it?.channel?.stream?.hls ?: "")
        }
    }

    override fun getChannelList(): Observable<List<Channel>> {
        return Observable.empty()
    }

    override fun getAllContent(): Observable<List<MediaItem>> {
        return Observable.empty()
    }

    override fun getVideoInfo(media: MediaItem): Observable<VideoInfo> {
        // Live items replace their stored video info with the current live HLS stream, fetched
        // fresh on each call; an absent stream gives an empty URL.
        return if (media.isLive) {
            contentDataStore.loadLiveStatus().map {
                VideoInfo(url = it?.channel?.stream?.hls ?: "", streamFormat = "hls", isLive = true)
            }
        } else {
            Observable.just(media.videoInfo)
        }
    }

    override fun getPlaybackInfo(media: MediaItem): Observable<VideoInfo> {
        return Observable.empty()
    }

    override fun getCuePoints(media: MediaItem): Observable<List<CuePoint>> {
        return Observable.empty()
    }

    override fun getRecentCategories(): Observable<List<Category>> {
        // The !! throws if the mapper returns null, and the Observable then signals onError
        // instead of emitting a list.
        return (contentDataStore.loadGridCategory().map { CatalogMapper.toCategories(it)!! })
    }

    override fun saveCategory(category: Category): Observable<Category> {
        // Autoplay categories need a second request: the loader collects the item ids from the
        // first response and fetches featured content for them. Other categories map the first
        // response directly.
        if (category.autoplay) {
            // A fresh list on each call, filled by the loader; sharing it between calls would mix
            // ids from different categories.
            val ids = mutableListOf<String>()

          return contentDataStore.loadCategoryContent(category.id, category.type, category.autoplay).flatMap(CategoryContentLoader(repository = this, ids = ids, category = category))

        } else {
            return contentDataStore.loadCategoryContent(category.id, category.type, category.autoplay).map { contentEntityDataMapper.mapItems(it, category) }
        }

    }

    override fun insertCategory(category: Category): Observable<Category> {
        return contentDataStore.loadCategoryContent(category.id, category.type, category.autoplay).map {
            // The caller's category has its title overwritten with the localized grid string,
            // upper-cased in the default locale, before the entries are added.
            category.title = contentEntityDataMapper.app.resources.getString(R.string.grid).toUpperCase()
            contentEntityDataMapper.addEntries(it, category)
        }
    }

    override fun updateCategory(category: Category): Observable<Category> {
        return Observable.empty()
    }

    override fun deleteCategory(category: Category): Observable<Category> {
        return Observable.empty()
    }

    override fun getFeaturedCategories(): Observable<List<Category>> {
        return Observable.empty()
    }

    override fun getPopularCategories(): Observable<List<Category>> {
        return Observable.empty()
    }

    override fun getCategories(): Observable<List<Category>> {
        return (contentDataStore.loadMainCategories().map { CatalogMapper.toCategories(it)!! })
    }

    override fun saveSection(guide: Section): Observable<Section> {
        return Observable.empty()
    }

    override fun deleteContent(content: MediaItem): Observable<MediaItem> {
        return Observable.empty()
    }

    override fun getSeriesEpisodes(series: Series): Observable<List<Movie>> {
        // A null entity or a null items list yields an empty list rather than an error.
        return contentDataStore.loadSeriesContent(series.id).map { entity ->
            var media = listOf<Movie>()
            entity?.items?.forEach {
                // The index restarts at 0 for each item, so two items with 3 and 2 episodes give
                // indexes 0, 1, 2, 0, 1.
                var index = 0;
                it.episodes?.forEach {
                    var episode = it
                    var date = CatalogMapper.parseDate(episode)
                    // Html.fromHtml strips markup from the description. Both image URLs use the
                    // width550 style, and each episode rebuilds the list by concatenation.
                    media = media + Movie(index, id = episode.id ?: "", label = episode.label ?: "", description = Html.fromHtml(episode.description).toString(), imageUrlSmall = episode.image?.styles?.width550 ?: "", imageUrlLarge = episode.springboardImage?.styles?.width550 ?: "", springboardImageUrl = episode.springboardImage?.selfLink ?: "",
                            category = series.category, subTitle = contentEntityDataMapper.formatSubtitle(date, episode), videoInfo = contentEntityDataMapper.buildHlsItem(episode), speaker = CatalogMapper.getSpeaker(episode), series = series, releaseDate = date, vttUrl = episode.vtt?.selfLink ?: "")
                    index++
                }

            }
            media
        }
    }

    override fun getSeasonMap(series: Series): Observable<Map<Int, Season>> {
        return Observable.empty()
    }

    override fun getMoviesFor(seasonId: String, season: Season): Observable<List<Movie>> {
        return Observable.empty()
    }

    /**
     * Deliberately a no-op for this source.
     */
    override fun clearContent(media: MediaItem) {

    }

    override fun updateContent(content: MediaItem): Observable<MediaItem> {
        // Same as saveContent: it only refreshes the resume position and emits the caller's
        // instance.
        content.videoInfo.resumePosition = contentEntityDataMapper.getResumePosition(content.id)
        return Observable.just(content)
    }

    override fun getCurrentSection(): Section {
        // Returns a new empty Section on every call, so no current section is tracked.
        return Section()
    }

    override fun getConfig(): Observable<Any> {
        return Observable.empty()
    }

    override fun getContentsByKey(query: String): Observable<List<ContentItem>> {
        // Search results are mapped into a throwaway Category and its content list is emitted. The
        // ?. passes on null if the mapper returns null.
        return contentDataStore.searchContent(query).map { contentEntityDataMapper.addEntries(it, Category())?.content }
  
    }

    override fun getContentItems(): Observable<List<MediaItem>> {
        return Observable.empty()
    }

    override fun clearCache() {
        try {
            // An IOException from eviction is only logged, so clearCache never throws it to the
            // caller.
            contentDataStore.cache.evictAll()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
