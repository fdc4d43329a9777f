/*
 * Builds a vertical list of category rows. Each category becomes either a featured row or a
 * content row: a featured row is a horizontal strip of items with position dots, and a content row
 * is a grid. CategoryRowAdapter picks the view type from Category.autoplay and inflates the
 * matching layout in onCreateViewHolder, handing its delegate and gridDelegate to each holder. The
 * holders' bind sets the row's height and bottom margin and attaches a nested adapter. Featured
 * strips use FeaturedRowAdapter, a ContentRowAdapter that binds each ContentItem by its concrete
 * type and reports clicks to the ComponentListener. Set rowHeights, rowBottomMargins and the
 * delegates before rows are created and bound.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.content.res.Configuration
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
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
import kotlin.math.roundToInt
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Movie
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.extensions.delegate.LazyFactory
import tv.floatleft.flicore.extensions.inflate
import tv.floatleft.flicore.util.DeviceType
import tv.floatleft.flicore.util.DimenUtils
import tv.floatleft.flicore.ui.custom.CustomListener
import tv.floatleft.flicore.ui.custom.components.ComponentListener
import tv.floatleft.flicore.ui.custom.components.CustomGridRecyclerView
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView
import tv.floatleft.flicore.ui.info.scaledWidth

 /**
  * Outer adapter with one row per Category, in list order; nested row adapters are built per bind.
  */
 open class CategoryRowAdapter (categories: List<Category>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by position in onBindViewHolder, getItemCount and getItemViewType, so all three see the
     * same list.
     */
    private var categories: List<Category> = categories
    /**
     * Copied into each holder when it is created, so a later change here reaches only holders
     * created afterwards.
     */
    var delegate by LazyFactory.create<ComponentListener?>(null)
    /**
     * Passed on to grid rows; a grid row gets a CategoryGridAdapter only while this is non-null.
     */
    var gridDelegate by LazyFactory.create<CustomListener?>(null)
    /**
     * Row height per adapter position; positions past the end reuse the last entry, so the list
     * needs at least one entry once any row binds.
     */
    var rowHeights: List<Int> = listOf()
    /**
     * Bottom margin per adapter position, with the same last-entry fallback as rowHeights; it too
     * must not be empty when rows bind.
     */
    var rowBottomMargins: List<Int> = listOf()

    /**
     * The ordinals serve as the integer view types passed between getItemViewType and
     * onCreateViewHolder.
     */
    enum class ViewType {Featured, Content}

    companion object {}

    /**
     * The cast holds because onCreateViewHolder only ever returns CategoryViewHolder or its
     * FeaturedViewHolder subclass.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cHolder = holder as CategoryViewHolder
        cHolder.bind(position, categories[position])
    }

    /**
     * Featured view types get the featured_row layout and a FeaturedViewHolder; every other type
     * gets the grid layout and a plain CategoryViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: CategoryViewHolder
        if (viewType == ViewType.Featured.ordinal) {
            val v = parent.inflate(R.layout.featured_row, false)
            // Gives the inner strip the outer list as its vertical container, or null when the
            // parent is not a CustomRecyclerView.
            v.findViewById<CustomRecyclerView>(R.id.featuredRowContent).setVerticalContainer(parent as? CustomRecyclerView)
            val context = parent.context
            // Tablets in landscape scroll freely, everything else snaps page by page
            if (!(DeviceType.isTablet(context) && context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                // Attached once per created view, so a recycled featured row keeps its snapping; a
                // PagerSnapHelper settles on one item per fling.
                val snapHelper = PagerSnapHelper()
                snapHelper.attachToRecyclerView(v.findViewById(R.id.featuredRowContent))
            }
            // Both delegates are copied in here; bind later hands delegate on to the nested
            // FeaturedRowAdapter.
            val featuredHolder = FeaturedViewHolder(v)
            featuredHolder.delegate = delegate
            featuredHolder.gridDelegate = gridDelegate
            holder = featuredHolder
        }
        else {
            // Non-autoplay categories get the grid layout, which bind fills through the
            // gridContent list.
            val v = parent.inflate(R.layout.grid, false)
            holder = CategoryViewHolder(v)
            holder.delegate = delegate
            holder.gridDelegate = gridDelegate
        }
        return holder
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Autoplay categories map to Featured and all others to Content, the same test bind uses to
     * choose its branch, so the layout and the bind code always match.
     */
    override fun getItemViewType(position: Int): Int {
        val autoplay = categories[position].autoplay
        if (autoplay) return CategoryRowAdapter.ViewType.Featured.ordinal
        return CategoryRowAdapter.ViewType.Content.ordinal
    }

    /**
     * Binds one category row: it applies the per-position size and margin and builds the nested
     * adapter for either the featured strip or the grid.
     */
    open inner class CategoryViewHolder(protected val view: View) : RecyclerView.ViewHolder(view) {
        var delegate by LazyFactory.create<ComponentListener?>(null)
        var gridDelegate by LazyFactory.create<CustomListener?>(null)
        var category: Category? = null
        private var contents: List<ContentItem>? = null

        /**
         * The layout params are built from the view's current params at the start, but assigned
         * only as the last step, after the row's content is wired.
         */
        open fun bind(position: Int, category: Category) {
            this.category = category
            this.contents = category.content
            // Example: with rowHeights [400, 300] the row at position 0 gets 400, position 1 gets
            // 300, and position 5 falls back to 300.
            val rowHeight = if (position >= rowHeights.size) rowHeights.last() else rowHeights[position]
            // A copy of the current params as LinearLayout.LayoutParams, so changing the height
            // and margin does not touch the view until the final assignment.
            val margins = LinearLayout.LayoutParams(view.layoutParams)
            margins.height = rowHeight
            margins.bottomMargin = if (position >= rowBottomMargins.size) rowBottomMargins.last() else rowBottomMargins[position]
            // This branch relies on the view coming from featured_row, which holds
            // featuredRowContent, featuredRowLabel and focusDots.
            if (category.autoplay) {
                // A new layout manager and adapter are set on every bind, so a recycled row shows
                // only the new category's items.
                val linearLayoutManager = FeaturedLayoutManager(view.context)
                view.findViewById<CustomRecyclerView>(R.id.featuredRowContent).layoutManager = linearLayoutManager
                val label = view.findViewById<TextView>(R.id.featuredRowLabel)
                label.visibility = View.GONE
                // The strip's item adapter receives the holder's delegate, so clicks on featured
                // items reach the same ComponentListener.
                val rowAdapter = FeaturedRowAdapter(category, category.content)
                rowAdapter.delegate = delegate
                view.findViewById<CustomRecyclerView>(R.id.featuredRowContent).adapter = rowAdapter
                // Auto-scroll is turned on for every device type except TV.
                if (!DeviceType.isTv(view.context)) view.findViewById<CustomRecyclerView>(R.id.featuredRowContent).setAutoScrollEnabled(true)
                // On each position change of the strip, the dot at that index gets focused_dot and
                // every other dot gets default_dot.
                view.findViewById<CustomRecyclerView>(R.id.featuredRowContent).setPositionChangeListener(object: CustomRecyclerView.PositionChangeListener {
                    override fun onPositionChanged(position: Int) {
                        val dots = view.findViewById<LinearLayout>(R.id.focusDots)
                        val size = dots.childCount
                        // Loops over the dots that exist, so when bind added no dots, nothing is
                        // highlighted.
                        for (i in 0 until size) {
                            val dot = view.findViewById<LinearLayout>(R.id.focusDots).getChildAt(i)
                            Ion.with(view.context.applicationContext)
                                    .load(category.content[i].featuredCellThumbnail)
                                    .asBitmap()

                            if (i == position) {
                                dot?.setBackgroundResource(R.drawable.focused_dot)
                            } else {
                                dot?.setBackgroundResource(R.drawable.default_dot)
                            }
                        }
                    }
                })
                // The label text is set even though the label was hidden above.
                val labelText = view.findViewById<TextView>(R.id.featuredRowLabel)
                val labelString = category.title
                labelText.text = labelString
            }
            else {
                // The column count comes from R.integer.columns, or 2 when no Resources object is
                // returned; the grid view and its GridLayoutManager both use this value.
                view.findViewById<CustomGridRecyclerView>(R.id.gridContent)
                        .setColumns(view.context.resources?.getInteger(R.integer.columns) ?: 2)
                val layout = view.findViewById<CustomGridRecyclerView>(R.id.gridContent) as RecyclerView
                // The grid lays out vertically; items fill each row of columns before moving to
                // the next.
                val layoutManager = GridLayoutManager(view.context, view.context.resources?.getInteger(R.integer.columns) ?: 2, RecyclerView.VERTICAL, false)
                layout.layoutManager = layoutManager
                val label = view.findViewById<TextView>(R.id.gridLabel)
                label.visibility = View.VISIBLE
                // When gridDelegate is null no adapter is assigned, so a recycled grid keeps
                // whatever adapter it already had.
                if (gridDelegate != null) {
                    val rowAdapter = CategoryGridAdapter(category, gridDelegate!!)
                    view.findViewById<CustomGridRecyclerView>(R.id.gridContent).adapter = rowAdapter
                }
                view.findViewById<TextView>(R.id.gridLabel).text = category.title

            }
            // Applied last, so the height and bottom margin from rowHeights and rowBottomMargins
            // replace the params of any earlier bind.
            view.layoutParams = margins
        }
    }

    /**
     * Holder for autoplay rows: it runs the shared bind, then builds one position dot per item and
     * sizes the row and the inner strip.
     */
    inner class FeaturedViewHolder(view: View) : CategoryViewHolder(view) {

        override fun bind(position: Int, category: Category) {
            super.bind(position, category)
            // Returns early when the category has no content list, leaving the dots and heights
            // from the shared bind untouched.
            val contents = this.category?.content ?: return
            // Clears the dots of an earlier bind, which a recycled row keeps.
            view.findViewById<LinearLayout>(R.id.focusDots).removeAllViews()
            // With a single item the dots are still cleared, but the container's visibility is
            // left as it was.
            if (contents.size > 1) {
                val dm = view.resources.displayMetrics
                val width = dm.widthPixels
                // Dots are only shown while all of them fit across the screen
                if (view.resources.getDimensionPixelSize(R.dimen.dot_radius) * 2 * contents.size < width) {
                    view.findViewById<LinearLayout>(R.id.focusDots).visibility = View.VISIBLE
                    // The index counter marks the first dot, matching the strip's starting
                    // position of 0.
                    var count = 0
                    for (i in contents) {
                        val dot = view.findViewById<LinearLayout>(R.id.focusDots).inflate(R.layout.featured_dot, false)
                        if (count == 0) {
                            dot.setBackgroundResource(R.drawable.focused_dot)
                        }
                        view.findViewById<LinearLayout>(R.id.focusDots).addView(dot)
                        // The row height becomes the dot radius plus the dot container's top and
                        // bottom margins plus the featured row height, replacing the height from
                        // rowHeights set by the shared bind.
                        val cLayoutParams = view.layoutParams
                        cLayoutParams.height = view.resources.getDimensionPixelSize(R.dimen.dot_radius) + view.resources.getDimensionPixelSize(R.dimen.dot_container_top_margin) + view.resources.getDimensionPixelSize(R.dimen.dot_container_bottom_margin) + DimenUtils.featuredRowHeight(view.context)
                        view.layoutParams = cLayoutParams
                        count++
                    }
                }
                else {
                    // When the dots don't fit, they are hidden; the container is already empty,
                    // and the row keeps the height from rowHeights.
                    view.findViewById<LinearLayout>(R.id.focusDots).visibility = View.GONE
                }
            }
            // The inner strip is always set to the featured row height, whether or not dots are
            // shown.
            val recyclerLayoutParams = (view.findViewById<CustomRecyclerView>(R.id.featuredRowContent)?.layoutParams)!!
            recyclerLayoutParams.height = DimenUtils.featuredRowHeight(view.context)
            view.findViewById<CustomRecyclerView>(R.id.featuredRowContent)?.layoutParams = recyclerLayoutParams
        }
    }

 /**
  * A ContentRowAdapter fixed to the featured_row_item layout, used for autoplay strips.
  */
 class FeaturedRowAdapter(category: Category?, contents: List<ContentItem>) : ContentRowAdapter(category, R.layout.featured_row_item, contents)
 /**
  * Binds a horizontal row of ContentItems into holders inflated from layoutResId, and gives the
  * first item a left inset that depends on whether the category autoplays.
  */
 open class ContentRowAdapter(private val category: Category?, private val layoutResId: Int, private val contents: List<ContentItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var loaded: Boolean = false
        var delegate by LazyFactory.create<ComponentListener?>(null)
        /**
         * Because this is true, bindImage loads featuredCellThumbnail.
         */
        private val useThumbnailUrl = true

        /**
         * Holder whose delegate is copied from the adapter in onCreateViewHolder and read by the
         * click listeners set in onBindViewHolder.
         */
        open inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var delegate by LazyFactory.create<ComponentListener?>(null)

            /**
             * Returns every view that any item type may change to its default state. Because
             * holders are recycled, this lets each type set only what it needs; null-safe lookups
             * allow layouts without some of these views.
             */
            fun resetViews(itemView: View) {
                itemView.findViewById<FrameLayout>(R.id.thumbnail_container)?.setBackgroundColor(itemView.resources.getColor(R.color.default_cell_bg))
                itemView.findViewById<FrameLayout>(R.id.view_all_container)?.visibility =  View.INVISIBLE
                itemView.findViewById<TextView>(R.id.episodeNumber)?.visibility = View.INVISIBLE
                itemView.findViewById<View>(R.id.thumbnailGradient)?.visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.thumbnail)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.title)?.visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.lock)?.visibility = View.INVISIBLE
                // A width of 0 hides the progress bar unless a MediaItem that is not live sets it
                // again.
                itemView.findViewById<View>(R.id.progressBar)?.layoutParams?.width = 0
            }

            /**
             * Ion shows the missing-image placeholder while loading and again if the load fails,
             * fading the image in when it arrives.
             */
            fun bindImage(itemView: View, item: ContentItem) {
                val missingImageDrawable = itemView.resources.getDrawable(R.drawable.missing_image_placeholder)
                if (useThumbnailUrl) {
                    Ion.with(itemView.findViewById<ImageView>(R.id.thumbnail))
                            .placeholder(missingImageDrawable)
                            .error(missingImageDrawable)
                            .fadeIn(true)
                            .load(item.featuredCellThumbnail)
                }
                else {
                    Ion.with(itemView.findViewById<ImageView>(R.id.thumbnail))
                            .placeholder(missingImageDrawable)
                            .error(missingImageDrawable)
                            .fadeIn(true)
                            .load(item.cellThumbnail)
                }
            }
        }

        /**
         * Binds by the item's runtime type; the when checks its branches in order, so an item
         * matching more than one type takes the first of them.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val contentHolder = holder as ContentViewHolder
            val itemView = contentHolder.itemView
            val item = contents[position]

            // Must run before the type branch, or views changed for a previous item would stay
            // visible.
            contentHolder.resetViews(itemView)
            when (item) {

                is Series -> {
                    itemView.contentDescription = itemView.context.resources.getString(R.string.series_accessibility) + " ${item.title}"
                    contentHolder.bindImage(itemView, item)
                    val titleView = itemView.findViewById<TextView>(R.id.title)
                    titleView.text = item.title
                    val subtitleView = itemView.findViewById<TextView>(R.id.subtitle)
                    subtitleView?.text = item.subtitle
                    // The gradient visibility is read from an integer resource, so that resource
                    // must hold one of View's visibility constants (VISIBLE, INVISIBLE or GONE).
                    if (item.category.autoplay) {
                        itemView.findViewById<View>(R.id.thumbnailGradient)?.visibility =
                                itemView.resources.getInteger(R.integer.featured_row_item_gradient_visibility)
                    } else {
                        itemView.findViewById<View>(R.id.thumbnailGradient)?.visibility =
                                itemView.resources.getInteger(R.integer.series_row_item_gradient_visibility)
                    }
                    // The lock overlay is shown only for featured items.
                    if (item.featured) {
                        itemView.findViewById<RelativeLayout>(R.id.lock)?.visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<RelativeLayout>(R.id.lock)?.visibility = View.INVISIBLE
                    }
                    itemView.setOnClickListener {
                        contentHolder.delegate?.onSeriesClicked(item)
                    }
                }

                is EmptyEpisode -> {
                    // View-all cells hide the image and title, show the view_all container on a
                    // transparent background, and tag the view as ViewAll.
                    itemView.contentDescription = itemView.context.resources.getString(R.string.view_all_accessibility) + " ${item.title}"
                    itemView.findViewById<FrameLayout>(R.id.thumbnail_container)?.setBackgroundColor(itemView.resources.getColor(android.R.color.transparent))
                    itemView.findViewById<FrameLayout>(R.id.view_all_container)?.visibility =  View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.thumbnail)?.visibility = View.INVISIBLE
                    itemView.findViewById<TextView>(R.id.title)?.visibility = View.INVISIBLE
                    itemView.tag = CategoryAdapter.ViewTag.ViewAll
                    itemView.setOnClickListener {
                        contentHolder.delegate?.onViewAllClicked(item)
                    }
                }

                is Section -> {
                    // Sections bind the image and make the thumbnail background transparent only
                    // when featuredCellThumbnail is not blank.
                    itemView.contentDescription = itemView.context.resources.getString(R.string.live_item_accessibility) + " ${item.title}"
                    contentHolder.bindImage(itemView, item)
                    if (!item.featuredCellThumbnail.isBlank()) {
                        contentHolder.bindImage(itemView, item)
                        itemView.findViewById<ImageView>(R.id.thumbnail).setBackgroundColor(itemView.resources.getColor(android.R.color.transparent))
                    }
                    itemView.setOnClickListener {
                        contentHolder.delegate?.onSectionClicked(item)
                    }
                }

                is MediaItem -> {
                    // Non-live media items show image, title, subtitle, progress and lock; live
                    // ones take the first branch.
                    itemView.contentDescription = itemView.context.resources.getString(R.string.media_item_accessibility) + " ${item.title}"
                    // Live items show only the image and the lock; title, subtitle, gradient
                    // and progress are not set, and the click goes to onMediaPositionClick.
                    if (item.isLive) {
                        if (!item.featuredCellThumbnail.isBlank()) {
                            contentHolder.bindImage(itemView, item)
                            itemView.findViewById<ImageView>(R.id.thumbnail).setBackgroundColor(itemView.resources.getColor(android.R.color.transparent))
                        }
                        if (item.featured) {
                            itemView.findViewById<RelativeLayout>(R.id.lock)?.visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<RelativeLayout>(R.id.lock)?.visibility = View.INVISIBLE
                        }
                        // Reports selectVideo with the holder's adapter position, read when the
                        // click happens rather than at bind time.
                        itemView.setOnClickListener {
                            contentHolder.delegate?.selectVideo(item, contentHolder.adapterPosition )
                        }
                    }
                    else {
                        contentHolder.bindImage(itemView, item)
                        val titleView = itemView.findViewById<TextView>(R.id.title)
                        titleView.text = item.title
                        val subtitleView = itemView.findViewById<TextView>(R.id.subtitle)
                        subtitleView?.text = item.subtitle
                        if (item.category.autoplay) {
                            itemView.findViewById<View>(R.id.thumbnailGradient)?.visibility =
                                    itemView.resources.getInteger(R.integer.featured_row_item_gradient_visibility)
                        } else {
                            itemView.findViewById<View>(R.id.thumbnailGradient)?.visibility =
                                    itemView.resources.getInteger(R.integer.media_row_item_gradient_visibility)
                        }
                        // A Movie with a non-blank episode number shows "Episode N" and forces the
                        // gradient visible, overriding the resource value set just above.
                        if (item is Movie && !item.episodeNumber.isNullOrBlank()) {
                            itemView.findViewById<TextView>(R.id.episodeNumber)?.text = "Episode ${item.episodeNumber}"
                            itemView.findViewById<TextView>(R.id.episodeNumber)?.visibility = View.VISIBLE
                            itemView.findViewById<View>(R.id.thumbnailGradient)?.visibility = View.VISIBLE
                        }
                        // Sets the progress bar width that resetViews had cleared to 0.
                        itemView.findViewById<View>(R.id.progressBar)?.layoutParams?.width = scaledWidth(itemView, item)
                        if (item.featured) {
                            itemView.findViewById<RelativeLayout>(R.id.lock)?.visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<RelativeLayout>(R.id.lock)?.visibility = View.INVISIBLE
                        }
                        // The position is read at click time, so it follows the item if the list
                        // has shifted since binding.
                        itemView.setOnClickListener {
                            contentHolder.delegate?.onContentClicked(item, contentHolder.adapterPosition)
                        }
                    }
                }
            }
        }

        /**
         * Every holder gets the adapter's current delegate, and its subtitle width is capped to a
         * share of the screen width.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = parent.inflate(layoutResId, false)
            val viewHolder = ContentViewHolder(view)
            viewHolder.delegate = delegate
            val subtitleView = view.findViewById<TextView>(R.id.subtitle)
            val layoutParams = subtitleView?.layoutParams
            // Example: on a 1080 px wide screen the subtitle width is 1080 * 0.34 = 367.2, rounded
            // to 367 px.
            val screenWidthPct = 0.34f
            val maxWidth = view.context.resources.displayMetrics.widthPixels.times(screenWidthPct)

            if (layoutParams != null)
                layoutParams.width = maxWidth.roundToInt()
            // Writes the params back only through a safe call, so layouts without a subtitle are
            // left alone.
            view.findViewById<TextView>(R.id.subtitle)?.layoutParams = layoutParams
            return viewHolder
        }

        override fun getItemCount(): Int {
            return contents.size
        }

        /**
         * Chooses the featured or the normal left offset by the category's autoplay flag, or 0
         * when no Resources object is returned.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val leftOffset = (if (category?.autoplay == true) recyclerView.resources?.getDimensionPixelOffset(R.dimen.featured_row_left_offset) else recyclerView.resources?.getDimensionPixelOffset(R.dimen.row_left_offset)) ?: 0
            // The decoration is added only when the list has no decorations at all, so attaching
            // the list again does not stack a second inset.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(LeftOffsetDecoration(leftOffset))
            }
            // A CustomRecyclerView also uses the same offset as its left scroll anchor, so
            // scrolling lines items up with the inset first item.
            recyclerView.apply {
                if (this is CustomRecyclerView) {
                    this.setLeftScrollAnchor(leftOffset)
                }
            }

        }

        /**
         * Insets only the first adapter item from the left; every other item keeps the offsets set
         * by the base class.
         */
        protected class LeftOffsetDecoration(private val leftOffset: Int) : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == 0 && outRect != null) {
                    // This indexed assignment calls Rect.set(left, top, right, bottom); with a
                    // leftOffset of 48 the first item's offsets become left 48 and 0 on the other
                    // three sides.
                    outRect[leftOffset, 0, 0] = 0
                    return
                }
            }

        }

    }
}
