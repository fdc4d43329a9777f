/*
 * Derives row heights from the display's pixel width; 1080 wide gives 607.
 */
package tv.floatleft.flicore.util

import android.content.Context

object DimenUtils {
    // Featured rows show their art across the screen's width at 16:9
    fun featuredRowHeight(context: Context): Int = context.resources.displayMetrics.widthPixels * 9 / 16
}
