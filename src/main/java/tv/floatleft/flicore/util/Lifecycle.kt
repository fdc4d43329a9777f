/*
 * Counts started activities through Application.ActivityLifecycleCallbacks and reports only the 0
 * to 1 and 1 to 0 transitions to a ForegroundNotifier.
 */
package tv.floatleft.flicore.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops).
 */
object Lifecycle {

    interface ForegroundNotifier {
        fun onForeground()
        fun onBackground()
    }

    abstract class ForegroundListener : ForegroundNotifier

    class LifecycleCallbacks(private val notifier: ForegroundNotifier) : Application.ActivityLifecycleCallbacks {
        /**
         * The next activity starts before the previous one stops, so switching from A to B goes 1,
         * 2, 1 and reports nothing; only stopping the last one reaches 0.
         */
        private var started = 0

        override fun onActivityStarted(activity: Activity) {
            // The post-increment compares the old count, so only the first start fires.
            if (started++ == 0) notifier.onForeground()
        }

        override fun onActivityStopped(activity: Activity) {
            if (--started == 0) notifier.onBackground()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
