/*
 * Describes an ad lifecycle step during video playback. position simply exposes videoPositionMs,
 * and getName turns the event type into spaced words for analytics actions.
 */
package tv.floatleft.flicore.event

import tv.floatleft.flicore.ads.AdManager
import tv.floatleft.flicore.errors.AuthState

data class AdEvent(
    val adType: AdManager.AdType,
    private val type: AdEventType,
    val adId: String,
    private val adNumber: Int,
    val authState: AuthState,
    val videoTitle: String,
    override val videoPositionMs: Long,
    override val totalTimePlayedMs: Long = 0
) : BaseEvent(), TimedEvent {

    val position: Long
        get() = videoPositionMs

    enum class AdEventType {
        Load,
        Present,
        Start,
        Complete,
        Request,
        PodStart,
        PodComplete,
        ViewableImpression,
        Skip,
        Tap,
        Error,
    }

    /**
     * Inserts a space before each capital, then trims the leading one: "ViewableImpression"
     * becomes "Viewable Impression".
     */
    override fun getName(): String {
        return type.name.fold("") { acc, c ->
            val s = if (c.isUpperCase()) " " else ""
            acc + s + c
        }.trim()
    }
}
