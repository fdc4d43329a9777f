/*
 * Describes one playable video: its stream URL, format, MIME type, resume position, two durations,
 * live flag, auth and ad data, and Cast ad breaks. Every parameter has a default, so callers name
 * only what they know. The secondary constructor fills url, streamFormat, resumePosition, duration
 * and msDuration and leaves the rest at their defaults. For example, (u, f, 120, 30, 120000) gives
 * duration 120, msDuration 120000 and resumePosition 30, with isLive false and no auth or ads.
 */
package tv.floatleft.flicore.data.domain

import com.google.android.gms.cast.AdBreakClipInfo
import com.google.android.gms.cast.AdBreakInfo

data class VideoInfo(var url: String = "",
                          var streamFormat: String = "",
                          var mimeType: String = "",
                          var resumePosition: Long = 0,
                          var duration: Long = 0,
                          var msDuration: Long = 0,
                          val isLive: Boolean = false,
                          private var authInfo: VideoAuthInfo? = null,
                          var requiresAuth: Boolean = false,
                          private var adInfo: AdInfo? = null,
                          private var publishDate: String? = "",
                          var castAdBreakClips: List<AdBreakClipInfo> = listOf(),
                          var castAdBreaks: List<AdBreakInfo> = listOf()) {

    /**
     * durationMillis is the length as the catalog gives it (seconds), liveMillis the same in
     * milliseconds.
     */
    constructor(url: String, streamFormat: String, durationMillis: Long, resumePosition: Long, liveMillis: Long)
            : this(url, streamFormat, resumePosition = resumePosition, duration = durationMillis, msDuration = liveMillis)
}
