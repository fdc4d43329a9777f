/*
 * Runs the mobile screen host and keeps its toolbar in step with navigation, casting and sign-in
 * state. onCreate sets up the toolbar title and logo, the optional search button and, when casting
 * is enabled, a cast button and a listener that records connect and disconnect changes and sends
 * analytics events for them. onResume registers that listener and subscribes to the shared
 * provider subject so the provider logo follows the signed-in provider, and onPause drops that
 * subscription. onScreenChanged runs on each navigation step and picks toolbar visibility,
 * navigation icon, search controls and logo or title. The companion functions let other classes,
 * such as ShowOverlayTask, reach the activity's private state.
 */
package tv.floatleft.flicore.ui

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.MediaRouteButton
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.wealthfront.magellan.ActionBarConfig
import com.wealthfront.magellan.support.SingleActivity
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import tv.floatleft.flicore.R
import tv.floatleft.flicore.auth.loadAuthLogo
import tv.floatleft.flicore.auth.AuthSession
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.cast.CastSessionState
import tv.floatleft.flicore.config.auth
import tv.floatleft.flicore.config.chromecast
import tv.floatleft.flicore.config.navigation
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.event.ChromeCastEvent
import tv.floatleft.flicore.ui.base.BaseActivity
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.navigationmenu.NavigationScreen

/** Mobile activity with the toolbar, the cast button and the provider logo.
 */
class MobileActivity : BaseActivity() {
    /**
     * The cast intro overlay on screen, if any: ShowOverlayTask sets it, its dismiss listener
     * clears it, and refreshCastIntro removes it before posting a new one.
     */
    private var introOverlay: IntroductoryOverlay? = null
    /**
     * Resolved on first access, which is normally through getAuthenticator inside the provider
     * observer.
     */
    private val authenticator by lazy { flicoreApplication.session }
    /**
     * Opened in onResume and released in onPause, so the provider callback does not touch views
     * while paused.
     */
    private var providerSubscription: Subscription? = null
    /**
     * Used only to choose the back icon. It holds the root screen's simple class name when the
     * navigation menu is on, null when it is off, and OptionsScreen's name once options is opened.
     */
    private var currentScreenName: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.show()

        val title = findViewById(R.id.toolbar_title) as TextView
        title.setText(resources.getString(R.string.home))
        // getIdentifier looks the drawable up by name at runtime and returns 0 when no drawable
        // called toolbar_logo exists.
        val logoResource = resources.getIdentifier("toolbar_logo", "drawable", packageName)
        (findViewById(R.id.toolbar_logo) as ImageView).setImageResource(
                logoResource)
        val toolbarLogo = findViewById(R.id.toolbar_logo) as ImageView
        // The resource id is kept in the tag so onScreenChanged can choose later: a non-zero id
        // shows the logo, and 0 shows the home title instead.
        toolbarLogo.tag = logoResource

        if (navigation.navigationMenu.enabled) {
            (findViewById(R.id.search_icon) as ImageView).setOnClickListener(SearchClickListener)
        }

        if (chromecast.enabled) {
            (findViewById(R.id.media_route_button) as MediaRouteButton).visibility = View.VISIBLE
            CastButtonFactory.setUpMediaRouteButton(applicationContext,
                    findViewById(R.id.media_route_button) as MediaRouteButton?)

            // Tracks cast state changes in CastSessionState.current so each analytics event fires
            // only on a real change of state.
            castStateListener = object : CastStateListener {
                override fun onCastStateChanged(newState: Int) {
                    // Every state except no-devices refreshes the intro, because the cast button
                    // may have just appeared.
                    if (newState != CastState.NO_DEVICES_AVAILABLE) refreshCastIntro(this@MobileActivity)

                    // Example: with current disconnected, CONNECTED sends the connected event and
                    // sets connected, and a repeated CONNECTED sends nothing. NOT_CONNECTED after
                    // that sends the disconnected event. NO_DEVICES_AVAILABLE resets to
                    // disconnected without an event, and states not listed, such as connecting,
                    // leave current unchanged.
                    when (newState) {
                        CastState.NO_DEVICES_AVAILABLE -> CastSessionState.current = CastSessionState.disconnected
                        CastState.NOT_CONNECTED -> {
                            if (CastSessionState.current == CastSessionState.connected) {
                                AnalyticsManager.dispatch(ChromeCastEvent(CastSessionState.disconnectedEventName))
                            }
                            CastSessionState.current = CastSessionState.disconnected
                        }
                        CastState.CONNECTED -> {
                            if (CastSessionState.current == CastSessionState.disconnected) {
                                AnalyticsManager.dispatch(ChromeCastEvent(
                                        CastSessionState.connectedEventName))
                            }
                            CastSessionState.current = CastSessionState.connected
                        }
                    }
                }
            }
            // Stored so onResume can register the listener on the same context.
            castContext = CastContext.getSharedInstance(this)
            val sessionManager = castContext.getSessionManager()
            // Read once at creation and not refreshed here.
            castSession = sessionManager.getCurrentCastSession()
        }
    }

    override fun onResume() {
        super.onResume()
        if (chromecast.enabled) {
            // Removing before adding keeps a single registration across repeated resumes. This
            // relies on onCreate having set castStateListener and castContext.
            castContext.removeCastStateListener(castStateListener!!)
            castContext.addCastStateListener(castStateListener!!)
        }
        if (auth.isEnabled()) {


            // Without the licensed subject of BaseActivity, the provider subject starts here.
            if (flicoreApplication.providerSubject == null) flicoreApplication.providerSubject = BehaviorSubject.create()
            // observeOn moves onNext to the main thread because it changes views. Because the
            // subject is a BehaviorSubject, a new subscriber gets the last emitted provider
            // straight away, so a resumed activity redraws the logo without waiting.
            providerSubscription = flicoreApplication.providerSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.immediate())?.subscribe(object : Observer<MvpdProvider> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    // Errors are only printed, and under the Rx contract this subscription gets no
                    // further values after onError.
                    e?.printStackTrace()
                }

                override fun onNext(provider: MvpdProvider) {
                    // The provider logo is shown only when an authenticator exists and reports a
                    // signed-in user; otherwise the icon is removed from layout.
                    if (getAuthenticator(this@MobileActivity) != null && getAuthenticator(this@MobileActivity)?.isLoggedIn == true) {
                        loadAuthLogo(providerList, provider, findViewById(R.id.provider_icon) as ImageView, this@MobileActivity)
                    } else {
                        (findViewById(R.id.provider_icon) as ImageView).visibility = View.GONE
                    }
                }
            })
            // Re-emits the known provider to every subscriber, this one included; when it is null
            // nothing is sent and only a value the subject already held is replayed.
            flicoreApplication.currentProvider?.let {
                flicoreApplication.providerSubject?.onNext(it)
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // A null reference also passes this check, but the safe call then does nothing; a
        // subscription that is already unsubscribed is left in place.
        if(providerSubscription == null ||!providerSubscription!!.isUnsubscribed) {
            providerSubscription?.unsubscribe()
            providerSubscription = null
        }
    }

    companion object {
        fun setToolbarBackground(activity: MobileActivity, bgResource: Int) {
            (activity.findViewById(R.id.toolbar) as Toolbar).setBackgroundResource(bgResource)
        }

        /**
         * getGlobalVisibleRect returns false when the button is fully clipped or not laid out, so
         * an overlay is built only for a button the user can see. Posting to a Handler delays the
         * build until the current message has finished.
         */
        fun refreshCastIntro(activity: MobileActivity) {
            val intro = activity.introOverlay
            intro?.remove()
            if (activity.findViewById<View>(R.id.media_route_button) != null) {
                // The intro overlay is only shown once the cast button is visible on screen
                if ((activity.findViewById(R.id.media_route_button) as MediaRouteButton).getGlobalVisibleRect(Rect())) {
                    Handler().post(ShowOverlayTask(activity))
                }
            }
        }

        /**
         * Reading this also triggers the lazy session lookup the first time.
         */
        fun getAuthenticator(activity: MobileActivity): AuthSession? {
            return activity.authenticator
        }

        fun getIntroOverlay(activity: MobileActivity): IntroductoryOverlay? {
            return activity.introOverlay
        }

        fun setIntroOverlay(activity: MobileActivity, introOverlay: IntroductoryOverlay?) {
            activity.introOverlay = introOverlay
        }

        fun setCurrentScreenName(activity: MobileActivity, screen: String?) {
            activity.currentScreenName = screen
        }

        fun getProviderList(activity: MobileActivity): List<MvpdProvider> {
            return activity.providerList
        }
    }

    /**
     * A null config changes nothing. Otherwise the steps run in order: toolbar visibility, then
     * root or inner screen controls, then the click handler, then the label that reads the icon
     * and description just set.
     */
    override fun onScreenChanged(newScreen: ActionBarConfig?) {
        super.onScreenChanged(newScreen)
        val navigator = SingleActivity.getNavigator()
        newScreen?.let {
            // Visible configs show the toolbar, and animated ones also slide it back to y = 0.
            if (it.visible()) {
                if (!it.animated()) {
                    (findViewById(R.id.toolbar) as Toolbar).visibility = View.VISIBLE
                } else {
                    (findViewById(R.id.toolbar) as Toolbar).visibility = View.VISIBLE
                    (findViewById(R.id.toolbar) as Toolbar).animate().y(0f).start()
                }
            } else {
                if (!it.animated()) {
                    (findViewById(R.id.toolbar) as Toolbar).visibility = View.INVISIBLE
                } else {
                    // Resolves ?actionBarSize to pixels as the slide distance. For example, 56dp
                    // at density 2.0 gives 112, so the toolbar animates to y = -112. If the
                    // attribute does not resolve, the height stays 0.
                    val tv = TypedValue()
                    var actionBarHeight = 0
                    if (theme.resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, tv, true)) {
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.getDisplayMetrics())
                    }
                    (findViewById(R.id.toolbar) as Toolbar).animate().y(-actionBarHeight.toFloat()).start()
                    (findViewById(R.id.toolbar) as Toolbar).visibility = View.GONE
                }
            }
            // Search controls appear only on the root screen and only when the navigation menu is
            // on.
            if (navigator.atRoot()) {
                if (navigation.navigationMenu.enabled) {
                    (findViewById(R.id.search_icon) as ImageView).visibility = View.VISIBLE
                    findViewById<View>(R.id.search_label).visibility = View.VISIBLE
                }

                // With the navigation menu on, the root screen has no navigation icon, so the
                // label below is hidden. With it off, the icon opens options and its description
                // becomes the label text.
                if (navigation.navigationMenu.enabled) {
                    currentScreenName = navigator.currentScreen().javaClass.simpleName
                    (findViewById(R.id.toolbar) as Toolbar).navigationIcon = null
                    (findViewById(R.id.toolbar) as Toolbar).setNavigationContentDescription(null)
                } else {
                    currentScreenName = null
                    (findViewById(R.id.toolbar) as Toolbar).setNavigationIcon(R.drawable.navigation_icon)
                    (findViewById(R.id.toolbar) as Toolbar).setNavigationContentDescription(resources.getString(R.string.options_toolbar_title))
                }
                // Reads the tag stored in onCreate. For example, a found logo id shows the logo
                // and hides the title, and 0 shows "HOME" in its place.
                val tag = (findViewById(R.id.toolbar_logo) as ImageView).tag as Int
                if (tag != 0) {
                    updateLogoVisibility(true)
                } else {
                    updateTitle(true, resources.getString(R.string.home))
                }
            } else {
                (findViewById(R.id.search_icon) as ImageView).visibility = View.GONE
                findViewById<View>(R.id.search_label).visibility = View.GONE
                // A screen opened from options keeps the options-style back icon; every other
                // inner screen gets the plain back icon.
                if (currentScreenName?.equals(NavigationScreen.OptionsScreen.name) == true) {
                    (findViewById(R.id.toolbar) as Toolbar).setNavigationIcon(R.drawable.options_back)
                } else {
                    (findViewById(R.id.toolbar) as Toolbar).setNavigationIcon(R.drawable.back)
                }
                (findViewById(R.id.toolbar) as Toolbar).setNavigationContentDescription(resources.getString(R.string.back))
                // Inner screens show the activity title, upper-cased by updateTitle, in place of
                // the logo.
                updateTitle(true, title as String)
            }
            (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (navigator.atRoot()) {
                        // At the root with no navigation menu, the button opens options. It logs
                        // the click, switches the toolbar background and back icon, and records
                        // the screen name so the next inner-screen change keeps options_back.
                        if (!navigation.navigationMenu.enabled) {
                            navigator.goTo(OptionsScreen())
                            AnalyticsManager.navigationTracker.event("Options Click").label("").send()
                            setToolbarBackground(this@MobileActivity, R.drawable.options_toolbar_background)
                            (findViewById(R.id.toolbar) as Toolbar).setNavigationIcon(R.drawable.options_back)
                            setCurrentScreenName(this@MobileActivity, NavigationScreen.OptionsScreen.name)
                        }
                    } else {
                        // The current screen's handleBack() gets first say; only a false return
                        // falls through to navigator.goBack().
                        if (!navigator.currentScreen().handleBack()) {
                            navigator.goBack()
                        }
                    }
                }
            })
            // The navigation button's word beside it: its content description, hidden with it.
            val navigationLabel = findViewById(R.id.navigation_label) as TextView
            navigationLabel.text = (findViewById(R.id.toolbar) as Toolbar).navigationContentDescription
            navigationLabel.visibility = if ((findViewById(R.id.toolbar) as Toolbar).navigationIcon == null) View.GONE else View.VISIBLE
        }
    }

    /**
     * Logo and title are mutually exclusive. Showing one calls the other with false, which only
     * hides it, so the mutual calls end after one step.
     */
    private fun updateLogoVisibility(logoVisible: Boolean) {
        if (logoVisible) {
            (findViewById(R.id.toolbar_logo) as ImageView).visibility = View.VISIBLE
            updateTitle(false, null)
        } else {
            (findViewById(R.id.toolbar_logo) as ImageView).visibility = View.GONE
        }
    }

    private fun updateTitle(titleVisible: Boolean, text: String?) {
        if (titleVisible) {
            (findViewById(R.id.toolbar_title) as TextView).visibility = View.VISIBLE

            // A null text keeps the current title text and only changes visibility. toUpperCase
            // uses the default locale.
            text?.let {
                (findViewById(R.id.toolbar_title) as TextView).setText(it.toUpperCase())
            }
            updateLogoVisibility(false)
        } else {
            (findViewById(R.id.toolbar_title) as TextView).visibility = View.GONE
        }
    }
}
