/*
 * Two vertical lists, favourites and channels, inflated from user_media_view. Layout managers are
 * set once at construction; each showItems call replaces both adapters with new ones over the
 * given lists, so a refresh rebuilds the rows rather than updating them in place.
 */
package tv.floatleft.flicore.ui.usermedia

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.ui.custom.adapters.FavoritesAdapter
import tv.floatleft.flicore.ui.custom.adapters.UserChannelAdapter
import tv.floatleft.flicore.ui.custom.adapters.VerticalLinearLayoutManager
import tv.floatleft.flicore.ui.movie.view.MovieActionListener

class UserMediaView(ctx: Context) : BaseScreenView<UserMediaScreen>(ctx) {

    init {
        inflate(ctx, R.layout.user_media_view, this)
        findViewById<RecyclerView>(R.id.favoritesList).layoutManager = VerticalLinearLayoutManager(ctx)
        findViewById<RecyclerView>(R.id.channelsList).layoutManager = VerticalLinearLayoutManager(ctx)
    }

    fun showItems(favorites: List<ContentItem>, channels: List<ContentItem>, listener: MovieActionListener) {
        // The same listener goes to both adapters, so either list's removal action reaches one
        // handler.
        findViewById<RecyclerView>(R.id.favoritesList).adapter = FavoritesAdapter(favorites).also { it.listener = listener }
        findViewById<RecyclerView>(R.id.channelsList).adapter = UserChannelAdapter(channels).also { it.listener = listener }
    }
}
