package tv.floatleft.flicore.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A [ViewGroup] extension to simplify the management (inflating) of all views.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
