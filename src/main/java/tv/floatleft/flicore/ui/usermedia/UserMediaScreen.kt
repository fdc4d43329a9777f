/*
 * Lists the user's favourites and channels and acts as the rows' action listener; each removal
 * runs through ContentInteractor and, once it completes, rebuilds both lists.
 */
package tv.floatleft.flicore.ui.usermedia

import android.content.Context
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.interactor.ContentInteractor
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.dialog.bindSubscription
import tv.floatleft.flicore.ui.movie.view.MovieActionListener

/**
 * The user's favourites and subscribed channels, each with its action to take it off the list.
 */
class UserMediaScreen : BaseScreen<UserMediaView>(), MovieActionListener {

    override fun createView(context: Context?) = UserMediaView(context!!)

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        // Each subscribe fills the lists from ContentInteractor's current favourites and channels.
        showItems()
    }

    override fun onUnfavorite(item: MediaItem) = bindSubscription {
        ContentInteractor(item).removeFavorite().subscribe { showItems() }
    }

    override fun onUnsubscribe(item: MediaItem) = bindSubscription {
        ContentInteractor(item).unsubscribeFromChannel().subscribe { showItems() }
    }

    /**
     * Passes itself as listener, so both adapters route removals back here.
     */
    private fun showItems() = view.showItems(ContentInteractor.favorites(), ContentInteractor.channels(), this)
}
