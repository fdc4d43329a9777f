/*
 * Lets a BaseScreen create an Rx Subscription inline and register it through autoUnsubscribe.
 */
package tv.floatleft.flicore.ui.dialog

import android.view.ViewGroup
import com.wealthfront.magellan.ScreenView
import rx.Subscription
import tv.floatleft.flicore.ui.base.BaseScreen

fun <T> BaseScreen<T>.bindSubscription(block: () -> Subscription) where T: ViewGroup, T: ScreenView<*> {
    // The block runs immediately, exactly once per call, before its result is registered.
    autoUnsubscribe(block.invoke())
}
