/*
 * Contract for loading a series' seasons and one season's episodes. Each call reports through an
 * (error, result) callback and returns the Rx Subscription so the caller can unsubscribe.
 */
package tv.floatleft.flicore.ui.springboard.series.interactor

import rx.Subscription
import tv.floatleft.flicore.data.domain.Season
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.springboard.page.SpringboardPage

interface SeriesInteractor : SpringboardPage {
    fun loadSeasons(series: Series, callback: (e: Throwable?, series: Series?) -> Unit): Subscription
    
    fun loadEpisodes(seasonIndex: Int, series: Series, callback: (e: Throwable?, season: Season?) -> Unit): Subscription
}
