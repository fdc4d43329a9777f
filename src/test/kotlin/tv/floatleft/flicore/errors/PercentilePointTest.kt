/*
 * Checks the fractions PercentilePoint.quantilesFor returns for a duration in seconds. steps
 * multiplies each fraction by 33 and rounds, so a 45-second video's 8/33, 16/33, 24/33 and 32/33
 * read as 8, 16, 24, 32. Longer videos get denser steps, up to every 33rd from 0.
 */
package tv.floatleft.flicore.errors

import org.junit.Assert.assertEquals
import org.junit.Test

/** The quantiles the playback tracker reports for a video's duration in seconds. */
class PercentilePointTest {
    private fun steps(duration: Double) = PercentilePoint.quantilesFor(duration).map { Math.round(it * 33).toInt() }

    @Test
    fun longerVideosGetMoreQuantiles() {
        assertEquals(listOf(32), steps(20.0))
        assertEquals(listOf(8, 16, 24, 32), steps(45.0))
        assertEquals((1..8).map { it * 4 }, steps(120.0))
        assertEquals((1..16).map { it * 2 }, steps(240.0))
        assertEquals((0..32).toList(), steps(400.0))
        assertEquals(32.0 / 33, PercentilePoint.quantilesFor(45.0).last(), 1e-9)
    }

    @Test
    fun aBoundaryBelongsToTheShorterRange() {
        // At exactly 30 and 60 seconds the shorter range's list applies, and a negative duration
        // falls through to the full 0..32 list.
        assertEquals(listOf(32), steps(30.0))
        assertEquals(listOf(8, 16, 24, 32), steps(60.0))
        assertEquals((0..32).toList(), steps(-1.0))
    }
}
