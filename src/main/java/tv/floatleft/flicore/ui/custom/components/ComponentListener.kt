/*
 * Every method has an empty body, so implementing the interface needs no overrides and any
 * unhandled event is simply ignored. ContentAdapter's cells call onSeriesClicked or
 * onContentClicked according to the item's type.
 */
package tv.floatleft.flicore.ui.custom.components

import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series

/**
 * Receives what happens in a list of content cells. The cells call the click methods; every
 * listener overrides only what it handles. selectVideo is the play-at-once click of a cell, which
 * opens the content like any other click unless the listener overrides it.
 */
interface ComponentListener {
    /**
     * Because this default forwards to onContentClicked, a listener that overrides only
     * onContentClicked handles both kinds of click alike, with the same position.
     */
    fun selectVideo(content: MediaItem, position: Int) = onContentClicked(content, position)

    fun onContentClicked(content: MediaItem, position: Int) {}
    fun onSeriesClicked(series: Series) {}
    fun onSectionClicked(guide: Section) {}
    fun onViewAllClicked(viewAll: EmptyEpisode) {}
    fun onContentFocused(content: MediaItem, position: Int) {}
    fun onScrolled(dx: Int, dy: Int) {}
    fun onPageChanged(position: Int) {}
    fun onDetached() {}
    fun onRefresh() {}
    fun onSeasonSelected(seasonIndex: Int) {}
    fun onEpisodeSelected(seasonIndex: Int, episodeIndex: Int) {}
    fun onClose() {}

    // Player and overlay controls
    fun bindGuide(guide: Section) {}
    fun bindContent(content: MediaItem, index: Int) {}
    fun bindSeries(series: Series) {}
    fun bindViewAll(viewAll: EmptyEpisode) {}
    fun unbindContent(content: MediaItem, position: Int) {}
    fun onPlayClicked() {}
    fun onProgressChanged(elapsed: Int, total: Int) {}
    fun onVisibilityChanged(visibility: Int) {}
}
