/*
 * Declares how the presenter pushes a movie into its view: the item as received, then the loaded
 * details through showContent. Both take a MediaItem.
 */
package tv.floatleft.flicore.ui.springboard.movie.view

import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.ui.base.view.BaseView
import tv.floatleft.flicore.ui.springboard.movie.presenter.MovieSpringboardPresenterContract

/**
 * A movie's details on its springboard.
 */
interface MovieDetailsView : BaseView<MovieSpringboardPresenterContract> {
    /** The content as the screen got it, before its details load. */
    fun showInitialContent(content: MediaItem)

    fun showContent(content: MediaItem)
}
