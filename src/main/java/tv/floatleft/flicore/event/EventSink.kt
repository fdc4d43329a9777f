/*
 * Declares named analytics bridges and event dispatch, with a separate overload for playback
 * actions.
 */
package tv.floatleft.flicore.event

import tv.floatleft.flicore.bridge.AnalyticsBridge

interface EventSink {
    val bridges: Map<String, AnalyticsBridge<*>>
    fun dispatch(event: BaseEvent)
    fun dispatch(event: PlaybackAction)
}
