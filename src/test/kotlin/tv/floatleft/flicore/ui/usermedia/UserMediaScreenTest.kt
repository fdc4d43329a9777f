/*
 * Walks a signed-in user through marking a movie from its springboard, seeing the mark in the
 * user-media screen, then unmarking it. The test signs in through the session manager and then
 * repeats one cycle. Each cycle opens a new springboard for film-2, presses an action button,
 * waits for its label to flip, then opens a new UserMediaScreen to check its lists. Local helpers
 * read the current screen's view on every call, so they follow navigation.
 */
package tv.floatleft.flicore.ui.usermedia

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import com.wealthfront.magellan.support.SingleActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import tv.floatleft.flicore.R
import tv.floatleft.flicore.auth.UserCredentials
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.Movie
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.waitUntil

/** The user's media lists what the springboards mark, and unmarks what they unmark. */
@RunWith(RobolectricTestRunner::class)
class UserMediaScreenTest {
    private val navigator get() = SingleActivity.getNavigator()

    private fun screenView() = navigator.currentScreen().view as View

    /**
     * Gathers every TextView's text depth-first, so a title nested at any depth inside a list's
     * rows is found. Other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    @Config(qualifiers = "sw720dp") // the springboard's actions are offered on tablets
    fun springboardTogglesFavouriteAndChannelListedInUserMedia() {
        StandInServer.start()
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        // The result callback is ignored, and the next line waits on the session instead.
        activity.flicoreApplication.sessionManager.validate(UserCredentials("viewer@example.com", "letmein")) { _, _ -> }
        waitUntil { activity.flicoreApplication.session!!.isLoggedIn }
        fun button(id: Int) = screenView().findViewById<Button>(id)
        fun listed(list: Int, text: String) = text in texts(screenView().findViewById(list))
        // Counts the adapter's items, not laid-out rows. It is null while no adapter is set, which
        // equals neither 1 nor 0.
        fun channelCount() = screenView().findViewById<RecyclerView>(R.id.channelsList).adapter?.itemCount
        // Each opening is a new copy of the item, as home, search and the grid give it.
        fun openSpringboard() {
            navigator.goTo(MovieSpringboardScreen(Movie(id = "film-2", title = "Down", category = Category(title = "Films"))))
            waitUntil { screenView().findViewById<TextView>(R.id.movie_title_txt)?.text == "Down" }
        }

        openSpringboard()
        button(R.id.movie_favorite_btn).performClick()
        waitUntil { button(R.id.movie_favorite_btn).text == activity.getString(R.string.remove_favorite) }
        navigator.goTo(UserMediaScreen())
        waitUntil { listed(R.id.favoritesList, "Down") }
        openSpringboard()
        // A springboard for a fresh Movie object already shows the favourite as set.
        assertEquals(activity.getString(R.string.remove_favorite), button(R.id.movie_favorite_btn).text)
        button(R.id.movie_favorite_btn).performClick()
        // The toast confirms the removal before the list is checked again.
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.remove_favorites_success) }
        navigator.goTo(UserMediaScreen())
        waitUntil { !listed(R.id.favoritesList, "Down") }

        openSpringboard()
        button(R.id.movie_channel_btn).performClick()
        waitUntil { button(R.id.movie_channel_btn).text == activity.getString(R.string.unsubscribe) }
        navigator.goTo(UserMediaScreen())
        waitUntil { channelCount() == 1 }
        // This unsubscribes from within the user-media screen, not from the springboard.
        screenView().findViewById<View>(R.id.unsubscribe_action).performClick()
        waitUntil { channelCount() == 0 }
        openSpringboard()
        // The springboard opened afterward offers subscribe again.
        assertEquals(activity.getString(R.string.subscribe), button(R.id.movie_channel_btn).text)

        button(R.id.movie_report_btn).performClick()
        // The report confirmation is compared as a literal text, not a string resource.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Report Sent. Thank you." }
    }
}
