/*
 * Builds up the details of the current screen through chained setters. send() records the screen
 * name in currentScreen and passes the name, path and content to trackPage on the client. event()
 * creates a separate Event whose own send() dispatches a NavigationEvent through the same client.
 */
package tv.floatleft.flicore.analytics.tracker

import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.errors.trackPage
import tv.floatleft.flicore.event.EventSink
import tv.floatleft.flicore.event.NavigationEvent

/**
 * The screen the user is on: its name (the page title), path, section and content. The setters
 * return the tracker so that calls chain; send() reports the screen as a page view through
 * [client].
 */
class NavigationAnalyticsTracker(val client: EventSink) {
    /**
     * None of these fields is ever reset, so a screen that does not set one sends the value left
     * by the screen before it.
     */
    var screenName = ""
    var path = ""
    var section = ""
    var contentId: String? = null
    var content: ContentItem? = null

    /**
     * The name of the screen last sent; null once the screen is left.
     */
    var currentScreen: String? = null

    fun withName(name: String) = apply { screenName = name }
    fun setScreenCategory(category: String) = apply { section = category }

    fun withPath(path: String) = apply { this.path = path }
    /**
     * The suffix is joined with no separator: a path of "/shows" and a suffix of "/drama" give
     * "/shows/drama".
     */
    fun appendPath(suffix: String) = withPath(path + suffix)

    fun withContentId(id: String) = apply { contentId = id }

    /**
     * currentScreen is set before the hit is handed to trackPage, so it names this screen even
     * while trackPage is running.
     */
    fun send() = apply {
        currentScreen = screenName
        client.trackPage(screenName, path, content)
    }

    /**
     * A navigation event such as "Options Click", sent to the bridges through [client].
     */
    fun event(action: String) = Event(action)

    inner class Event(val action: String) {
        // The label stays empty unless label() is called before send().
        var label = ""

        fun label(label: String) = apply { this.label = label }
        fun send() = client.dispatch(NavigationEvent(action, label))
    }
}
