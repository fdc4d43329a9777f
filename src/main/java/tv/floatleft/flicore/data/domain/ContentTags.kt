/*
 * Per-item tag state: an optional tag, a private comment list, and mutable times and flags that
 * start null or false.
 */
package tv.floatleft.flicore.data.domain

class ContentTags(
        var tag: Tag? = null,
        private var comments: List<Any> = listOf()) {
    var tagTime: Long? = null
    var tagFlag: Boolean = false
    var tagTimeAlt: Long? = null
    var tagEnabled: Boolean = false
    var tagTimeLast: Long? = null
    var subscribed: Boolean = false
    var favorited: Boolean = false
}
