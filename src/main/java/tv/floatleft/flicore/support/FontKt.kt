package tv.floatleft.flicore.support

import android.graphics.Typeface
import tv.floatleft.flicore.config.getVideo

internal fun getTypeface(): Typeface {
    // Falls back to Typeface.DEFAULT when no configured typeface is available.
    return getVideo().fonts.default.typeface ?: Typeface.DEFAULT
}
