/*
 * Stands in for Magellan's rx screen (magellan-rx, not served here): a Screen that subscribes
 * while it is shown and drops the subscriptions handed to autoUnsubscribe when it is hidden.
 */
package com.wealthfront.magellan.rx

import android.content.Context
import android.view.ViewGroup
import com.wealthfront.magellan.Screen
import com.wealthfront.magellan.ScreenView
import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class RxScreen<V> : Screen<V>() where V : ViewGroup, V : ScreenView<*> {
    private val subscriptions = CompositeSubscription()

    override fun onShow(context: Context?) {
        super.onShow(context)
        onSubscribe(context)
    }

    override fun onHide(context: Context?) {
        subscriptions.clear()
        onUnsubscribe(context)
        super.onHide(context)
    }

    protected open fun onSubscribe(context: Context?) {
    }

    protected open fun onUnsubscribe(context: Context?) {
    }

    /** Keeps the subscription until the screen is hidden. */
    fun autoUnsubscribe(subscription: Subscription) {
        subscriptions.add(subscription)
    }
}
