/*
 * Robolectric tests that read the catalog through the BtContentRepository inside the application's
 * data store, against StandInServer's answers. Each test starts the server, fetches categories and
 * loads a category with saveCategory before checking titles, thumbnails and stream URLs; Rx calls
 * are made blocking with toBlocking().single(). A test that changes a server setting needs
 * tearDown to remove it, so later tests see the default answers.
 */
package tv.floatleft.flicast.ucg.data.catalog

import tv.floatleft.flicore.auth.TveRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import standin.StandInServer
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.Episode
import tv.floatleft.flicore.data.domain.ResumePosition
import tv.floatleft.flicore.data.domain.Series

/** The catalog from the stand-in content API, through the repository the application builds. */
@RunWith(RobolectricTestRunner::class)
class BtContentRepositoryTest {
    private lateinit var app: FlicoreApplication
    private lateinit var repository: BtContentRepository

    @Before
    fun setUp() {
        StandInServer.start()
        app = RuntimeEnvironment.getApplication() as FlicoreApplication
        // The casts fail setup if the data store is not a TveRepository holding a
        // BtContentRepository.
        repository = (app.dataStore as TveRepository).content as BtContentRepository
    }

    @After
    fun tearDown() {
        // Only the error setting is cleared; serverErrorReachesTheSubscriber is the one test that
        // sets it.
        StandInServer.settings.remove("content.error")
    }

    /**
     * single() expects exactly one emission and rethrows a stream error, which the error test
     * relies on.
     */
    private fun categories() = repository.getCategories().toBlocking().single()

    /**
     * saveCategory emits the category filled in; its content list is what the checks inspect.
     */
    private fun load(category: Category) = repository.saveCategory(category).toBlocking().single().content

    @Test
    fun categoriesAndEachTypeAreMapped() {
        val categories = categories()
        // Only the first six titles are checked, so more categories may follow.
        assertEquals(listOf("Featured Sermons", "Spotlight", "Sermons", "Audio Sermons", "Films", "Series"), categories.take(6).map { it.title })

        val featured = load(categories[0]).single() as Episode
        assertEquals("Grace in Small Things", featured.title)
        // The subtitle joins three parts with " | ", the last a duration in the 00:00:00 form.
        assertEquals("Jan 1, 2020 | by Anna Reed | 01:05:09", featured.subtitle)
        assertEquals("http://127.0.0.1:18080/images/sermon-1-550.png", featured.cellThumbnail)
        assertEquals("http://127.0.0.1:18080/media/sermon-1.m3u8" to "hls", featured.videoInfo.url to featured.videoInfo.streamFormat)

        // Sermons show their speaker's photo; one without an HLS file plays its 720 rendition.
        val sermons = load(categories[2]).map { it as Episode }
        assertEquals(listOf("http://127.0.0.1:18080/images/anna.png", "http://127.0.0.1:18080/images/mark.png"), sermons.map { it.cellThumbnail })
        assertEquals("http://127.0.0.1:18080/media/sermon-2-720.mp4", sermons[1].videoInfo.url)

        val audio = load(categories[3]).single() as Episode
        // Audio items still expose their file through videoInfo, with format mp3.
        assertEquals("http://127.0.0.1:18080/media/sermon-3.mp3" to "mp3", audio.videoInfo.url to audio.videoInfo.streamFormat)

        // Films and series are filtered by the category's production.
        assertEquals(listOf("River Town", "Northern Lights"), load(categories[4]).map { it.title })
        val series = load(categories[5])
        assertTrue(series.all { it is Series })
        assertEquals(listOf("Harvest Stories", "City Voices"), series.map { it.title })
    }

    @Test
    fun autoplayCategoryLoadsItsFeaturedItemsWithTheirResumePosition() {
        // Saved before loading, so the repository can attach it to the matching item; the 42_000
        // is later compared as a Long.
        app.repository.saveResumePosition(ResumePosition("film-1", 42_000))
        val spotlight = categories()[1]
        // single() also asserts that the spotlight category holds exactly one item.
        val item = load(spotlight).single() as Episode
        assertEquals("River Town", item.title)
        assertEquals("http://127.0.0.1:18080/media/film-1.m3u8", item.videoInfo.url)
        assertEquals(42_000L, item.videoInfo.resumePosition)
    }

    @Test
    fun seriesEpisodesLiveStatusAndSearch() {
        val series = load(categories()[5]).first() as Series
        // Episodes come from a separate call per series, not from the category load.
        val episodes = repository.getSeriesEpisodes(series).toBlocking().single()
        assertEquals(listOf("Spring", "Autumn"), episodes.map { it.title })
        assertEquals("http://127.0.0.1:18080/media/ep-2.m3u8", episodes[1].videoInfo.url)

        val live = repository.getFeaturedContent().toBlocking().single()
        assertEquals("Sunday Live", live.title)
        assertTrue(live.isLive)
        assertEquals("http://127.0.0.1:18080/media/live.m3u8", live.hlsUrl)

        assertEquals(listOf("Quiet Waters", "Stone and Water"), repository.getContentsByKey("water").toBlocking().single().map { it.title })
    }

    @Test
    fun serverErrorReachesTheSubscriber() {
        StandInServer.settings["content.error"] = "500"
        // The try expression yields the HttpException or null, so a call that does not fail leaves
        // a null code and fails the assertion.
        val error = try {
            categories()
            null
        } catch (e: HttpException) {
            e
        }
        assertEquals(500, error?.code())
    }
}
