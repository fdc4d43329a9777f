/*
 * Adapts a Kotlin lambda to Runnable, invoking it on every run().
 */
package tv.floatleft.flicore.extensions.handler

internal class DelayedRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
