/*
 * Feeds a pinned-section ListView with a series springboard: four fixed header rows (poster,
 * title, description, season tabs), then one row per episode of the selected season, or one per
 * standalone media item when the selected index has no season. getCount, getItemViewType, getView
 * and getItem share one position scheme: positions 0–3 equal the ItemType indexes, and any later
 * position maps to episode index position minus HEADER_COUNT. selectedSeason is the shared state.
 * Season tab clicks change it and report the change to the ComponentListener, and the row count
 * and episode cells read it on the next layout pass. The poster and description rows are built
 * once and reused, while the other rows are inflated on every call.
 */
package tv.floatleft.flicore.ui.springboard.series.view.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.koushikdutta.ion.Ion
import de.halfbit.pinnedsection.PinnedSectionListView
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.config.getTheme
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Season
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.info.scaledWidth
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.springboard.series.view.components.SeriesEpisodeCell

/**
 * An adapter class that creates the required views for the Series springboard.  it uses the pinned section list view
 * so that the title becomes pinned to the top of the view when scrolling.
 */
class SeriesAdapter(
    private val context: Context?,
    private val series: Series,
    private val listener: ComponentListener?
) :
    BaseAdapter(), PinnedSectionListView.PinnedSectionListAdapter {
    private val inflater: LayoutInflater
    /**
     * Index into series.seasons; 0 selects the first season, and an index past the end makes the
     * adapter fall back to standalone media.
     */
    private var selectedSeason: Int = 0
    /**
     * Holds the most recently inflated title row so isItemViewTypePinned can swap its background
     * between the pinned and unpinned drawables.
     */
    private var titleView: ViewGroup? = null
    private var descriptionView: ViewGroup? = null
    private var seasonListView: ViewGroup? = null
    /**
     * Cached on first use so the poster row is inflated and its image is requested only once.
     */
    private var thumbnailView: ImageView? = null
    /**
     * Toggled inside isItemViewTypePinned depending on which view types the list queries, and used
     * there to choose the title background.
     */
    private var pinned: Boolean = false
    /**
     * Copied onto each episode cell in getView.
     */
    private var categoryTitle: String? = null

    /**
     * Each index is both a header row's list position and its view type value; EPISODE (4) covers
     * every position from HEADER_COUNT onward.
     */
    private enum class ItemType private constructor(val index: Int) {
        THUMBNAIL(0), TITLE(1), DESCRIPTION(2), SEASON_LIST(3), EPISODE(4)
    }

    /**
     * Create a new SeriesAdapter object
     * @param context - the current context
     * @param series - the series resource to be displayed
     * @param listener - a callback listener once a season or episode is clicked
     */
    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * Example: if the selected season has 10 episodes, the count is 4 + 10 = 14. With no season at
     * that index and 3 standalone media items it is 7, and with neither it stays 4, so only the
     * headers show.
     */
    override fun getCount(): Int {
        var count = HEADER_COUNT
        // A bounds check on the seasons list comes before getSeason, so an out-of-range
        // selectedSeason leads to the standalone-media branch.
        val season = if (series.seasons.size > selectedSeason) series.getSeason(selectedSeason) else null
        if (season != null) {
            count += season.episodes.size
        } else if (series.hasStandaloneMedia()) {
            count += series.media.size
        }
        return count
    }

    /**
     * Returns 5: one type for each of the four header rows, plus the shared episode type.
     */
    override fun getViewTypeCount(): Int {
        return HEADER_COUNT + 1
    }

    /**
     * Only TITLE (1) is reported as pinnable, but each query also updates the title background and
     * the pinned flag. The background reflects the flag as it stood before this call.
     */
    override fun isItemViewTypePinned(viewType: Int): Boolean {
        val pinnedViewIndex = ItemType.TITLE.index
        val isPinnable = viewType == pinnedViewIndex
        if (pinned) {
            if (titleView != null) {
                val selConfig = context?.resources?.getDrawable(AppResources.Drawables.pinned_background)
                titleView!!.background = selConfig
            }
            // A query for THUMBNAIL (0), the only type below TITLE, clears the pinned state.
            if (viewType < pinnedViewIndex) {
                pinned = false
            }
        } else {
            if (titleView != null) {
                val normalConfig = context?.resources?.getDrawable(AppResources.Drawables.unpinned_background)
                titleView!!.background = normalConfig
            }
            // A query for DESCRIPTION, SEASON_LIST or EPISODE (all above TITLE) sets the pinned
            // state.
            if (viewType > pinnedViewIndex) {
                pinned = true
            }
        }
        return isPinnable
    }

    /**
     * Positions 0–3 map to their own header type because the enum indexes equal those positions;
     * every other position, such as 7, is EPISODE.
     */
    override fun getItemViewType(position: Int): Int {
        var typeInt = ItemType.EPISODE.index
        if (position == ItemType.THUMBNAIL.index) {
            typeInt = ItemType.THUMBNAIL.index
        } else if (position == ItemType.TITLE.index) {
            typeInt = ItemType.TITLE.index
        } else if (position == ItemType.DESCRIPTION.index) {
            typeInt = ItemType.DESCRIPTION.index
        } else if (position == ItemType.SEASON_LIST.index) {
            typeInt = ItemType.SEASON_LIST.index
        }
        return typeInt
    }

    /**
     * The recycled convertView is never reused. Each branch returns either a cached header view or
     * a freshly inflated one.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (position == ItemType.THUMBNAIL.index) {
            // The first call inflates the poster and starts an Ion image load from
            // springboardPoster; later calls return the same ImageView.
            if (thumbnailView == null) {
                convertView = inflater.inflate(AppResources.Layouts.series_springboard_thumbnail, parent, false)
                thumbnailView = convertView as ImageView
                Ion.with(thumbnailView)
                    .load(series.springboardPoster)
            } else {
                convertView = thumbnailView
            }
        } else if (position == ItemType.TITLE.index) {
            // The title row is re-inflated on every call and replaces titleView, so the pinned
            // background logic always targets the newest instance.
            convertView = inflater.inflate(AppResources.Layouts.series_springboard_title, parent, false)
            titleView = convertView as ViewGroup
            if (titleView != null) {
                // A non-null originalTitle is treated as an image source and loaded into
                // title_image, with the text title as its content description. Otherwise the plain
                // text title is shown.
                val titleText = titleView?.findViewById(AppResources.Ids.title_txt) as TextView?
                val titleImage = titleView?.findViewById(AppResources.Ids.title_image) as ImageView?
                if (series.originalTitle != null) {
                    Ion.with(titleImage)
                        .load(series.originalTitle)
                    titleImage?.contentDescription = series.title
                    titleText?.visibility = View.GONE
                    titleImage?.visibility = View.VISIBLE
                } else {
                    titleText?.text = series.title
                    // The typeface style comes from an integer resource and defaults to 0 when the
                    // context is null.
                    val typefaceStyle =
                        context?.resources?.getInteger(AppResources.Integers.series_title_typeface_style) ?: 0
                    titleText?.typeface = Typeface.defaultFromStyle(typefaceStyle)
                    titleText?.visibility = View.VISIBLE
                    titleImage?.visibility = View.GONE
                }
            }
        } else if (position == ItemType.DESCRIPTION.index) {
            // Built only once; later calls return the cached descriptionView, so expand or
            // collapse state survives scrolling.
            if (descriptionView == null) {
                convertView = inflater.inflate(AppResources.Layouts.series_springboard_description, parent, false)
                descriptionView = convertView as ViewGroup
                if (descriptionView != null) {
                    val descriptionTextView =
                        descriptionView!!.findViewById(AppResources.Ids.description_txt) as TextView
                    val collapsedLines: Int =
                        getTheme().lines.default
                    // A negative theme max means no limit, so expanded mode uses Integer.MAX_VALUE
                    // lines.
                    var expandedLines: Int =
                        if (getTheme().lines.max >= 0) getTheme().lines.max else Integer.MAX_VALUE
                    descriptionTextView.text = series.description
                    val expandButton = descriptionView!!.findViewById<View>(AppResources.Ids.expand_btn)
                    descriptionTextView.maxLines = collapsedLines
                    // Posted rather than run directly, so the check happens after layout, when
                    // lineCount and the text layout reflect collapsedLines.
                    descriptionTextView.post(ExpandRunnable(descriptionTextView, collapsedLines, expandButton, expandedLines, this))
                }
            }
            convertView = descriptionView
        } else if (position == ItemType.SEASON_LIST.index) {
            // Re-inflated on each call, and the season tabs are rebuilt from scratch, so the
            // highlight always follows the current selectedSeason.
            convertView = inflater.inflate(AppResources.Layouts.series_springboard_season_list, parent, false)
            seasonListView = convertView as ViewGroup
            if (seasonListView != null) {
                val topLine = seasonListView!!.findViewById<View>(AppResources.Ids.season_top_line)
                val scrollView =
                    seasonListView!!.findViewById(AppResources.Ids.season_scroll_view) as HorizontalScrollView
                // With standalone media, the divider and the season scroller are hidden and no
                // tabs are created.
                if (series.hasStandaloneMedia()) {
                    topLine.visibility = View.GONE
                    scrollView.visibility = View.GONE
                } else {
                    topLine.visibility = View.VISIBLE
                    scrollView.visibility = View.VISIBLE
                    val content = seasonListView!!.findViewById(AppResources.Ids.season_content) as LinearLayout
                    val normalColor =
                        Color.parseColor(context?.resources?.getString(AppResources.Strings.normal_season))
                    // A non-null parentTitle supplies the selected-tab colour string; otherwise
                    // the selected_season resource does. Either value goes through
                    // Color.parseColor.
                    val selColor = if (series.parentTitle != null)
                        series.parentTitle
                    else
                        context?.resources?.getString(AppResources.Strings.selected_season)
                    val selectedColor = Color.parseColor(selColor)
                    val numSeasons = series.seasons.size
                    for (i in 0..numSeasons - 1) {
                        val season = series.getSeason(i)
                        // Inflated with no parent, so the cell gets its layout params when
                        // content.addView adds it.
                        val view = inflater.inflate(AppResources.Layouts.series_springboard_season_cell, null, false)
                        val seasonView = view as TextView
                        if (season != null) {
                            seasonView.text = season.title.toUpperCase()
                        }
                        // Each tab captures its own index, so clicking the tab for season 2 passes
                        // 2 to SeasonClickListener.
                        seasonView.setOnClickListener(SeasonClickListener(i, this))
                        if (i == selectedSeason) {
                            seasonView.setTextColor(selectedColor)
                            val typefaceStyle =
                                context?.resources?.getInteger(AppResources.Integers.selected_season_typeface_style) ?: 0
                            seasonView.typeface = Typeface.defaultFromStyle(typefaceStyle)
                        } else {
                            seasonView.setTextColor(normalColor)
                            val typefaceStyle =
                                context?.resources?.getInteger(AppResources.Integers.normal_season_typeface_style) ?: 0
                            seasonView.typeface = Typeface.defaultFromStyle(typefaceStyle)
                        }
                        content.addView(seasonView)
                    }
                }
            }
            convertView = seasonListView
        } else {
            // Example: position 6 gives episodeIndex 2, the third episode of the selected season
            // or the third standalone media item.
            val episodeIndex = position - HEADER_COUNT
            val episodeCell = inflater.inflate(AppResources.Layouts.series_springboard_episode_cell, parent, false)
            val cell = episodeCell as SeriesEpisodeCell
            val season = if (series.seasons.size > selectedSeason) series.seasons.get(selectedSeason) else null
            var episode: MediaItem? = null
            if (season != null) {
                // If the index is past the season's episode list, episode stays null. The cell
                // then gets a null episode, and the progress and lock setup below is skipped.
                if (season.episodes.size > episodeIndex) {
                    episode = season.episodes.get(episodeIndex)
                }
                cell.season = season
            } else {
                episode = series.media.get(episodeIndex)
            }
            cell.setEpisode(episode)
            cell.setEpisodeIndex(episodeIndex)
            cell.setViewPosition(HEADER_COUNT + episodeIndex)
            cell.categoryTitle = categoryTitle
            if (episode != null) {
                val progressBar = cell.findViewById<View>(AppResources.Ids.progressBar)
                val progressParams = progressBar.layoutParams
                val thumbContainer = cell.findViewById(AppResources.Ids.thumbnail_container) as FrameLayout
                // The progress bar width is computed by scaledWidth from the thumbnail container
                // and the episode.
                progressParams.width = scaledWidth(thumbContainer, episode)
            }
            // Episodes that require auth show the lock overlay. All other cells use INVISIBLE
            // rather than GONE, so the overlay still takes up its layout space.
            if (episode != null && episode.videoInfo.requiresAuth) {
                val lockedOverlay = (cell.findViewById(AppResources.Ids.lock) as RelativeLayout)
                lockedOverlay.visibility = View.VISIBLE
            } else {
                val lockedOverlay = (cell.findViewById(AppResources.Ids.lock) as RelativeLayout)
                lockedOverlay.visibility = View.INVISIBLE
            }
            val container = cell.findViewById(AppResources.Ids.thumbnail_container) as FrameLayout
            // The click target is the thumbnail container, not the whole cell. It records the
            // episode index and whether a season exists.
            container.setOnClickListener(EpisodeClickListener(this, episodeIndex, season))
            convertView = cell
        }
        return convertView!!
    }

    /**
     * Returns the data behind each row. Episode rows resolve only through the selected season, so
     * with no season at that index the result is null.
     */
    override fun getItem(position: Int): Any? {
        var item: Any? = null
        if (position == ItemType.THUMBNAIL.index) {
            item = series.springboardPoster
        } else if (position == ItemType.TITLE.index) {
            item = series.title
        } else if (position == ItemType.DESCRIPTION.index) {
            item = series.description
        } else if (position == ItemType.SEASON_LIST.index) {
            item = series.seasons
        } else {
            val episodeIndex = position - HEADER_COUNT
            val season = if (series.seasons.size > selectedSeason) series.getSeason(selectedSeason) else null
            if (season != null && season.episodes.size > episodeIndex) {
                item = season.episodes.get(episodeIndex)
            }
        }
        return item
    }

    override fun getItemId(position: Int): Long {
        return 1
    }

    /**
     * Handles a season tab click: it changes selectedSeason and notifies the listener only when
     * the index differs, so tapping the active tab does nothing. The new selection shows once the
     * list asks the adapter again.
     */
    private class SeasonClickListener(private val index: Int, private val adapter: SeriesAdapter) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (adapter.selectedSeason != index) {
                adapter.selectedSeason = index
                if (adapter.listener != null) {
                    adapter.listener.onSeasonSelected(index)
                }
            }
        }
    }

    private class EpisodeClickListener(
        private val adapter: SeriesAdapter,
        private val index: Int,
        private val season: Season?
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val listener = adapter.listener
            // Reads selectedSeason at click time and sends 0 when the cell had no season. Example:
            // third episode of season 1 → onEpisodeSelected(1, 2).
            listener?.onEpisodeSelected(if (season != null) adapter.selectedSeason else 0, index)
        }
    }

    /**
     * Runs after the description's first layout and decides whether the text is truncated enough
     * to offer an expand toggle.
     */
    private class ExpandRunnable constructor(
        private val textView: TextView,
        private val collapsedLines: Int,
        private val expandButton: View,
        private val expandedLines: Int,
        private val adapter: SeriesAdapter
    ) : Runnable {
        override fun run() {
            // The text counts as truncated only when it fills exactly collapsedLines and the last
            // visible line (index collapsedLines - 1) has ellipsized characters. Otherwise the
            // expand button is hidden and no toggle is attached.
            if (textView.lineCount == collapsedLines && textView.layout.getEllipsisCount(collapsedLines - 1) > 0) {
                expandButton.visibility = View.VISIBLE
                textView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Tapping the text flips maxLines between collapsedLines and
                        // expandedLines, and swaps the button's background and accessibility label
                        // to match. The button is looked up again through descriptionView.
                        if (textView.maxLines == collapsedLines) {
                            textView.maxLines = expandedLines
                            if (adapter.descriptionView != null) {
                                val expand = adapter.descriptionView!!.findViewById<View>(AppResources.Ids.expand_btn)
                                expand?.setBackgroundResource(AppResources.Buttons.min_button)
                                expand?.contentDescription =
                                    adapter.context?.resources?.getString(AppResources.Labels.minimize)
                            }
                        } else {
                            textView.maxLines = collapsedLines
                            if (adapter.descriptionView != null) {
                                val expand = adapter.descriptionView!!.findViewById<View>(AppResources.Ids.expand_btn)
                                expand?.setBackgroundResource(AppResources.Drawables.more_caret)
                                expand?.contentDescription =
                                    adapter.context?.resources?.getString(AppResources.Labels.maximize)
                            }
                        }
                    }
                })
            } else {
                expandButton.visibility = View.GONE
            }
        }

    }

    companion object {
        /**
         * Number of fixed header rows before the first episode row; it must match the four header
         * ItemType entries.
         */
        private val HEADER_COUNT = 4
    }
}
