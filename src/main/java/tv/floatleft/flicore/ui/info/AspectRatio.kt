/*
 * Turns an item's resume point into a width in pixels, as a fraction of the view's width or the
 * screen's width.
 */
package tv.floatleft.flicore.ui.info

import android.view.View
import tv.floatleft.flicore.data.domain.MediaItem

// Scales the view's width (or the screen width when unset) by the ratio of the item's video info values.
fun scaledWidth(view: View, mediaItem: MediaItem): Int {
    // For example, a resume position of 30000 in 120000 ms gives 0.25, so a 400-pixel layout width
    // gives 100.
    val progress: Float = try {
        mediaItem.videoInfo.resumePosition.toFloat() / mediaItem.videoInfo.msDuration
    } catch (e: java.lang.Exception) {
        0f
    }

    // Zero or negative layout widths, such as MATCH_PARENT or WRAP_CONTENT, fall back to the
    // screen width.
    return (progress * if (view.layoutParams.width > 0) {
        view.layoutParams.width
    } else {
        val resources = view.resources
        resources.displayMetrics.widthPixels
    }).toInt()
}
