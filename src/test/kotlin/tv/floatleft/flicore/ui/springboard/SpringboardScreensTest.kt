/*
 * Tests the movie and series springboards inside a MobileActivity built in setUp, with
 * StandInServer answering the app's requests. openMovieAndPlay pushes a springboard for the fixed
 * movie, waits for its title, clicks Play and returns the springboard's view, so details stay
 * readable after the next screen opens. The fixed movie lasts 600 s, or 600000 ms. Tests that need
 * state first seed it through the application's repository or change the movie's videoInfo.
 */
package tv.floatleft.flicore.ui.springboard

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.wealthfront.magellan.support.SingleActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.R
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.Movie
import tv.floatleft.flicore.data.domain.ResumePosition
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.data.domain.SeriesNextEpisode
import tv.floatleft.flicore.data.domain.VideoInfo
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.view.components.SeriesEpisodeCell
import tv.floatleft.flicore.ui.video.VideoScreen
import tv.floatleft.flicore.waitUntil

/** The movie and series springboards in the app's activity, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SpringboardScreensTest {
    private val app get() = RuntimeEnvironment.getApplication() as FlicoreApplication
    private val navigator get() = SingleActivity.getNavigator()
    /**
     * JUnit makes a new test instance per test, so each test gets its own Movie, and requiresAuth
     * set in one test does not leak into another.
     */
    private val movie = Movie(id = "film-1", title = "Up", subtitle = "A film", description = "Balloons over the town",
            category = Category(title = "Films"), videoInfo = VideoInfo(url = "http://127.0.0.1:18080/media/live.m3u8",
            streamFormat = "hls", duration = 600, msDuration = 600_000))

    @Before
    fun setUp() {
        StandInServer.start()
        Robolectric.buildActivity(MobileActivity::class.java).setup()
    }

    private fun screenView() = navigator.currentScreen().view as View

    /** Returns the springboard's view. */
    private fun openMovieAndPlay(): View {
        navigator.goTo(MovieSpringboardScreen(movie))
        // The title check waits for the springboard to bind its movie, not just for the screen to
        // be pushed.
        waitUntil { screenView().findViewById<TextView>(R.id.movie_title_txt)?.text == "Up" }
        val springboard = screenView()
        springboard.findViewById<View>(R.id.movie_play_btn).performClick()
        return springboard
    }

    @Test
    fun movieShowsItsDetailsAndPlayOpensTheVideo() {
        val springboard = openMovieAndPlay()
        assertEquals("A film", springboard.findViewById<TextView>(R.id.movie_subtitle_txt).text)
        assertEquals("Balloons over the town", springboard.findViewById<TextView>(R.id.movie_description_txt).text)
        waitUntil { navigator.currentScreen() is VideoScreen }
    }

    @Test
    fun storedResumePositionOffersResumeOrRestart() {
        // Stores 90000 ms, a minute and a half in, for film-1, so that Play offers resume or
        // restart.
        app.repository.saveResumePosition(ResumePosition("film-1", 90_000))
        openMovieAndPlay()
        val activity = navigator.currentScreen().activity
        // The latest dialog is on top, above the licence dialog.
        val dialogs = activity.findViewById<ViewGroup>(R.id.dialog_container)
        // The last child is the topmost dialog.
        val dialog = dialogs.getChildAt(dialogs.childCount - 1)
        assertEquals(activity.getString(R.string.resume_confirm), dialog.findViewById<TextView>(R.id.dialog_positive).text)
        assertEquals(activity.getString(R.string.resume_cancel), dialog.findViewById<TextView>(R.id.dialog_negative).text)
        // Choosing resume still ends on the video screen.
        dialog.findViewById<View>(R.id.dialog_positive).performClick()
        waitUntil { navigator.currentScreen() is VideoScreen }
    }

    @Test
    fun lockedMovieSendsASignedOutUserToTheAccountScreen() {
        // With the video requiring auth and nobody signed in, Play leads to the account screen.
        movie.videoInfo.requiresAuth = true
        openMovieAndPlay()
        waitUntil { navigator.currentScreen() is AccountScreen }
    }

    @Test
    fun seriesListsItsEpisodesAndPlaysTheChosenOne() {
        navigator.goTo(SeriesSpringboardScreen(Series(contentId = "show-1", title = "Harvest Stories",
                category = Category(title = "Shows")), true))
        val list = { screenView().findViewById<ListView>(R.id.content_list_view) }
        // Keeps only SeriesEpisodeCell children and skips any other rows the list holds.
        val cells = { (0 until list().childCount).map { list().getChildAt(it) }.filterIsInstance<SeriesEpisodeCell>() }
        waitUntil { cells().size == 2 }
        assertEquals(listOf("Spring", "Autumn"), cells().map { it.findViewById<TextView>(R.id.episode_title_txt).text.toString() })

        // Index 1 is Autumn, the second episode listed.
        cells()[1].findViewById<View>(R.id.thumbnail_container).performClick()
        waitUntil { navigator.currentScreen() is VideoScreen }
        var saved: SeriesNextEpisode? = null
        // saved is read straight after this call, so the assertion relies on the callback having
        // run by then.
        app.repository.getSeriesPosition("show-1") { _, position -> saved = position }
        // Clicking the cell at index 1 is expected to store SeriesNextEpisode(0, 1) for show-1.
        assertEquals(SeriesNextEpisode(0, 1), saved)
    }
}
