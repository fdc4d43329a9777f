/*
 * Returns the current theme's default font, read from getTheme on every call.
 */
package tv.floatleft.flicore.support

import android.graphics.Typeface
import tv.floatleft.flicore.config.getTheme

internal fun getTypeface(): Typeface {
    // Falls back to Typeface.DEFAULT when no configured typeface is available.
    return getTheme().fonts.default.typeface ?: Typeface.DEFAULT
}
