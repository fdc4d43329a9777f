/*
 * Favourites, subscriptions and reports live in companion collections shared by every instance, so
 * one interactor's change shows up in the lists that favorites() and channels() return and in
 * later interactors' tags. Construction syncs the content's tags from those collections. Each
 * action is a deferred Observable that runs only on subscription; it sets the tag first and then
 * returns whether the collection changed.
 */
package tv.floatleft.flicore.interactor

import rx.Observable
import tv.floatleft.flicore.data.domain.Channel
import tv.floatleft.flicore.data.domain.ContentTags
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Tag

/**
 * The user's favourites and channel subscriptions, kept on the device, and the actions one piece
 * of content offers on them. A content's channel is its metadata's tag, or else its creator. The
 * content's tags carry its states where the springboard reads them: `favorited` for a
 * favourite, `subscribed` for a subscribed channel.
 */
class ContentInteractor(private val content: MediaItem) {

    /**
     * Metadata is created and attached when missing, so the tags changed here are the content's
     * own.
     */
    private val tags = content.metadata ?: ContentTags().also { content.metadata = it }

    init {
        tags.favorited = favorites.containsKey(content.id)
        tags.subscribed = channels.any { isContentChannel(it) }
    }

    fun addFavorite(): Observable<Boolean> = Observable.fromCallable {
        tags.favorited = true
        // put returns the previous entry, so true means newly added, and a second add gives false.
        favorites.put(content.id, content) == null
    }

    fun removeFavorite(): Observable<Boolean> = Observable.fromCallable {
        tags.favorited = false
        favorites.remove(content.id) != null
    }

    fun addToFavorites(): Observable<Any> = addFavorite().map { it }

    fun removeFromFavorites(): Observable<Any> = removeFavorite().map { it }

    fun subscribeToChannel(): Observable<Boolean> = Observable.fromCallable {
        tags.subscribed = true
        // A channel is added only when no stored channel matches, so a repeat subscription returns
        // false and adds no duplicate.
        channels.none { isContentChannel(it) } &&
                channels.add(Channel.of(content.metadata?.tag ?: Tag(), content.contentCreator, content.cellThumbnail))
    }

    fun unsubscribeFromChannel(): Observable<Boolean> = Observable.fromCallable {
        tags.subscribed = false
        channels.removeAll { isContentChannel(it) }
    }

    fun reportContent(): Observable<Any> = Observable.fromCallable { reported.add(content.id) }

    private fun isContentChannel(channel: Channel): Boolean {
        val owner = content.metadata?.tag
        return if (owner != null) channel.channelOwner === owner else channel.title == content.contentCreator
    }

    companion object {
        private val favorites = LinkedHashMap<String, MediaItem>()
        private val channels = ArrayList<Channel>()
        private val reported = LinkedHashSet<String>()

        fun favorites(): List<MediaItem> = favorites.values.toList()

        fun channels(): List<Channel> = channels.toList()
    }
}
