/*
 * Turns one video's positions into analytics events: Progress heartbeats by total time played,
 * Percentile events from configured percentages, Quantile events from PercentilePoint when a
 * jwReseller tracking id exists, and an Update per position change. Played time is a list of
 * segments that seeks split, and their sum is reported as each event's duration. startTracking
 * must run before position updates, since durationMs divides every progress fraction.
 */
package tv.floatleft.flicore.playback.analytics

import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.errors.PercentilePoint
import tv.floatleft.flicore.event.EventSink
import tv.floatleft.flicore.event.PlaybackAction
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.extensions.toMillis
import tv.floatleft.flicore.extensions.toSeconds

class PlaybackTracker private constructor(private val tracker: EventSink, private val config: FLIConfigModel.Analytics.Playback) {
    constructor(tracker: EventSink): this(tracker, ConfigRegistry.get().config.analytics.playback)

    /**
     * Attached as each event's profile; the quantile branch casts it to MediaItem, so it must be
     * one whenever a jwReseller tracking id exists.
     */
    var mediaItem: ContentItem? = null

    // --- BEGIN MEASUREMENT TRACKING ---
    private var videoTitle: String? = null
    var contentId: String? = null
    var isLive = false
    private var category: String? = null
    private var durationMs = 0L

    /**
     * Config values are percents, so 25 becomes 0.25; indexes step through them in list order.
     */
    private val percentiles = config.progressPercentiles.map { it / 100.0 }
    private val quantiles = config.progressQuantiles.map { it / 100.0 }
    private var _quantileIndex = 0
    private var quantileIndex
        get() = _quantileIndex
        set(value) {
            _quantileIndex = value
        }

    private val intervalMs = config.heartbeatInterval.toMillis()
    /**
     * Total played ms at which the next Progress heartbeat fires.
     */
    private var _nextIntervalThreshold = intervalMs
    private var nextIntervalThreshold
        get() = _nextIntervalThreshold
        set(value) { _nextIntervalThreshold = value}

    /**
     * Holds totalPlayedMs.toSeconds() from the last quantile report, so quantile durations count
     * seconds since then.
     */
    private var quantileStartMs = 0L
    private var percentileIndex = 0

    private var position = 0L
    private var segmentStart = 0L
    private var currentPosition = 0L
    /**
     * Only grows between startTracking calls, so seeking back does not lower it.
     */
    private var maxProgress = 0.0
    /**
     * One length per contiguous stretch, and updates overwrite the last one. Playing 0 to 30000,
     * seeking to 60000 and playing to 70000 gives [30000, 10000], 40000 in total.
     */
    private var playedSegments = arrayListOf(0L)
    private val totalPlayedMs: Long
        get() = playedSegments.sum()

    fun startTracking(videoTitle: String, category: String, durationMs: Long) {
        this.videoTitle = videoTitle
        this.category = category
        this.durationMs = durationMs

        this.percentileIndex = 0
        this.quantileIndex = 0
        quantileStartMs = 0L
        nextIntervalThreshold = intervalMs

        segmentStart = 0L
        currentPosition = 0L
        // At progress 0 no fraction is below it, so both indexes start at 0.
        resumeAt(0L)
        maxProgress = 0.0

        this.playedSegments = arrayListOf(0L)
    }

    /**
     * Skips targets already passed: with percentiles [0.25, 0.5, 0.75], resuming at 60% gives
     * indexOfLast 1, so 0.75 is reported next. No segment is added; the last one is remeasured
     * from here.
     */
    fun resumeAt(seekPos: Long) {
        this.position = seekPos
        this.segmentStart = seekPos
        val progress = seekPos.toDouble() / durationMs
        // Index just past the last percentile below the current progress
        this.percentileIndex = percentiles.indexOfLast { it < progress } + 1
        this.quantileIndex = quantiles.indexOfLast { it < progress } + 1
    }

    fun trackError(err: String) {
        tracker.dispatch(createEvent(PlaybackAction.ActionType.Failed(err)))
    }

    fun onPositionUpdate(newPos: Long) {
        currentPosition = newPos
        playedSegments[playedSegments.lastIndex] = (newPos - segmentStart)


        val progress = newPos.toDouble() / durationMs
        if (progress > maxProgress) maxProgress = progress

        // At most one heartbeat fires per call. With a 10000 ms interval and a total jumping to
        // 25000, one fires and the threshold becomes 20000, so the next call fires again.
        if(totalPlayedMs >= nextIntervalThreshold) {
            tracker.dispatch(createEvent(PlaybackAction.ActionType.Progress))
            nextIntervalThreshold += intervalMs
        }

        // Percentile Progress
        percentiles.getOrNull(percentileIndex)?.let {
            val diff = Math.abs(maxProgress - it)
            // Only one percentile fires per call, since the index advances by one. A maxProgress
            // of 0.245 fires 0.25.
            if (maxProgress >= it || diff <= 0.01) {     // maxProgress is >= percentile or within 0.01 of it
                reportPercentile(it)
                percentileIndex++
            }
        }

        // Quantile Progress
        ConfigRegistry.get().config.analytics.providers.jwReseller.trackingIds.firstOrNull()?.let {
            val duration = (mediaItem as MediaItem).videoInfo.duration
            val quants = PercentilePoint.quantilesFor(duration.toDouble())
            quants.getOrNull(quantileIndex)?.let {
                if (maxProgress >= it) {     // maxProgress is >= quantile
                    val quantileDuration = totalPlayedMs.toSeconds() - quantileStartMs
                    tracker.dispatch(createEvent(PlaybackAction.ActionType.Quantile(quants.size, PercentilePoint.indexFor(it), quantileDuration)))
                    quantileIndex++
                    quantileStartMs = totalPlayedMs.toSeconds()
                }
            }
        }

        // Sent on every call, after any heartbeat, percentile or quantile event.
        tracker.dispatch(createEvent(PlaybackAction.ActionType.Update))
    }

    private fun reportPercentile(percentile: Double) {
        tracker.dispatch(createEvent(PlaybackAction.ActionType.Percentile(percentile)))
    }

    companion object

    /**
     * Position defaults to the last update. Seek requires seekPos and adds a segment only when the
     * current one has played time. It leaves the percentile indexes unchanged.
     */
    fun sendAction(type: PlaybackAction.ActionType, seekPos: Long? = null) {
        val position = seekPos ?: currentPosition

        if(type == PlaybackAction.ActionType.Seek) {
            // Start a new segment if the current one has played time
            if(playedSegments.last().toDouble() > 0)
                playedSegments.add(0L)

            segmentStart = seekPos ?: throw Error("Seek position required.")
            currentPosition = segmentStart
        } else if (type == PlaybackAction.ActionType.End) { // Report the percentiles not reached yet
            // With four percentiles and an index of 1, takeLast(3) reports the last three in
            // order.
            if(percentileIndex < percentiles.size) {
                // Warning, this won't dispatch a quantile message
                percentiles.takeLast(percentiles.size - percentileIndex).forEach {
                    reportPercentile(it)
                }
            }
        }

        val event = createEvent(type, position)
        tracker.dispatch(event)
    }

    /**
     * Null text fields become empty strings, and the profile's duration is set to the played
     * seconds.
     */
    private fun createEvent(type: PlaybackAction.ActionType, pos: Long = currentPosition) = PlaybackAction(
        type, category = category ?: "",
        videoTitle = videoTitle ?: "",
        authState = AnalyticsManager.authState,
        isLive = isLive,
        position = pos,
        duration = totalPlayedMs,       // This is cummulative duration played, not video duration.
        key = contentId ?: ""
    ).apply {
        profile = mediaItem;
        profile?.duration = totalPlayedMs.toSeconds()
    }
}
