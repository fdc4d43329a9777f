/*
 * Checks the lookup rules of the domain models on objects built from JSON with Gson, the way the
 * app reads them. Cue points match a millisecond position by whole second and drop out once
 * reached, until clearCuePoints resets them. getSeason only finds keys below the number of
 * seasons. Standalone media needs media and no seasons. indexOfContent tells an absent item (-1)
 * apart from a content list that throws (null).
 */
package tv.floatleft.flicore.data.domain

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules playback, the series springboard and the rows rest on. */
class DomainRulesTest {
    private val gson = Gson()

    // Cue points and seasons are built the way the app reads them: from JSON.
    private fun cue(startSeconds: Long) = gson.fromJson("""{"startPosition": $startSeconds}""", CuePoint::class.java)

    /**
     * An empty JSON object gives a separate Season on each call, so assertSame can tell seasons
     * apart.
     */
    private fun season() = gson.fromJson("{}", Season::class.java)

    @Test
    fun findCuePointMatchesTheWholeSecondAndSkipsReachedPoints() {
        val first = cue(12)
        val second = cue(12)
        // Two points share second 12, so the order of the list decides which one is found.
        val episode = MediaItem(cuePoints = listOf(cue(5), first, second))

        // 12999 ms truncates to second 12; the first matching point in list order wins.
        assertSame(first, episode.findCuePoint(12999))
        // 11999 ms is second 11 and 13000 ms is second 13, so neither reaches the points at 12.
        assertNull(episode.findCuePoint(11999))
        assertNull(episode.findCuePoint(13000))

        // A reached point is skipped and the next point with the same second is returned; once
        // both are reached, nothing matches.
        first.reached = true
        assertSame(second, episode.findCuePoint(12000))
        second.reached = true
        assertNull(episode.findCuePoint(12000))
        assertNull(MediaItem().findCuePoint(0))
    }

    @Test
    fun clearCuePointsMakesEveryPointFindableAgain() {
        // adsPlayed is set as well, to show that clearCuePoints also zeroes the ad count and not
        // just the reached flag.
        val point = cue(30).apply { reached = true; adsPlayed = 1 }
        val episode = MediaItem(cuePoints = listOf(point))
        assertNull(episode.findCuePoint(30000))

        episode.clearCuePoints()

        assertSame(point, episode.findCuePoint(30000))
        assertEquals(0L, point.adsPlayed)
    }

    @Test
    fun getSeasonLooksUpKeysBelowTheSeasonCountOnly() {
        val zero = season()
        val one = season()
        // With keys 0 and 1 there are two seasons, so 1 is found while 2 and -1 fall outside the
        // range.
        assertSame(one, Series(seasons = mapOf(0 to zero, 1 to one)).getSeason(1))
        assertNull(Series(seasons = mapOf(0 to zero, 1 to one)).getSeason(2))
        assertNull(Series(seasons = mapOf(0 to zero)).getSeason(-1))
        // Seasons keyed from 1: the last one is out of reach.
        assertNull(Series(seasons = mapOf(1 to zero, 2 to one)).getSeason(2))
    }

    @Test
    fun standaloneMediaNeedsMediaAndNoSeasons() {
        assertTrue(Series(media = listOf(Movie())).hasStandaloneMedia())
        assertFalse(Series(media = listOf(Movie()), seasons = mapOf(0 to season())).hasStandaloneMedia())
        assertFalse(Series().hasStandaloneMedia())
    }

    @Test
    fun indexOfContentGivesMinusOneWhenAbsentAndNullWhenTheListFails() {
        val movie = Movie()
        val category = Category(content = listOf(Movie(), movie))
        assertEquals(1, category.indexOfContent(movie))
        assertEquals(-1, category.indexOfContent(Movie()))

        // A one-element list whose get throws. indexOfContent returns null for it instead of
        // passing the exception on.
        val failing = object : AbstractList<ContentItem>() {
            override val size = 1
            override fun get(index: Int): ContentItem = throw IllegalStateException()
        }
        assertNull(Category(content = failing).indexOfContent(movie))
    }
}
