/*
 * Plays videos on VideoScreen inside a MobileActivity built in setUp, with StandInServer serving
 * media and collecting hits. idle advances the main looper's clock in 100 ms steps with a short
 * real sleep in each, and playback time advances with it. storedPosition reads film-2's resume
 * position back from the application's repository. collectedHits clears the server's hit record
 * and returns a reader that renders each hit as its ea and el values joined by a space. The tests
 * look in that output for texts such as a title followed by Start or End.
 */
package tv.floatleft.flicore.ui.video

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.google.gson.JsonParser
import com.wealthfront.magellan.support.SingleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.Movie
import tv.floatleft.flicore.data.domain.VideoInfo
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.search.SearchScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.waitUntil
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The video screen plays on the player stand-in and keeps where it was left. */
@RunWith(RobolectricTestRunner::class)
class VideoScreenTest {
    private val app get() = RuntimeEnvironment.getApplication() as FlicoreApplication
    private val navigator get() = SingleActivity.getNavigator()
    private val movie = Movie(id = "film-2", title = "Down", category = Category(title = "Films"),
            videoInfo = VideoInfo(url = "http://127.0.0.1:18080/media/live.m3u8", streamFormat = "hls",
                    duration = 600, msDuration = 600_000))

    @Before
    fun setUp() {
        StandInServer.start()
        Robolectric.buildActivity(MobileActivity::class.java).setup()
    }

    /**
     * ms / 100 steps: idle(2000) is 20 steps, giving 2 s of looper time and about 200 ms of real
     * time. Any remainder below 100 ms is dropped.
     */
    private fun idle(ms: Long) = repeat((ms / 100).toInt()) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun storedPosition(): Long? {
        var position: Long? = null
        // Stays null when nothing is stored, and it is read right after the call, so this relies
        // on the callback having run by then.
        app.repository.getResumePosition("film-2") { _, resume -> position = resume?.position }
        return position
    }

    private fun collectedHits(): () -> List<String> {
        // Reading responseCode makes the DELETE actually go out, so hits from the app's start are
        // cleared before the test acts.
        val hitsUrl = URL("${StandInServer.baseUrl}/collect/hits")
        (hitsUrl.openConnection() as HttpURLConnection).apply { requestMethod = "DELETE" }.responseCode
        return { JsonParser().parse(hitsUrl.readText()).asJsonArray.map { it.asJsonObject }.map { "${it["ea"]?.asString} ${it["el"]?.asString}" } }
    }

    @Test
    fun playsFromTheResumePositionAndKeepsWhereItWasLeft() {
        navigator.goTo(VideoScreen(movie, 60_000))
        idle(2000)
        val seekBar = navigator.currentScreen().view.findViewById<SeekBar>(R.id.video_seek_bar)
        assertEquals(600, seekBar.max)
        // Started at 60000 ms and idled for 2 s, the seek bar (in seconds, max 600) should read 61
        // or 62, leaving room for step timing.
        assertTrue("at ${seekBar.progress}s", seekBar.progress in 61..62)

        navigator.goBack()
        idle(200)
        // Going back stores the position in milliseconds, expected between 61000 and 63000.
        assertTrue("saved ${storedPosition()}", storedPosition()!! in 61_000L..63_000L)
    }

    @Test
    fun leavingBeforeTheMinimumPositionKeepsNoResumePosition() {
        navigator.goTo(VideoScreen(movie, 0))
        idle(2000)
        navigator.goBack()
        idle(200)
        // Leaving about 2 s into a start from 0 is expected to store 0.
        assertEquals(0L, storedPosition())
    }

    @Test
    fun theEndStartsTheCategorysNextItemAndReportsPlayback() {
        val hits = collectedHits()
        // Waits until Films holds exactly two items, so the destructuring below gets both.
        waitUntil { (navigator.currentScreen() as? HomeScreen)?.categories?.find { it.title == "Films" }?.content?.size == 2 }
        val (first, next) = (navigator.currentScreen() as HomeScreen).categories!!.first { it.title == "Films" }.content
        navigator.goTo(MovieSpringboardScreen(first as MediaItem))
        waitUntil { (navigator.currentScreen().view as View).findViewById<View>(R.id.movie_play_btn) != null }
        (navigator.currentScreen().view as View).findViewById<View>(R.id.movie_play_btn).performClick()
        waitUntil { navigator.currentScreen() is VideoScreen }
        idle(500)
        val screen = navigator.currentScreen() as VideoScreen
        // Seeks to 2 s before the end, so the end arrives quickly and the same screen should
        // switch to next.
        screen.seekTo(first.videoInfo.duration - 2)

        waitUntil { screen.view.findViewById<TextView>(R.id.video_title_txt).text == next.title }
        waitUntil { "${next.title} Start" in hits() }
        // The first item's End must have been reported as well.
        assertTrue(hits().toString(), "${first.title} End" in hits())
    }

    @Test
    fun aSourceThatCannotBeLoadedShowsTheErrorDialogThatGoesBack() {
        val hits = collectedHits()
        fun screenView() = navigator.currentScreen().view as View
        // Opened from search, the audio sermon has no stream link.
        navigator.goTo(SearchScreen())
        // quiet yields a single result, the item whose playback is expected to fail.
        screenView().findViewById<EditText>(R.id.search_input).setText("quiet")
        waitUntil { screenView().findViewById<RecyclerView>(R.id.resultsList).childCount == 1 }
        screenView().findViewById<RecyclerView>(R.id.resultsList).getChildAt(0).performClick()
        waitUntil { screenView().findViewById<View>(R.id.movie_play_btn) != null }
        screenView().findViewById<View>(R.id.movie_play_btn).performClick()
        waitUntil { navigator.currentScreen() is VideoScreen }

        // The error dialog is on top, above the licence dialog.
        val dialogs = navigator.currentScreen().activity.findViewById<ViewGroup>(R.id.dialog_container)
        waitUntil { dialogs.childCount == 2 }
        // Index 1 is the error dialog on top, and its positive button leads back to the
        // springboard.
        dialogs.getChildAt(1).findViewById<View>(R.id.dialog_positive).performClick()
        waitUntil { navigator.currentScreen() is MovieSpringboardScreen }
        // The error hit joins the item's title with a 0 and Source.
        waitUntil { "Quiet Waters Error | 0 | Source" in hits() }
    }
}
