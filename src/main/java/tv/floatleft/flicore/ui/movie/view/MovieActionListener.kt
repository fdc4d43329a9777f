/*
 * Declares the callbacks a view uses to report removing an item from favourites or leaving its
 * channel.
 */
package tv.floatleft.flicore.ui.movie.view

import tv.floatleft.flicore.data.domain.MediaItem

/**
 * Actions on the user's own media: taking an item off the favourites, leaving a channel.
 */
interface MovieActionListener {
    fun onUnfavorite(item: MediaItem)
    fun onUnsubscribe(item: MediaItem)
}
