/*
 * Declares the springboard page contract for fetching a movie's details asynchronously, reporting
 * either an error or the item.
 */
package tv.floatleft.flicore.ui.springboard.movie.interactor

import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.ui.springboard.page.SpringboardPage

interface IMovieSpringboardInteractor : SpringboardPage
{
    fun loadMovieDetails(content: MediaItem, callback: (Throwable?, MediaItem?) -> Unit)
}
