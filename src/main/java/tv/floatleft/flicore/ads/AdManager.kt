package tv.floatleft.flicore.ads

import android.content.Context
import tv.floatleft.flicore.config.getAds
import tv.floatleft.flicore.data.domain.CuePoint
import tv.floatleft.flicore.player.VideoPlayerDelegate

object AdManager {
    /**
     * Must be assigned before any public method is called. Each method reads it, so an unset
     * adapter throws UninitializedPropertyAccessException.
     */
    internal lateinit var adAdapter: AdAdapter

    /**
     * Gives the [AdManager] access to the SDK's player.
     */
    interface AdAdapter {
        val player: VideoPlayerDelegate
    }

    enum class AdType {
        Preroll,
        Midroll
    }

    interface AdBreakListener

    interface AdListener

    interface AdObserver

    /**
     * Sets up the [AdManager]. The [adAdapter] must be set before.
     */
    fun initialize(@Suppress("UNUSED_PARAMETER") context: Context) {
        // Reading the adapter fails if it was never set.
        adAdapter

        // Runs only after the adapter check passes, so it never runs without an adapter.
        getAds()
    }

    /**
     * Allow the [AdAdapter] to inform the [AdManager] that playback is starting.
     */
    fun play() {
        // The same check as initialize. It throws if the adapter was never set, and the other
        // methods below behave the same way.
        adAdapter
    }

    /**
     * Allow the [AdAdapter] to inform the [AdManager] that playback has paused.
     */
    fun pause() {
        adAdapter
    }

    /**
     * Allow the [AdAdapter] to inform the [AdManager] that the current playback context is closing.
     */
    fun stop() {
        adAdapter
    }

    /**
     * [AdAdapter] clients such as the SDK's player can pass ad events along to the [AdManager] to inform it of the
     * current playback progress.
     *
     * @param adType the type of the ad we're playing. See [AdType] for a list of the supported ad types.
     * @param cuePoint the timing of the ad.
     */
    @Suppress("UNUSED_PARAMETER")
    fun playAd(adType: AdType, cuePoint: CuePoint) {
        adAdapter
    }

    /**
     * Observe changes in ad playback. For example: getting notified when an ad is skipped, completed, etc.
     */
    @Suppress("UNUSED_PARAMETER")
    fun addAdObserver(observer: AdObserver) {
        adAdapter
    }

    /**
     * Register a [listener] for ad breaks.
     */
    @Suppress("UNUSED_PARAMETER")
    fun addAdBreakListener(listener: AdBreakListener) {
        adAdapter
    }

    /**
     * Register a [listener] for ad updates.
     */
    @Suppress("UNUSED_PARAMETER")
    fun addAdListener(listener: AdListener) {
        adAdapter
    }
}
