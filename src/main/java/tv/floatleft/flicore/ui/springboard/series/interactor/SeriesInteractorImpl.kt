/*
 * Fetches series content from ContentRepository on the Rx io scheduler and delivers results on the
 * Android main thread through (error, result) callbacks. loadSeasons writes the season map onto
 * the series. When that map is empty, SeasonsObserver starts a second request for the series' own
 * episodes, which SeasonMediaObserver stores as standalone media. loadEpisodes requests one
 * season's movies, and EpisodeMediaObserver reports that season once the stream completes. A
 * stream failure goes to the callback as the error, and missing content is reported as a domain
 * error with a null result.
 */
package tv.floatleft.flicore.ui.springboard.series.interactor

import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.errors.SeriesError
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.data.domain.Movie
import tv.floatleft.flicore.data.domain.Season
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.ui.playback.NoSeasonEpisodesError
import tv.floatleft.flicore.ui.playback.NoSeriesContentError
import tv.floatleft.flicore.ui.springboard.page.BaseSpringboardInteractor

class SeriesInteractorImpl(analyticsRepository: AnalyticsRepository?,
                           private val contentRepository: ContentRepository) : BaseSpringboardInteractor(analyticsRepository), SeriesInteractor {
    

    /**
     * subscribeOn puts the repository work on io and observeOn moves every observer call to the
     * main thread; their order in the chain does not change that.
     */
    override fun loadSeasons(series: Series, callback: (e: Throwable?, series: Series?) -> Unit): Subscription
    = contentRepository.getSeasonMap(series)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(SeasonsObserver(series, callback))


    override fun loadEpisodes(seasonIndex: Int, series: Series, callback: (e: Throwable?, season: Season?) -> Unit): Subscription
    {
        // Precondition: seasonIndex must name an existing season, because season!! below throws a
        // NullPointerException before any request is made.
        val season = series.getSeason(seasonIndex)
        
        val id = season?.id ?: ""
        
        return contentRepository.getMoviesFor(id, season!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(EpisodeMediaObserver(season, callback))
    }

    /**
     * Each onNext replaces series.media, so the last emission wins; the unchecked cast throws
     * ClassCastException if an emission is not a list.
     */
    class SeasonMediaObserver(private val series: Series,
                              private val callback: (e: Throwable?, series: Series?) -> Unit) : Observer<Any> {

        override fun onNext(media: Any) {
            series.media = media as List<Movie>
        }

        override fun onCompleted() {
            // Only an empty result is treated as failure; it is also sent to the error tracker
            // with the series title and id.
            if (series.hasStandaloneMedia()) {
                callback(null, series)
            }
            else {
                callback(NoSeriesContentError(series), null)
                AnalyticsManager.errorTracker.trackError(SeriesError.SERIES_SEASONS_NOT_AVAILABLE, series.title, series.id)
            }
        }

        override fun onError(e: Throwable) {
            callback( e, null)
        }
    }

    class EpisodeMediaObserver(private val season: Season,
                              private val callback: (e: Throwable?, season: Season?) -> Unit) : Observer<Any> {

        // The season's episodes are only checked once loading completes
        override fun onNext(episodes: Any) {
        }

        /**
         * On success the callback receives the same Season instance passed to the constructor.
         */
        override fun onCompleted() {
            if (season.hasEpisodes()) {
                callback(null, season)
            }
            else {
                callback(NoSeasonEpisodesError(season), null)
            }
        }

        override fun onError(e: Throwable) {
            callback( e, null)
        }
    }

    /**
     * Declared inner so it can reach the outer contentRepository for the fallback request.
     */
    inner class SeasonsObserver(private val series: Series,
                               private val callback: (e: Throwable?, series: Series?) -> Unit) : Observer<Any> {

        override fun onNext(seasons: Any) {
            series.seasons = seasons as Map<Int, Season>
        }

        override fun onCompleted() {
            if (series.hasSeasons()) {
                // Success with seasons reports neither error nor series; the result is the season
                // map already written onto the caller's Series object.
                callback(null, null)
            }
            else {
                // No seasons: fall back to the series' own media
                val proceed: (e: Throwable?, series: Series?) -> Unit = { e, s ->
                    if (e != null) {
                        callback(e, null)
                    }
                    else {
                        callback(null, s)
                    }
                }
                
                // This nested request's Subscription is not kept, so unsubscribing the one
                // returned by loadSeasons does not cancel it.
                contentRepository.getSeriesEpisodes(series)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(SeasonMediaObserver(series, proceed))
            }
        }

        override fun onError(e: Throwable) {
            callback( e, null)
        }
    }
}
