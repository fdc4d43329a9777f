/*
 * Loads a Typeface from an asset path that subclasses supply, once, on the first read of typeface.
 */
package tv.floatleft.flicore.ui.widget.font

import android.content.res.AssetManager
import android.graphics.Typeface

/**
 * A font configured by the name of its file in the app's assets ([res]) and a [size].
 */
abstract class AssetFont(private val assets: AssetManager) {
    abstract val res: String
    abstract val size: String

    /** The typeface loaded from the assets, or null when no font file is named. */
    val typeface: Typeface? by lazy {
        // Copied into a nullable local, so the null-or-empty check also covers a res that comes
        // back null.
        val name: String? = res
        if (name.isNullOrEmpty()) null else Typeface.createFromAsset(assets, name)
    }
}
