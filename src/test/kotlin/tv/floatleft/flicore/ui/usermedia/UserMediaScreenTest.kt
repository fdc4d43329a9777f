package tv.floatleft.flicore.ui.usermedia

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

/** The user's media lists what the springboards mark. */
@RunWith(RobolectricTestRunner::class)
class UserMediaScreenTest {
    private val navigator get() = SingleActivity.getNavigator()

    private fun screenView() = navigator.currentScreen().view as View

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    @Config(qualifiers = "sw720dp") // the springboard's actions are offered on tablets
    fun favouriteMarkedInTheSpringboardIsListed() {
        StandInServer.start()
        val activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
        activity.flicoreApplication.sessionManager.validate(UserCredentials("viewer@example.com", "letmein")) { _, _ -> }
        waitUntil { activity.flicoreApplication.session!!.isLoggedIn }

        navigator.goTo(MovieSpringboardScreen(Movie(id = "film-2", title = "Down", category = Category(title = "Films"))))
        waitUntil { screenView().findViewById<TextView>(R.id.movie_title_txt)?.text == "Down" }
        screenView().findViewById<View>(R.id.movie_favorite_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.add_favorite_success) }

        navigator.goTo(UserMediaScreen())
        waitUntil { "Down" in texts(screenView().findViewById(R.id.favoritesList)) }
    }
}
