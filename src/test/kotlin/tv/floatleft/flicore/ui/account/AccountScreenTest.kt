/*
 * Runs account sign-in and sign-out, and TV provider sign-in, end to end in a Robolectric
 * MobileActivity. StandInServer supplies the config, users, providers and the analytics hits it
 * collects. A test writes its server settings first, then calls start, which reloads the default
 * config so those settings apply before the activity is built; tearDown clears them. Buttons are
 * clicked on the current screen's view, and results are awaited with waitUntil because replies
 * arrive asynchronously. Dialog texts are found by walking the window's visible view tree.
 */
package tv.floatleft.flicore.ui.account

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.wealthfront.magellan.support.SingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import tv.floatleft.flicore.R
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.ui.MobileActivity
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.mvpd.MvpdLoginScreen
import tv.floatleft.flicore.ui.mvpd.MvpdScreen
import tv.floatleft.flicore.waitUntil
import java.net.HttpURLConnection
import java.net.URL

/** Account sign-in against the stand-in's users, and TV provider sign-in against its providers. */
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {
    private val navigator get() = SingleActivity.getNavigator()
    private lateinit var activity: MobileActivity

    @Before
    fun setUp() {
        StandInServer.start()
    }

    @After
    fun tearDown() = StandInServer.settings.clear()

    /** The app's start with the stand-in's config (and the test's settings) loaded. */
    private fun start() {
        // The first wait lets any load the application started finish, so the explicit reload does
        // not overlap it.
        waitUntil { !ConfigRegistry.configWatcher.isSyncing() }
        ConfigRegistry.loadConfig(ConfigRegistry.defaultConfig)
        waitUntil { !ConfigRegistry.configWatcher.isSyncing() }
        activity = Robolectric.buildActivity(MobileActivity::class.java).setup().get()
    }

    /**
     * Collects the texts of visible views depth first, and a hidden view's subtree gives nothing.
     * EditText and Button are TextViews, so their texts count too.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenView() = navigator.currentScreen().view as View

    /**
     * Navigates to a fresh AccountScreen on every call, so a second sign-in in one test starts
     * from an empty form.
     */
    private fun signIn(user: String, password: String) {
        navigator.goTo(AccountScreen())
        waitUntil { navigator.currentScreen() is AccountScreen }
        screenView().findViewById<EditText>(R.id.username_input).setText(user)
        screenView().findViewById<EditText>(R.id.password_input).setText(password)
        screenView().findViewById<View>(R.id.signInBtn).performClick()
    }

    @Test
    fun knownUserIsSignedInAndSignsOutAfterConfirming() {
        start()
        (URL("${StandInServer.baseUrl}/collect/hits").openConnection() as HttpURLConnection).run { requestMethod = "DELETE"; responseCode }
        signIn("viewer@example.com", "letmein")
        waitUntil { screenView().findViewById<View>(R.id.signOutLayout).isShown }
        assertEquals("Signed in as\nviewer@example.com", screenView().findViewById<TextView>(R.id.signed_in_label).text.toString())
        assertTrue(activity.flicoreApplication.session!!.isLoggedIn)
        // Waits for a hit whose ec is Auth and whose ea is Login.
        waitUntil { URL("${StandInServer.baseUrl}/collect/hits").readText().let { "\"ec\":\"Auth\"" in it && "\"ea\":\"Login\"" in it } }

        screenView().findViewById<View>(R.id.signOutBtn).performClick()
        waitUntil { "Are you sure you want to sign out?" in texts(activity.window.decorView) }
        // findViewsWithText also matches views that are not shown, so the first shown match is
        // clicked.
        val confirm = arrayListOf<View>().also { activity.window.decorView.findViewsWithText(it, "Confirm", View.FIND_VIEWS_WITH_TEXT) }
        confirm.first { it.isShown }.performClick()
        waitUntil { screenView().findViewById<View>(R.id.signInLayout).isShown }
        assertTrue(!activity.flicoreApplication.session!!.isLoggedIn)
    }

    @Test
    fun wrongPasswordAndEmptyFieldShowTheErrorDialog() {
        start()
        signIn("viewer@example.com", "wrong")
        // A wrong password shows the error dialog and leaves the sign-in form in place.
        waitUntil { "Sign-in error" in texts(activity.window.decorView) }
        assertTrue(screenView().findViewById<View>(R.id.signInLayout).isShown)

        signIn("viewer@example.com", "")
        // An empty password gives a different message from a wrong one.
        waitUntil { "Invalid User Credentials" in texts(activity.window.decorView) }
    }

    @Test
    fun tvProviderSignInReachesTheRedirectAndStartsWatching() {
        // tve chooses the TV provider sign-in; enabled turns on the toolbar's provider logo.
        StandInServer.settings["config.auth.enabled"] = "true"
        StandInServer.settings["config.auth.tve"] = "true"
        start()
        navigator.goTo(AccountScreen())
        waitUntil { navigator.currentScreen() is AccountScreen }
        // With tve on, the sign-in button opens MvpdScreen instead of signing in with the form.
        screenView().findViewById<View>(R.id.signInBtn).performClick()
        waitUntil { navigator.currentScreen() is MvpdScreen }
        val grid = screenView().findViewById<RecyclerView>(R.id.providerGrid)
        // Waits for all four providers and at least one laid-out cell before clicking, since
        // getChildAt needs a laid-out child.
        waitUntil { grid.adapter?.itemCount == 4 && grid.childCount > 0 }
        assertEquals(4, screenView().findViewById<RecyclerView>(R.id.providerList).adapter?.itemCount)

        grid.getChildAt(0).performClick()
        waitUntil { navigator.currentScreen() is MvpdLoginScreen }
        val page = screenView().findViewById<WebView>(R.id.webview)
        // The first provider in the grid is northcable, as the login URL it loads shows.
        assertEquals("${StandInServer.baseUrl}/auth/login?provider=northcable", shadowOf(page).lastLoadedUrl)

        // Handing the client the adobepass redirect completes the provider sign-in. The success
        // layout is checked at once, with no wait.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "adobepass://android.app")
        assertTrue(screenView().findViewById<View>(R.id.success_layout).isShown)
        assertEquals("northcable", activity.flicoreApplication.currentProvider?.id)
        val logo = activity.findViewById<ImageView>(R.id.provider_icon)
        // Shown with the provider's link only when the provider was found in the loaded list.
        waitUntil { logo.isShown && logo.hasOnClickListeners() }

        screenView().findViewById<View>(R.id.startWatchingButton).performClick()
        waitUntil { navigator.currentScreen() is HomeScreen }
    }
}
