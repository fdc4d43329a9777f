/*
 * Checks mergeWith. For each key of the receiver, the first non-null value among the given maps
 * wins, and nested maps merge the same way. Keys held only by the given maps, such as "c", are
 * dropped. So "a" skips a null and takes 2, and section ends up with x1 and y2.
 */
package tv.floatleft.flicore.extensions

import org.junit.Assert.assertEquals
import org.junit.Test

class MapsKtTest {
    @Test
    fun firstNonNullOtherValueWinsAndOnlyTheReceiversKeysStay() {
        val defaults = mapOf("a" to 1, "b" to null, "section" to mapOf("x" to "x0", "y" to "y0"))
        val merged = defaults.mergeWith(
                mapOf("a" to null, "section" to mapOf("x" to "x1")),
                mapOf("a" to 2, "b" to 3, "c" to 4, "section" to mapOf("x" to "x2", "y" to "y2")))
        assertEquals(mapOf("a" to 2, "b" to 3, "section" to mapOf("x" to "x1", "y" to "y2")), merged)
    }
}
