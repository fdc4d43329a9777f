/*
 * Lists channel content items with the user_channel_item layout and adds an unsubscribe action to
 * each row. Both holder creation paths build an UnsubscribeHolder, whose bind runs the
 * ContentHolder binding and then wires the action to the optional MovieActionListener.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.data.domain.Channel
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.ContentTags
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.extensions.inflate
import tv.floatleft.flicore.ui.movie.view.MovieActionListener

class UserChannelAdapter(content: List<ContentItem>)
    : ContentAdapter(content, AppResources.Layouts.user_channel_item) {

    var listener: MovieActionListener? = null

    override fun createViewHolder(parent: ViewGroup) = createHolder(parent)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            createHolder(parent)

    private fun createHolder(parent: ViewGroup?): UnsubscribeHolder {
        return UnsubscribeHolder(parent!!.inflate(layoutId, false))
    }

    inner class UnsubscribeHolder(view: View) : ContentHolder(view) {
        override fun bind(item: ContentItem, position: Int) {
            super.bind(item, position)

            itemView.findViewById<TextView>(AppResources.Ids.unsubscribe_action)
                    .setOnClickListener(object : View.OnClickListener {
                // The item is cast to Channel on click, so any other non-null type throws. A null
                // item or a null listener makes the click do nothing. The wrapper carries only the
                // channel id and, in ContentTags, its owner.
                override fun onClick(v: View?) {
                    (item as Channel?)?.let { channel ->
                        // Wrap the channel in a media item so the listener can unsubscribe from it
                        val mediaItem = MediaItem(id = channel.id, metadata = ContentTags(channel.channelOwner))
                        listener?.onUnsubscribe(mediaItem)
                    }
                }
            })
        }
    }
}
