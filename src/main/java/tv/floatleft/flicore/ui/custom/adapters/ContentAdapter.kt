/*
 * Binds a fixed list of ContentItems to cells made by createViewHolder, which a subclass may
 * override with another ContentHolder or layout. Each bind fills in the title and thumbnail and
 * sets a click that is routed to delegate according to the item's type.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.koushikdutta.ion.Ion
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.extensions.inflate
import tv.floatleft.flicore.ui.custom.components.ComponentListener

/**
 * A flat list of content cells, each with its thumbnail and title. A click goes to the delegate.
 */
open class ContentAdapter(private val content: List<ContentItem>, val layoutId: Int = R.layout.row_item) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var delegate: ComponentListener? = null

    open fun createViewHolder(parent: ViewGroup): ContentHolder = ContentHolder(parent.inflate(layoutId, false))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createViewHolder(parent)

    /**
     * The cast always holds, because createViewHolder returns a ContentHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ContentHolder).bind(content[position], position)
    }

    override fun getItemCount() = content.size

    open inner class ContentHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(item: ContentItem, position: Int) {
            itemView.findViewById<TextView>(R.id.title)?.text = item.title
            // Either view may be missing from the layout; the safe calls then skip it.
            itemView.findViewById<ImageView>(R.id.thumbnail)?.let { Ion.with(it).load(item.cellThumbnail) }
            // delegate is read at click time, so it may be set after binding. Items that are
            // neither a Series nor a MediaItem do nothing when clicked.
            itemView.setOnClickListener {
                when (item) {
                    is Series -> delegate?.onSeriesClicked(item)
                    is MediaItem -> delegate?.onContentClicked(item, position)
                }
            }
        }
    }
}
