/*
 * Stands in for mediarouter-v7's MediaRouteButton (not served here): the cast button of the
 * toolbar, a plain button with a word that the CastButtonFactory stand-in enables while a device is
 * known.
 */
package android.support.v7.app

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * Clicking opens no route chooser here, unlike the real button.
 */
class MediaRouteButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        Button(context, attrs)
