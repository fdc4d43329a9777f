/*
 * A saved playback position for one content item.
 */
package tv.floatleft.flicore.data.domain

import org.joda.time.DateTime

data class ResumePosition(val contentId: String, val position: Long, private val timestamp: Long?) {
    /**
     * Fills timestamp with the current time in epoch milliseconds.
     */
    constructor(id: String, position: Long) : this(id, position, DateTime.now().millis)
}
