package tv.floatleft.flicore.ui.custom.components

import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.Episode2
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series

/**
 * Receives what happens in a list of content cells. The cells call the click methods; each one
 * hands on to the name its listeners override (home: select..., search: on...Selected/Clicked,
 * springboards: on...Clicked), so every listener overrides only what it handles.
 */
interface ComponentListener {
    // Cell clicks, as the adapters call them
    fun onMediaClick(media: Episode2, position: Int) = selectContent(media, position)
    fun onMediaItemClick(media: Episode2, position: Int) = selectContent(media, position)
    fun onMediaDetailClick(media: Episode2, position: Int) = selectVideo(media, position)
    fun onMediaPositionClick(media: Episode2, position: Int) = selectVideo(media, position)
    fun onSeriesClick(series: Series) = selectSeries(series)
    fun onLiveClick(section: Section) = selectGuide(section)
    fun onLiveItemClick(section: Section) = selectGuide(section)
    fun onViewAllClick(category: EmptyEpisode) = showViewAll(category)
    fun onSeasonClick(seasonIndex: Int) = onSeasonSelected(seasonIndex)
    fun onEpisodeClick(episodeIndex: Int, seasonIndex: Int) = onEpisodeSelected(seasonIndex, episodeIndex)

    fun selectVideo(content: Episode2, position: Int) = selectContent(content, position)
    fun selectContent(content: Episode2, position: Int) = onContentClicked(content, position)
    fun selectSeries(series: Series) = onSeriesClicked(series)
    fun selectGuide(guide: Section) = onGuideSelected(guide)
    fun showViewAll(viewAll: EmptyEpisode) = onViewAllSelected(viewAll)
    fun onGuideSelected(guide: Section) = onSectionClicked(guide)
    fun onViewAllSelected(viewAll: EmptyEpisode) = onViewAllClicked(viewAll)
    fun onScrollProgress(dx: Int, dy: Int) = onScrolled(dx, dy)

    fun onContentClicked(content: Episode2, position: Int) {}
    fun onSeriesClicked(series: Series) {}
    fun onSectionClicked(guide: Section) {}
    fun onViewAllClicked(viewAll: EmptyEpisode) {}
    fun onContentFocused(content: Episode2, position: Int) {}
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
