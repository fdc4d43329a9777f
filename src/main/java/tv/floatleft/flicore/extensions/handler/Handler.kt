package tv.floatleft.flicore.extensions.handler

import android.os.Handler

/**
 * Extension function to post a delayed action to a Handler.
 *
 * @param delay The delay in milliseconds before the action is executed.
 * @param action The action to be executed after the delay.
 * @return True if the action is successfully posted, false otherwise.
 */
fun Handler.postDelayedAction(delay: Long, action: () -> Unit): Boolean {

    // Each call makes a new Runnable that is never exposed, so removeCallbacks cannot cancel this
    // action.
    val delayedRunnable = DelayedRunnable(action)

    // Post the delayed runnable to the handler.
    return this.postDelayed(delayedRunnable, delay)
}
