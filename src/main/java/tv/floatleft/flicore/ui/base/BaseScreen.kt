/*
 * A base for Magellan screens built on RxScreen; both key handlers return false by default, so a
 * screen that overrides neither consumes no key.
 */
package tv.floatleft.flicore.ui.base

import android.view.KeyEvent
import android.view.ViewGroup
import com.wealthfront.magellan.ScreenView
import com.wealthfront.magellan.rx.RxScreen

/**
 * The app's screens: subscribed while shown, and offered the key events the activity receives.
 */
abstract class BaseScreen<V> : RxScreen<V>() where V : ViewGroup, V : ScreenView<*> {

    /** Returns true when the screen consumed the key. */
    open fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false

    open fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean = false
}
