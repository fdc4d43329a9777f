/*
 * A playback analytics event holding the action and the video's state when it happened, exposed as
 * a TimedEvent through position and duration. closedCaptions is declared outside the constructor,
 * so equals, hashCode and copy ignore it, and a copy starts with it null.
 */
package tv.floatleft.flicore.event

import tv.floatleft.flicore.errors.AuthState

/**
 * A playback action. [videoTitle] is the video title, [position] the playback position and [duration]
 * the time played so far, both in milliseconds.
 */
data class PlaybackAction(
        val action: ActionType,
        val category: String,
        val videoTitle: String,
        val authState: AuthState,
        val isLive: Boolean,
        val position: Long,
        val duration: Long,
        val key: String
): BaseEvent(), TimedEvent {

    /**
     * Null while the player has not told whether captions are on.
     */
    var closedCaptions: Boolean? = null

    override val videoPositionMs: Long
        get() = position

    override val totalTimePlayedMs: Long
        get() = duration

    sealed class ActionType(val name: String) {
        object Play : ActionType("Play")
        object Pause : ActionType("Pause")
        object Seek : ActionType("Seek")
        object Skip : ActionType("Skip")
        object Resume : ActionType("Resume")
        object Restart : ActionType("Restart")
        object Start : ActionType("Start")
        object End : ActionType("End")
        object Buffering : ActionType("Buffering")
        object Update : ActionType("Update")

        /**
         * A fraction of the video reached, 0.25 for a quarter. The bare `Progress` is the
         * heartbeat sent once per interval played.
         */
        open class Progress(val value: Double) : ActionType("Progress") {
            /**
             * The companion is itself an ActionType, so a bare Progress is that object and not a
             * Progress instance, and an is Progress check is false for it.
             */
            companion object : ActionType("Progress")
        }

        /**
         * Percentile(0.5) has value 0.5 and, like every Progress, the name "Progress".
         */
        class Percentile(percentile: Double) : Progress(percentile)

        /**
         * The [index]th of [count] quantiles, reached after [seconds] played since the previous one.
         */
        class Quantile(val count: Int, val index: Int, val seconds: Long) : ActionType("Quantile")

        open class Error(val message: String) : ActionType("Error")

        class Failed(err: String) : Error(err)

        override fun toString() = name

        /**
         * These aliases return the same singletons, so FIRST_PLAY === Start.
         */
        companion object {
            val FIRST_PLAY: ActionType get() = Start
            val RESUME: ActionType get() = Resume
            val RESTART: ActionType get() = Restart
        }
    }

    /**
     * The event's name is the action's, so Play gives "Play" and every Error or Failed gives
     * "Error".
     */
    override fun getName(): String {
        return action.name
    }
}
