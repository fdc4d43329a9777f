/*
 * Checks the condition after each of up to 150 rounds of 50 ms of looper time and a 20 ms real
 * sleep, then fails.
 */
package tv.floatleft.flicore

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until [condition] holds, giving the stand-in server's answers time to arrive. */
fun waitUntil(condition: () -> Boolean) {
    repeat(150) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out")
}
