/*
 * Shows a vertical list of category rows, each containing a horizontal list of content cells. The
 * outer adapter gives each category a featured row when it autoplays and a plain row otherwise.
 * Binding a row sets its height and bottom margin from itemHeights and itemMargins, then puts a
 * new inner adapter and layout manager on the row's nested CustomRecyclerView. ContentAdapter
 * fills each cell by content type and loads images with Ion. For live sections it runs a Handler
 * loop that moves an on-now/on-next pair along the program list. The click listener is copied from
 * the outer adapter to each row holder, then to each inner adapter, then to each cell holder, so
 * it must be set before holders are created.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Handler
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.config.getTheme
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Movie
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.util.DeviceType
import tv.floatleft.flicore.util.DimenUtils
import tv.floatleft.flicore.extensions.delegate.weak
import tv.floatleft.flicore.extensions.inflate
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView
import tv.floatleft.flicore.ui.info.scaledWidth
import java.util.Date
import kotlin.math.roundToInt

/**
 * Adapter for the vertical list: each position is one Category, and all the cell work is done by
 * the nested ContentAdapter that each row installs when bound.
 */
class CategoryAdapter constructor(private var categories: List<Category>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Listener copied into each row holder in onCreateViewHolder. Holders that already exist keep
     * the value they copied, so assign this before the list first lays out.
     */
    var rowDelegate by weak<ComponentListener>(null)

    /**
     * Row height per adapter position; positions past the end reuse the last entry. With [600,
     * 300], position 3 gets 300. Both lists must hold at least one entry before any row binds,
     * since last() throws on an empty list.
     */
    var itemHeights: List<Int> = listOf()
    var itemMargins: List<Int> = listOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds for both view types because FeaturedRowViewHolder extends RowViewHolder.
        val rowHolder = holder as RowViewHolder
        rowHolder.bind(position, categories[position])
    }

    /**
     * The viewType comes from getItemViewType, so autoplay categories get the featured_row layout
     * and the rest get rowlist. If the parent is a CustomRecyclerView, it is handed to the nested
     * list as its vertical container; otherwise that argument is null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == RowType.Featured.ordinal) {
                parent.inflate(AppResources.Layouts.featured_row, attachToRoot = false).also { view ->
                    (parent as? CustomRecyclerView).also {
                        view.findViewById<CustomRecyclerView>(AppResources.Ids.featuredRowContent).setVerticalContainer(it)
                    }
                    val context = parent.context
                    // Pager snapping, which settles on one item at a time, is added everywhere
                    // except on a tablet in landscape, where the featured row scrolls freely.
                    if(!(DeviceType.isTablet(context) && context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                        PagerSnapHelper().attachToRecyclerView(view.findViewById<CustomRecyclerView>(AppResources.Ids.featuredRowContent))
                    }
                }.let { FeaturedRowViewHolder(it) }.apply {
                    // Copies the outer listener now; RowViewHolder.bind later passes it on to the
                    // inner adapter.
                    rowDelegate = this@CategoryAdapter.rowDelegate
                }
            } else {
                parent.inflate(AppResources.Layouts.rowlist, attachToRoot = false).also { view ->
                    (parent as? CustomRecyclerView).also {
                        view.findViewById<CustomRecyclerView>(AppResources.Ids.rowContent).setVerticalContainer(it)
                    }
                }.let { RowViewHolder(it) }.apply {
                    rowDelegate = this@CategoryAdapter.rowDelegate
                }
            }

    override fun getItemCount(): Int = categories.size

    // A row shows up to maxRowItems items; a longer category ends its row with a view-all cell
    private fun rowContent(category: Category): List<ContentItem> {
        val max = getTheme().limit.maxRowItems
        // With maxRowItems 10 and 15 items, the row gets the first 10 plus one EmptyEpisode, so 11
        // cells. A category of exactly 10 items is shown as is, with no view-all cell.
        return if (category.content.size > max) category.content.take(max) + EmptyEpisode.of(category) else category.content
    }

    /**
     * Uses the enum ordinal as the integer view type, which onCreateViewHolder compares against to
     * choose a layout.
     */
    override fun getItemViewType(position: Int): Int = if (categories[position].autoplay) RowType.Featured.ordinal else RowType.Content.ordinal

    enum class RowType {
        Featured, Content
    }

    enum class ViewTag(private val tag: String) {
        ViewAll("view_all"),
        Featured("featured")
    }

    /**
     * Holds one row. The same holder is rebound to other categories, so bind rebuilds the layout
     * manager and the adapter every time.
     */
    open inner class RowViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rowDelegate by weak<ComponentListener>(null)

        var category: Category? = null
        private var contents: List<ContentItem>? = null

        /**
         * The when below checks autoplay before expanded, so a category with both flags gets the
         * featured setup. Only the last branch trims the content through rowContent.
         */
        open fun bind(position: Int, category: Category) {
            this.category = category
            this.contents = category.content

            // Falls back to the last configured height once position goes past the list, as
            // described on itemHeights.
            val height = if (position >= itemHeights.size) itemHeights.last() else itemHeights[position]

            // Builds LinearLayout params from the current ones, keeping their width, with the new
            // height and bottom margin. They are applied only after the inner adapter is set up.
            val params = LinearLayout.LayoutParams(itemView.layoutParams).apply {
                this.height = height
                bottomMargin = if (position >= itemMargins.size) itemMargins.last() else itemMargins[position]
            }

            val contentAdapter: ContentAdapter = when {
                category.autoplay -> itemView.findViewById<CustomRecyclerView>(AppResources.Ids.featuredRowContent).run {
                    layoutManager = FeaturedLayoutManager(itemView.context)

                    (itemView.findViewById<TextView>(AppResources.Ids.featuredRowLabel)).apply { visibility = View.GONE }
                    // Gives the whole content list to the featured adapter with no maxRowItems
                    // trim. The !! throws if content is null.
                    val rowAdapter = FeaturedAdapter(category, category.content!!).also { adapter = it }

                    // Auto-scrolling of the featured row is turned on for every device type except
                    // TV.
                    if (!DeviceType.isTv(itemView.context)) {
                        itemView.findViewById<CustomRecyclerView>(AppResources.Ids.featuredRowContent).setAutoScrollEnabled(true)
                    }

                    // Marks the dot at the new position as focused and all the others as default.
                    // The dots are the children that FeaturedRowViewHolder.bind adds to focusDots,
                    // so the listener does nothing when there are none.
                    itemView.findViewById<CustomRecyclerView>(AppResources.Ids.featuredRowContent).setPositionChangeListener(object: CustomRecyclerView.PositionChangeListener {
                        override fun onPositionChanged(position: Int) {

                            (0 until itemView.findViewById<LinearLayout>(AppResources.Ids.focusDots).childCount).forEach { id ->
                                val dot = itemView.findViewById<LinearLayout>(AppResources.Ids.focusDots).getChildAt(id)
                                Ion.with(itemView.context.applicationContext).load(category.content!![id].featuredCellThumbnail).asBitmap()
                                if( id == position) {
                                    dot?.setBackgroundResource(AppResources.Drawables.focused_dot)
                                } else {
                                    dot?.setBackgroundResource(AppResources.Drawables.default_dot)
                                }
                            }
                        }
                    })

                    (itemView.findViewById<TextView>(AppResources.Ids.featuredRowLabel)).apply { text = category.title }
                    rowAdapter
                }
                // Expanded categories use the live layout and LiveAdapter with the full list.
                // recycleChildrenOnDetach recycles cells when the list leaves the window, so
                // ContentAdapter.onViewRecycled can stop their pending live updates.
                category.expanded -> itemView.findViewById<CustomRecyclerView>(AppResources.Ids.rowContent).run {
                    layoutManager = LiveLayoutManager(itemView.context).apply { recycleChildrenOnDetach = true }

                    (itemView.findViewById<TextView>(AppResources.Ids.rowLabel)).apply { visibility = View.GONE }
                    val rowAdapter = LiveAdapter(category, category.content!!).also { adapter = it }
                    (itemView.findViewById<TextView>(AppResources.Ids.rowLabel)).apply { text = category.title }
                    rowAdapter
                }
                else -> itemView.findViewById<CustomRecyclerView>(AppResources.Ids.rowContent).run {
                    layoutManager = HorizontalLinearLayoutManager(itemView.context)

                    (itemView.findViewById<TextView>(AppResources.Ids.rowLabel)).apply { visibility = View.VISIBLE }
                    val rowAdapter = ContentAdapter(category, rowContent(category)).also { adapter = it }
                    (itemView.findViewById<TextView>(AppResources.Ids.rowLabel)).apply { text = category.title }
                    rowAdapter
                }
            }

            itemView.layoutParams = params
            // Passes the listener to the new inner adapter, which copies it into each cell holder
            // it creates.
            contentAdapter.rowDelegate = rowDelegate
        }
    }

    /**
     * Featured row holder that adds a row of position dots under the carousel. It also resizes the
     * row to fit those dots.
     */
    inner class FeaturedRowViewHolder(itemView: View) : RowViewHolder(itemView) {

        override fun bind(position: Int, category: Category) {
            super.bind(position, category)

            // With no content there are no dots to build, and the sizing below is skipped.
            if (this.category?.content == null) {
                return
            }

            (this.category?.content?.size ?: 0).also { totalDots ->

                itemView.findViewById<LinearLayout>(AppResources.Ids.focusDots).removeAllViews()
                if (totalDots > 1) {
                    val displayMetrics = itemView.resources.displayMetrics
                    val width = displayMetrics.widthPixels
                    // Total dot width is two radii times the item count. With a radius of 8 px and
                    // 12 items that is 192 px, which fits a 1080 px screen, so the dots are shown.
                    val dotWidth = itemView.resources.getDimensionPixelSize(AppResources.Dimens.dot_radius) * 2 * totalDots
                    if (dotWidth < width) {
                        itemView.findViewById<LinearLayout>(AppResources.Ids.focusDots).visibility = View.VISIBLE
                        (0 until totalDots).forEach { index ->
                            val dot = itemView.findViewById<LinearLayout>(AppResources.Ids.focusDots).inflate(AppResources.Layouts.featured_dot, false)
                            // The carousel starts at item 0, so only the first dot begins focused.
                            // The position listener updates the focus after that.
                            if (index == 0) {
                                dot.setBackgroundResource(AppResources.Drawables.focused_dot)
                            }
                            itemView.findViewById<LinearLayout>(AppResources.Ids.focusDots).addView(dot)
                            // Row height is the featured row height plus one dot radius and the
                            // dot container's top and bottom margins. This runs on every loop pass
                            // but assigns the same value each time.
                            itemView.layoutParams = itemView.layoutParams.apply { height = itemView.resources.getDimensionPixelSize(AppResources.Dimens.dot_radius) + itemView.resources.getDimensionPixelSize(AppResources.Dimens.dot_container_top_margin) + itemView.resources.getDimensionPixelSize(AppResources.Dimens.dot_container_bottom_margin) + DimenUtils.featuredRowHeight(itemView.context)}
                        }
                    } else {
                        itemView.findViewById<LinearLayout>(AppResources.Ids.focusDots).visibility = View.GONE
                    }
                }
                // Sets the nested list to the featured row height whatever the number of dots.
                itemView.findViewById<CustomRecyclerView>(AppResources.Ids.featuredRowContent).layoutParams = itemView.findViewById<CustomRecyclerView>(AppResources.Ids.featuredRowContent).layoutParams.apply { height = DimenUtils.featuredRowHeight(itemView.context) }
            }
        }
    }

    /**
     * Uses the featured item layout and the featuredCellThumbnail artwork.
     */
    class FeaturedAdapter(category: Category?, contentList: List<ContentItem>) :
            ContentAdapter(category, AppResources.Layouts.featured_row_item, contentList, true)

    /**
     * Uses the live item layout and, like the featured adapter, the featuredCellThumbnail artwork.
     */
    class LiveAdapter(category: Category?, contentList: List<ContentItem>) :
            ContentAdapter(category, AppResources.Layouts.live_row_item, contentList, true)

    /*
     * Content Adapter and Holder
     */

    open class ContentAdapter(private val category: Category?,
                              private val layoutResId: Int,
                              private val contents: List<ContentItem>,
                              private val useThumbnailArt: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var initialized = false

        /**
         * Plain rows use row_item and the cellThumbnail artwork.
         */
        internal constructor(category: Category?, contents: List<ContentItem>)
                : this(category, AppResources.Layouts.row_item, contents, false)


        /**
         * Copied into each ContentViewHolder at creation. Cell clicks go through the holder's
         * copy, so a null listener makes clicks do nothing.
         */
        var rowDelegate by weak<ComponentListener>(null)

        /**
         * Holders are reused across content types, so pending live updates are cancelled and views
         * reset before the type-specific branch runs. In the when, the first matching branch wins.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ContentViewHolder
            val content = contents[position]
            // Cancels the previous bind's live-update runnables, so an earlier section cannot keep
            // writing into this cell.
            viewHolder.liveUpdates.removeCallbacksAndMessages(null)

            // Puts back the shared defaults that the branches below change: background, overlays,
            // lock and progress width.
            viewHolder.resetViews(viewHolder.itemView)

            when (content) {
                is Series -> {
                    val view = viewHolder.itemView
                    // The accessibility label is a localized type word followed by the title.
                    view.contentDescription = view.context.resources.getString(AppResources.Strings.series_accessibility) + " " + content.title
                    viewHolder.bindImage(view, content)
                    (view.findViewById<TextView>(AppResources.Ids.title)).apply { text = content.title }
                    view.findViewById<TextView>(AppResources.Ids.subtitle)?.apply { text = content.subtitle }

                    // Featured rows take the gradient visibility from an integer resource holding
                    // a View visibility value. Other rows let boolean resources decide whether the
                    // title and subtitle always show.
                    if (content.category.autoplay) {
                        view.findViewById<View>(AppResources.Ids.thumbnailGradient)?.apply { visibility = view.resources.getInteger(AppResources.Integers.featured_row_item_gradient_visibility)}
                    } else {
                        if (view.resources.getBoolean(AppResources.Bools.persistent_series_title)) {
                            (view.findViewById<TextView>(AppResources.Ids.title)).apply { visibility = View.VISIBLE }
                            view.findViewById<View>(AppResources.Ids.thumbnailGradient)?.apply { visibility = view.resources.getInteger(AppResources.Integers.series_row_item_gradient_visibility)}
                        } else {
                            (view.findViewById<TextView>(AppResources.Ids.title)).apply { visibility = View.INVISIBLE }
                            view.findViewById<View>(AppResources.Ids.thumbnailGradient)?.apply { visibility = View.INVISIBLE}
                        }

                        if (view.resources.getBoolean(AppResources.Bools.persistent_series_subtitle)) {
                            view.findViewById<TextView>(AppResources.Ids.subtitle)?.apply { visibility = View.VISIBLE }
                        } else {
                            view.findViewById<TextView>(AppResources.Ids.subtitle)?.apply { visibility = View.GONE }
                        }
                    }

                    // Comparing with true counts a null featured flag as false, which hides the
                    // lock.
                    if(content.featured == true) {
                        (view.findViewById<RelativeLayout>(AppResources.Ids.lock)).apply { visibility = View.VISIBLE }
                    } else {
                        (view.findViewById<RelativeLayout>(AppResources.Ids.lock)).apply { visibility = View.INVISIBLE }
                    }

                    view.setOnClickListener { viewHolder.rowDelegate?.onSeriesClicked(series = content) }
                }
                is EmptyEpisode -> {
                    val view = viewHolder.itemView
                    view.contentDescription = view.context.resources.getString(AppResources.Strings.view_all_accessibility) + " " + content.title
                    // The view-all cell clears the background to transparent and shows its
                    // container in place of the thumbnail and title.
                    view.findViewById<FrameLayout>(AppResources.Ids.thumbnail_container)?.apply { setBackgroundColor(view.resources.getColor(android.R.color.transparent)) }
                    view.findViewById<FrameLayout>(AppResources.Ids.view_all_container)?.apply { visibility = View.VISIBLE }
                    (view.findViewById<ImageView>(AppResources.Ids.thumbnail)).apply { visibility = View.INVISIBLE }
                    (view.findViewById<TextView>(AppResources.Ids.title)).apply { visibility = View.INVISIBLE }
                    // Tags the cell as view-all so code reading the view's tag can tell it apart
                    // from content cells.
                    view.tag = CategoryAdapter.ViewTag.ViewAll
                    view.setOnClickListener { viewHolder.rowDelegate?.onViewAllClicked(viewAll = content) }
                }
                is Section -> {
                    val view = viewHolder.itemView
                    view.contentDescription = view.context.resources.getString(AppResources.Strings.live_item_accessibility) + " " + content.title
                    val section = content as Section
                    viewHolder.bindImage(view, section)

                    // Drives the on-now and on-next panels from the programs' sponsored flags.
                    // Each run treats the first sponsored program as playing now; when the next
                    // one starts, its flag is set and the current one's cleared before the next
                    // run, so that run moves on by one program. The holder's Handler uses the
                    // main looper, and a delay of 0 still runs only after this bind returns.
                    viewHolder.liveUpdates.postDelayed(object: Runnable {
                        // Used as the wait when the next program has a blank startTime.
                        private val delayMillis = 1800000L // Default is 30 minutes.

                        override fun run () {
                            val liveSection = section
                            val programs = liveSection.items
                            // indexOfFirst returns -1 when no program is flagged. Then nowPlaying
                            // is null, and nextIndex is 0, which the check below rejects, so
                            // nothing shows and nothing is rescheduled.
                            val nowIndex = programs.indexOfFirst { it.sponsored }
                            val nextIndex = nowIndex + 1
                            // With 5 programs and the flag on index 2, now is programs[2] and next
                            // is programs[3]. If the flag is on index 4, next is out of range and
                            // becomes null.
                            val nowPlaying = if (nowIndex < programs.size && nowIndex >= 0) programs[nowIndex] else null
                            val onNext = if (nextIndex < programs.size && nextIndex > 0) programs[nextIndex] else null

                            // The panel is hidden first, so it stays hidden on any run without a
                            // current program.
                            viewHolder.itemView.findViewById<LinearLayout>(AppResources.Ids.onNowLayout)?.apply { visibility = View.INVISIBLE }
                            nowPlaying?.also {
                                viewHolder.itemView.findViewById<TextView>(AppResources.Ids.onNowTime)?.apply { text = it.timeBlock }
                                viewHolder.itemView.findViewById<TextView>(AppResources.Ids.onNowTitle)?.apply { text = it.title }
                                viewHolder.itemView.findViewById<TextView>(AppResources.Ids.onNowSubtitle)?.apply { text = it.subtitle }
                                viewHolder.itemView.findViewById<LinearLayout>(AppResources.Ids.onNowLayout)?.apply { visibility = View.VISIBLE }
                            }
                            // The same hide-first rule applies to the next panel. Only a found
                            // next program both shows it and schedules the following run.
                            viewHolder.itemView.findViewById<LinearLayout>(AppResources.Ids.onNextLayout)?.visibility = View.INVISIBLE
                            onNext?.also {
                                viewHolder.itemView.findViewById<TextView>(AppResources.Ids.onNextTime)?.text = it.timeBlock
                                viewHolder.itemView.findViewById<TextView>(AppResources.Ids.onNextTitle)?.text = it.title
                                viewHolder.itemView.findViewById<TextView>(AppResources.Ids.onNextSubtitle)?.text = it.subtitle
                                viewHolder.itemView.findViewById<LinearLayout>(AppResources.Ids.onNextLayout)?.visibility = View.VISIBLE
                                // Reschedules only while a next program exists. startTime is read
                                // as epoch milliseconds, for example now + 600000 gives a 10
                                // minute wait. A past start gives a negative delay, which the
                                // Handler runs at once. A non-numeric startTime throws
                                // NumberFormatException.
                                // When it starts, the flag moves on to it in the shared Section
                                // data, so a later bind of the same section shows it as on now.
                                viewHolder.liveUpdates.postDelayed({ programs[nowIndex].sponsored = false; programs[nextIndex].sponsored = true; run() }, if (it.startTime.isNotBlank()) (it.startTime.toLong()- Date().time) else {
                                    delayMillis
                                })
                            }
                        }
                    }, 0)

                    // A section with a featured thumbnail has it bound and the thumbnail
                    // background cleared to transparent.
                    if (section.featuredCellThumbnail.isNotBlank()) {
                        viewHolder.bindImage(view, section)
                        view.findViewById<ImageView>(AppResources.Ids.thumbnail).apply { setBackgroundColor(view.resources.getColor(android.R.color.transparent)) }
                    }
                    // A section click sends the whole section, not a single program, to the
                    // listener.
                    view.setOnClickListener { viewHolder.rowDelegate?.onSectionClicked(section) }
                }
                is MediaItem -> {
                    val view = viewHolder.itemView
                    view.contentDescription = view.context.resources.getString(AppResources.Strings.media_item_accessibility) + " " + content.title

                    val media = content
                    // Live cells set only the image, the lock and the click. Title, subtitle
                    // and progress are left as resetViews or an earlier bind set them.
                    if (media.isLive) {
                        if (media.featuredCellThumbnail.isNotBlank()) {
                            viewHolder.bindImage(view, media)
                            view.findViewById<ImageView>(AppResources.Ids.thumbnail).apply { setBackgroundColor(view.resources.getColor(android.R.color.transparent)) }
                        }
                        if(media.featured) {
                            view.findViewById<RelativeLayout>(AppResources.Ids.lock).apply { visibility = View.VISIBLE }
                        } else {
                            view.findViewById<RelativeLayout>(AppResources.Ids.lock).apply { visibility = View.INVISIBLE }
                        }
                        // A live item click calls selectVideo with the holder's current adapter
                        // position. Non-live items call onContentClicked instead.
                        view.setOnClickListener { viewHolder.rowDelegate?.selectVideo(media, viewHolder.adapterPosition) }
                    } else {
                        viewHolder.bindImage(view, media)
                        view.findViewById<TextView>(AppResources.Ids.title).apply { text = media.title }
                        view.findViewById<TextView>(AppResources.Ids.subtitle)?.apply { text = media.subtitle }

                        if (media.category.autoplay) {
                            view.findViewById<View>(AppResources.Ids.thumbnailGradient)?.apply { visibility = view.resources.getInteger(AppResources.Integers.featured_row_item_gradient_visibility) }
                        } else {
                            if (view.resources.getBoolean(AppResources.Bools.persistent_title)) {
                                view.findViewById<TextView>(AppResources.Ids.title).apply { visibility = View.VISIBLE }
                                view.findViewById<View>(AppResources.Ids.thumbnailGradient)?.apply { visibility = view.resources.getInteger(AppResources.Integers.media_row_item_gradient_visibility) }
                            } else {
                                view.findViewById<TextView>(AppResources.Ids.title).apply { visibility = View.INVISIBLE }
                                view.findViewById<View>(AppResources.Ids.thumbnailGradient)?.apply { visibility = View.INVISIBLE }
                            }

                            if (view.resources.getBoolean(AppResources.Bools.persistent_subtitle)) {
                                view.findViewById<TextView>(AppResources.Ids.subtitle)?.apply { visibility = View.VISIBLE }
                            } else {
                                view.findViewById<TextView>(AppResources.Ids.subtitle)?.apply { visibility = View.GONE }
                            }
                        }

                        // The episode label shows only for a Movie with a non-blank episodeNumber.
                        // It also turns the gradient visible, overriding the choice made above.
                        if (media is Movie && !media.episodeNumber.isNullOrBlank()) {
                            (view.findViewById<TextView>(AppResources.Ids.episodeNumber)).apply { text = "Episode ${media.episodeNumber}"
                            }.apply {
                                (view.findViewById<TextView>(AppResources.Ids.episodeNumber)).apply { visibility = View.VISIBLE }
                                view.findViewById<View>(AppResources.Ids.thumbnailGradient)?.apply { visibility = View.VISIBLE }
                            }
                        }

                        (view.findViewById<View>(AppResources.Ids.progressBar))?.also {
                            // The progress bar width comes from scaledWidth for this item.
                            // resetViews sets it back to 0 on every bind.
                            it.layoutParams?.apply { width = scaledWidth(view, media) }
                        }

                        if(media.featured) {
                            view.findViewById<RelativeLayout>(AppResources.Ids.lock).apply { visibility = View.VISIBLE }
                        } else {
                            view.findViewById<RelativeLayout>(AppResources.Ids.lock).apply { visibility = View.INVISIBLE }
                        }
                        view.setOnClickListener{ viewHolder.rowDelegate?.onContentClicked(media, viewHolder.adapterPosition) }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflates the layout passed to the constructor, so one holder class serves the
            // featured, live and plain layouts.
            val view = parent.inflate(layoutResId, false)
            return ContentViewHolder(view).apply { rowDelegate = this@ContentAdapter.rowDelegate }.also {

                val tv = view.findViewById<TextView>(AppResources.Ids.subtitle)
                val lp = tv?.layoutParams
                // The subtitle width is fixed at 34% of the screen width. On a 1080 px screen that
                // is 367.2, which rounds to 367 px.
                val width = view.context.resources.displayMetrics.widthPixels * 0.34f
                lp?.width = width.roundToInt()
                view.findViewById<TextView>(AppResources.Ids.subtitle)?.layoutParams = lp
            }
        }

        override fun getItemCount(): Int {
            return contents.size
        }

        /**
         * Stops pending live updates when a cell is recycled, so no runnable keeps rescheduling
         * for a cell that is no longer shown.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            (holder as ContentViewHolder).liveUpdates.removeCallbacksAndMessages(null)
        }

        /**
         * Called each time a row's bind sets this adapter on the nested list. It sets that list's
         * leading inset and scroll anchor.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)

            // Featured rows use their own left offset dimension. If the resources are null, the
            // offset is 0.
            val leftOffset: Int = (if (category?.autoplay == true) {
                recyclerView.resources?.getDimensionPixelOffset(AppResources.Dimens.featured_row_left_offset)
            } else {
                recyclerView.resources?.getDimensionPixelOffset(AppResources.Dimens.row_left_offset)
            }) ?: 0

            recyclerView.run {
                // Adds the spacing only when the list has no decorations yet. Without this check,
                // every rebind of a row would stack another inset.
                if (itemDecorationCount == 0) {
                    addItemDecoration(SpacingDecoration(leftOffset))
                }
                (this as? CustomRecyclerView)?.setLeftScrollAnchor(leftOffset)
            }
        }

        /**
         * Adds left spacing before the first cell only, so the row starts indented while the other
         * cells sit flush.
         */
        protected class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // With spacing 48, the cell at adapter position 0 gets a 48 px left offset. Every
                // other cell keeps the default offsets.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect?.also { it.set(spacing, 0, 0, 0) }
                }
            }
        }

        inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Set from the adapter's listener when the holder is created and read by every click
             * handler bound on this cell.
             */
            var rowDelegate by weak<ComponentListener>(null)
            // Runs a live cell's on-now/on-next updates
            val liveUpdates = Handler()

            /**
             * Sets the thumbnail background to the default cell colour, shows the thumbnail, hides
             * the overlays, episode label and lock, and sets the progress width to zero. Title,
             * subtitle, content description and tag are left as they were.
             */
            fun resetViews(view: View) {

                val bgResource = view.resources.getColor(AppResources.Colors.default_cell_bg)

                view.findViewById<FrameLayout>(AppResources.Ids.thumbnail_container)?.apply  { setBackgroundColor(bgResource) }
                view.findViewById<FrameLayout>(AppResources.Ids.view_all_container)?.apply  { visibility = View.INVISIBLE }
                view.findViewById<TextView>(AppResources.Ids.episodeNumber)?.apply  { visibility = View.INVISIBLE }
                view.findViewById<View>(AppResources.Ids.thumbnailGradient)?.apply  { visibility = View.INVISIBLE }
                view.findViewById<ImageView>(AppResources.Ids.thumbnail)?.apply  { visibility = View.VISIBLE }
                view.findViewById<RelativeLayout>(AppResources.Ids.lock)?.apply  { visibility = View.INVISIBLE }
                (view.findViewById<View>(AppResources.Ids.progressBar))?.also { it.layoutParams?.apply { width = 0 }}
            }

            /**
             * Adapters built with useThumbnailArt load featuredCellThumbnail, and plain ones load
             * cellThumbnail. Either way the image fades in, and the missing-image placeholder is
             * shown if loading fails.
             */
            fun bindImage(view: View, content: ContentItem) {
                val defaultImage = view.resources.getDrawable(AppResources.Drawables.missing_image_placeholder)
                if (useThumbnailArt) {
                    (Ion.with(view.findViewById<ImageView>(AppResources.Ids.thumbnail))
                            .error(defaultImage) as Builders.IV.F<*>).fadeIn(true).load(content.featuredCellThumbnail)
                } else {
                    (Ion.with(view.findViewById<ImageView>(AppResources.Ids.thumbnail))
                            .error(defaultImage) as Builders.IV.F<*>).fadeIn(true).load(content.cellThumbnail)
                }
            }
        }
    }
}
