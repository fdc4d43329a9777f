package tv.floatleft.flicore.event

/**
 * An event that happens during playback.
 */
interface TimedEvent {
    /**
     * The playback position when the event happened, in milliseconds.
     */
    val videoPositionMs: Long

    /**
     * The time played so far, in milliseconds.
     */
    val totalTimePlayedMs: Long
}
