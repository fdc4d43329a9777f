/*
 * Builds a page-view event, sets the content item as its profile and dispatches it to the
 * receiving sink.
 */
package tv.floatleft.flicore.errors

import tv.floatleft.flicore.event.EventSink
import tv.floatleft.flicore.event.PageViewEvent
import tv.floatleft.flicore.data.domain.ContentItem

fun EventSink.trackPage(pageTitle: String, pagePath: String, contentItem: ContentItem?) {
    PageViewEvent(pageTitle, pagePath).also {it.profile = contentItem}.apply(this::dispatch)
}
