/*
 * Pure string helpers for caption URLs and durations.
 */
package tv.floatleft.flicore.util

object StringUtils {
    /**
     * A captions URL is valid when it is an http(s) URL that names a .vtt or .srt file.
     */
    fun isValidCaptionsUrl(url: String?): Boolean {
        if (url.isNullOrBlank() || !(url.startsWith("http://") || url.startsWith("https://"))) return false
        // Matches the extension anywhere in the URL, not only at its end.
        return url.contains(".vtt") || url.contains(".srt")
    }

    /**
     * Milliseconds as hours, minutes and seconds, for example 3909000 gives "01:05:09".
     */
    fun formatDuration(millis: Long?): String {
        val seconds = (millis ?: 0L) / 1000
        // Null counts as 0, and hours are not capped: 360000000 ms gives "100:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
