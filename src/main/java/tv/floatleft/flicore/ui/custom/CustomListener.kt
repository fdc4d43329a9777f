/*
 * Callbacks from a category grid: focus by position, and selection split into series and single
 * items.
 */
package tv.floatleft.flicore.ui.custom

import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Series

/**
 * Receives focus and selection in a grid of a category's items.
 */
interface CustomListener {
    fun onFocus(position: Int)
    fun onSeriesSelected(content: Series)
    fun onContentSelected(content: MediaItem)
}
