/*
 * Shows a category's content as a grid of thumbnail cells and passes cell focus and clicks to a
 * CustomListener. onBindViewHolder picks a binder and a click listener by the runtime type of each
 * entry in category.content. Every cell also gets a focus listener that shows its title, plays a
 * scale animation and reports the position. When attached, the adapter installs a
 * GridSpacingDecoration that sizes cells from the screen width and span count, so the RecyclerView
 * must use a GridLayoutManager.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.koushikdutta.ion.Ion
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.extensions.inflate
import tv.floatleft.flicore.ui.custom.CustomListener
import tv.floatleft.flicore.ui.info.scaledWidth

class CategoryGridAdapter(private val category: Category, private val delegate: CustomListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Series is tested before MediaItem, so an entry that passes both checks is bound as a series.
     * The click listener is replaced on every bind because holders are recycled across positions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GridItemHolder
        val block = category.content[position]

        if (block is Series) {
            viewHolder.bindSeries(viewHolder.itemView, block)
            viewHolder.itemView.setOnClickListener(viewHolder.SeriesClickListener(block))
        }
        else if (block is MediaItem) {
            viewHolder.bindContent(viewHolder.itemView, block)
            viewHolder.itemView.setOnClickListener(viewHolder.ContentClickListener(block))
        }

        // A new focus listener is set on every bind. It reads adapterPosition only when focus
        // arrives, so it reports the holder's current position.
        viewHolder.itemView.onFocusChangeListener = viewHolder.TitleFocusListener()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent!!.inflate(AppResources.Layouts.grid_item, false)
        return GridItemHolder(view)
    }

    override fun getItemCount() = category.content.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // The decoration is added only when the list has none, so offsets do not stack if the
        // adapter is attached again. The row_left_offset dimension sets both the width reserved at
        // the screen edges and the gap between cells.
        if(recyclerView!!.itemDecorationCount == 0) {
            val spacing = recyclerView.resources.getDimensionPixelOffset(AppResources.Dimens.row_left_offset)
            recyclerView.addItemDecoration(GridSpacingDecoration(spacing))
        }
    }

    class GridSpacingDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                    state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // The cast throws ClassCastException if the RecyclerView uses any other layout
            // manager.
            val gridLayoutManager = parent.layoutManager as GridLayoutManager
            val spans = gridLayoutManager.spanCount

            // Example: a 1920 px screen, 40 px spacing and 5 spans give (1920 - 80) / 5 = 368 px
            // per column. The cell is then 328 px wide, and 40 px becomes its right offset. A
            // ratio of 0.5625 gives a height of 184 px after truncation.
            val size = (parent.resources.displayMetrics.widthPixels - (space * 2)) / spans
            val width = size - space
            val ratio = TypedValue()
            parent.resources.getValue(AppResources.Dimens.grid_cell_ratio, ratio, true)
            val height = (width * ratio.float).toInt()

            // The layout params are written each time offsets are computed, so cell and thumbnail
            // sizes follow the screen width rather than the inflated layout.
            view?.layoutParams?.width = width
            view?.layoutParams?.height = height
            view?.findViewById<FrameLayout>(AppResources.Ids.thumbnail_container)?.
                    layoutParams?.height = height

            outRect?.right = space
        }
    }

    inner class GridItemHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Ion loads the thumbnail into the cell's ImageView. The lock overlay shows only for
         * featured series, and INVISIBLE keeps its space in the layout.
         */
        fun bindSeries(view: View, series: Series) {
            Ion.with(view.findViewById<ImageView>(AppResources.Ids.thumbnail))
                    .load(series.cellThumbnail)

            view.findViewById<TextView>(AppResources.Ids.title).text = series.title

            if (series.featured) view.findViewById<RelativeLayout>(AppResources.Ids.lock)
                    .visibility = View.VISIBLE
            else view.findViewById<RelativeLayout>(AppResources.Ids.lock)
                    .visibility = View.INVISIBLE
        }

        fun bindContent(view: View, content: MediaItem) {
            Ion.with(view.findViewById<ImageView>(AppResources.Ids.thumbnail))
                    .load(content.cellThumbnail)

            view.findViewById<TextView>(AppResources.Ids.title).text = content.title

            val progress = view.findViewById<View>(AppResources.Ids.progressBar)
            progress.layoutParams.width = scaledWidth(view, content)

            if (content.featured) view.findViewById<RelativeLayout>(AppResources.Ids.lock)
                    .visibility = View.VISIBLE
            else view.findViewById<RelativeLayout>(AppResources.Ids.lock)
                    .visibility = View.INVISIBLE
        }

        /**
         * Gaining focus shows and selects the title, plays scale_out and tells the delegate.
         * Losing focus hides and deselects the title and plays scale_in, without calling the
         * delegate.
         */
        inner class TitleFocusListener : View.OnFocusChangeListener {

            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    val title = itemView.findViewById<TextView>(AppResources.Ids.title)
                    title.visibility = View.VISIBLE
                    title.isSelected = true

                    val anim = AnimationUtils.loadAnimation(view!!.context,
                            AppResources.Anims.scale_out)
                    itemView.startAnimation(anim)

                    delegate.onFocus(adapterPosition)
                } else {
                    val title = itemView.findViewById<TextView>(AppResources.Ids.title)
                    title.visibility = View.INVISIBLE
                    title.isSelected = false

                    val anim = AnimationUtils.loadAnimation(view!!.context,
                            AppResources.Anims.scale_in)
                    itemView.startAnimation(anim)
                }
            }
        }

        inner class SeriesClickListener(val series: Series):View.OnClickListener {
            override fun onClick(v: View?) {
                delegate.onSeriesSelected(series)
            }
        }

        inner class ContentClickListener(val content: MediaItem): View.OnClickListener {
            override fun onClick(v: View?) {
                delegate.onContentSelected(content)
            }
        }
    }

}
