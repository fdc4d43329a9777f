/*
 * Lists favorite content items with the favorites_item layout and adds an unfavorite button to
 * each row. Every holder is a FavoritesHolder, whose bind runs the ContentHolder binding first and
 * then wires the button to the optional MovieActionListener.
 */
package tv.floatleft.flicore.ui.custom.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import tv.floatleft.flicore.AppResources
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.extensions.inflate
import tv.floatleft.flicore.ui.movie.view.MovieActionListener

class FavoritesAdapter(content: List<ContentItem>):
        ContentAdapter(content, layoutId = AppResources.Layouts.favorites_item) {

    var listener: MovieActionListener? = null

    /**
     * Both creation paths build the same holder, so rows always carry the unfavorite button.
     */
    override fun createViewHolder(parent: ViewGroup) = createHolder(parent)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            createHolder(parent)

    private fun createHolder(parent: ViewGroup?): FavoritesHolder {
        val view = parent!!.inflate(layoutId, false)
        return FavoritesHolder(view)
    }

    inner class FavoritesHolder(view: View) : ContentHolder(view) {
        override fun bind(item: ContentItem, position: Int) {
            super.bind(item, position)

            itemView.findViewById<ImageView>(AppResources.Ids.unfavorite_action)
                    .setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // When the listener is null the click does nothing. The item must be a
                    // MediaItem, or the cast throws.
                    listener?.onUnfavorite(item as MediaItem)
                }
            })
        }
    }
}
