/*
 * Hosts a Magellan single-activity navigator that always starts at a new HomeScreen. It wires the
 * dialog presenter and the optional navigation menu, and routes menu selections, back presses, key
 * events, orientation requests and system UI requests to the current screen. Each onResume
 * subscribes to provider changes, fetches the provider list, validates stored credentials to set
 * the analytics auth state, starts live-status polling, and applies the license state both now and
 * whenever the license config changes. onPause drops the provider subscription and every pending
 * handler callback. Two debounced flags drive the loading dialog and the splash overlay, and views
 * are looked up through a lazily built id cache.
 */
package tv.floatleft.flicore.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.wealthfront.magellan.ActionBarConfig
import com.wealthfront.magellan.NavigationListener
import com.wealthfront.magellan.Navigator
import com.wealthfront.magellan.Screen
import com.wealthfront.magellan.support.SingleActivity
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import tv.floatleft.flicore.FlicoreApplication
import tv.floatleft.flicore.R
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.errors.AuthState
import tv.floatleft.flicore.auth.UserCredentials
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.config.getAnalytics
import tv.floatleft.flicore.config.features
import tv.floatleft.flicore.config.integrationConfig
import tv.floatleft.flicore.config.getNavigation
import tv.floatleft.flicore.data.domain.ContentItem
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.ITveRepository
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.integration.IntegrationService
import tv.floatleft.flicore.ui.ScreenOverlayPresenter
import tv.floatleft.flicore.ui.mvp.bind
import tv.floatleft.flicore.ui.mvp.unbind
import tv.floatleft.flicore.ui.orientation.OrientationAware
import tv.floatleft.flicore.ui.orientation.OrientationRequestDelegate
import tv.floatleft.flicore.ui.base.requesters.systemui.SystemUiVisibilityRequestDelegate
import tv.floatleft.flicore.ui.content.ContentScreen
import tv.floatleft.flicore.ui.content.GridScreen
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogBuilder
import tv.floatleft.flicore.ui.custom.dialog.builder.DialogFactory
import tv.floatleft.flicore.ui.custom.dialog.alert.DialogPresenter
import tv.floatleft.flicore.ui.custom.dialog.loading.LoadingDialog
import tv.floatleft.flicore.ui.guide.GuideScreen
import tv.floatleft.flicore.ui.home.HomeScreen
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.navigationmenu.NavigationMenuListener
import tv.floatleft.flicore.ui.navigationmenu.NavigationScreen
import tv.floatleft.flicore.ui.navigationmenu.presenter.NavigationMenuPresenter
import tv.floatleft.flicore.ui.navigationmenu.view.NavigationMenuListView
import tv.floatleft.flicore.ui.search.SearchScreen
import tv.floatleft.flicore.ui.splash.SplashView
import tv.floatleft.flicore.ui.usermedia.UserMediaScreen
import tv.floatleft.flicore.util.DeviceType
import tv.floatleft.flicore.extensions.handler.postDelayedAction
import tv.floatleft.flicore.extensions.delegate.debounced
import java.util.HashMap
import kotlin.properties.Delegates

/**
 * Navigation, orientation and system UI callbacks are final here, so subclasses inherit this
 * routing unchanged.
 */
open abstract class BaseActivity : SingleActivity(), NavigationListener, OrientationRequestDelegate, SystemUiVisibilityRequestDelegate, NavigationMenuListener {
    /**
     * Created on first access, but onCreate binds it only when the navigation menu is enabled.
     * onDestroy unbinds it in either case, and pollLiveStatus writes to its view.
     */
    val navigationMenuPresenter by lazy { NavigationMenuPresenter(this) }
    /**
     * Built on first use by shouldShowSplashOverlay and attached straight to the WindowManager, so
     * it sits above the activity's own layout.
     */
    private val splashOverlay by lazy { SplashView(this) }
    /**
     * onBackPressed checks this first after dialogs: a non-null listener means an overlay is bound
     * and must be closed before navigation happens.
     */
    val overlayState by lazy { ScreenOverlayPresenter() }

    /**
     * Assigned in onCreate, so handleLicense, showDialog and onBackPressed must not run before it.
     */
    protected lateinit var dialogPresenter: DialogPresenter
    /**
     * Holds the last featured item that pollLiveStatus received; it stays null until the first
     * emission.
     */
    internal var liveStatus: MediaItem? = null

    /**
     * Holds only the provider-subject subscription. Each onResume replaces it and onPause
     * unsubscribes it.
     */
    private var subscription: Subscription? = null

    /**
     * Replaced by each emission of getProviders, and stays empty until the first one arrives.
     */
    var providerList: List<MvpdProvider> = emptyList()

    /**
     * Keeps the most recent license dialog built by handleLicense.
     */
    private var errorDialog: DialogBuilder? = null

    val flicoreApplication: FlicoreApplication
        get() = application as FlicoreApplication

    /**
     * Every navigator this activity creates has a fresh HomeScreen as its root.
     */
    final override fun createNavigator(): Navigator = Navigator.withRoot(HomeScreen())
            .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views inflated afterwards pick it up.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.magellan_activity)
        // The container goes through findCachedView, so later lookups of the same id reuse the
        // cached view.
        dialogPresenter = DialogPresenter(this@BaseActivity, findCachedView(R.id.dialog_container) as RelativeLayout)

        // When the menu is disabled, the view is only hidden; the presenter is neither bound nor
        // attached.
        if (getNavigation().navigationMenu.enabled) {
            bind(navigationMenuPresenter)
            navigationMenuPresenter.attachView(findCachedView(R.id.navigationMenu) as NavigationMenuListView)
        } else {
            (findCachedView(R.id.navigationMenu) as NavigationMenuListView).visibility = View.GONE
        }


        // Clears the loading flag; its change handler then hides the loading dialog on the UI
        // thread.
        shouldShowLoadingDialog = false
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)

        // The navigator's back stack is written into the same bundle, so it can be rebuilt later.
        SingleActivity.getNavigator().onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        // Raised before any resume work begins and lowered at the end of onResume, so the splash
        // covers that work.
        shouldShowSplashOverlay = true

        if (features().licenseValidation) {
            // A BehaviorSubject replays its latest value to each new subscriber, so the observer
            // below immediately receives currentProvider, which may be null.
            val providerSubject = flicoreApplication.providerSubject ?: BehaviorSubject.create<MvpdProvider>(flicoreApplication.currentProvider)
            // The subject is stored on the application so later resumes and the getProviders
            // completion below all feed the same subject.
            flicoreApplication.providerSubject = providerSubject

            subscription = providerSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.immediate())
                    .subscribe(object : Observer<MvpdProvider> {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onNext(provider: MvpdProvider?) {
                            // Null providers, including a null initial currentProvider, never
                            // trigger a sync.
                            if (provider != null) {
                                if (AnalyticsManager.enabled) {
                                    AnalyticsManager.sync()
                                }
                            }
                        }
                    })
        }

        if (features().socialFeatures) {
            // The provider list is fetched on the io scheduler, and the results are delivered on
            // the main thread.
            if (features().licenseValidation) {
                (flicoreApplication.dataStore as ITveRepository).getProviders()
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeOn(Schedulers.io())
                        ?.subscribe(object : Observer<List<MvpdProvider>> {
                            override fun onCompleted() {
                                // Re-emits the current player once the provider list completes or fails.
                                // The providerSubject observer then runs AnalyticsManager.sync().
                                flicoreApplication.currentProvider?.let {
                                    flicoreApplication.providerSubject?.onNext(it)
                                }
                            }

                            // A failure is handled like completion, so the current provider is
                            // still re-emitted and analytics still syncs.
                            override fun onError(e: Throwable) {
                                onCompleted()
                            }

                            override fun onNext(providers: List<MvpdProvider>) {
                                providerList = providers
                            }
                        })
            }

            // This runs only when the session holds credentials; with no session or no
            // credentials, the auth state is left unchanged.
            flicoreApplication.session?.credentials?.also {
                validateCredentials(it) { error, isValid ->
                    if (error != null) {
                        AnalyticsManager.authState = AuthState.UNAUTHENTICATED
                    } else if (isValid == true) {
                        AnalyticsManager.authState = AuthState.AUTHENTICATED
                    }

                    // With a license, the sync is triggered through the providerSubject observer
                    // instead, so it is only done here when there is no license.
                    if (!features().licenseValidation) {
                        AnalyticsManager.sync()
                    }
                }
            }
        }

        if (integrationConfig().enabled) {
            IntegrationService.start(this)
        }

        if (getAnalytics().videoMonitor.enabled) {
            flicoreApplication.trackingSource
        }

        if (ConfigRegistry.currentConfig.live.enabled) {
            // Starts a loop in which each run schedules the next one on handler.
            pollLiveStatus()
        }

        // The change is forwarded only to screen views that implement the listener; any other view
        // just gets a logged warning.
        window.decorView.setOnSystemUiVisibilityChangeListener { currentVisibility ->
            val view = SingleActivity.getNavigator().currentScreen().view
            if (view is View.OnSystemUiVisibilityChangeListener) {
                view.onSystemUiVisibilityChange(currentVisibility)
            } else {
                Log.w(TAG, "Warning: System UI visibility changed but current view is not setup to listen to it.")
            }
        }

        // Applies the current license at once, then again on every change to the "license" config
        // key.
        handleLicense(ConfigRegistry.currentConfig)

        ConfigRegistry.observe(this.applicationContext)
                .subscribe("license") { config ->
                    handleLicense(config)
                }



        shouldShowSplashOverlay = false
    }

    override fun onPause() {
        super.onPause()

        subscription?.unsubscribe()
        // Passing null removes every pending callback, which stops the live-status polling loop
        // until the next onResume.
        handler.removeCallbacksAndMessages(null)
    }

    final override fun onScreenSelected(screen: NavigationScreen) {
        val navigator = SingleActivity.getNavigator()
        // The enum constant names match the screen class simple names (for example, HomeScreen).
        // So choosing the screen already shown builds a new one but never installs it.
        val currentScreenName = navigator.currentScreen().javaClass.simpleName

        val newScreen: Screen<*> = when (screen) {
            NavigationScreen.HomeScreen -> HomeScreen()
            NavigationScreen.OptionsScreen -> OptionsScreen()
            NavigationScreen.ContentScreen -> ContentScreen()
            NavigationScreen.GridScreen -> GridScreen()
            NavigationScreen.UserMediaScreen -> UserMediaScreen()
            NavigationScreen.SearchScreen -> SearchScreen()
            NavigationScreen.GuideScreen -> {
                // Opening the guide also stops live-status polling.
                handler.removeCallbacksAndMessages(null)
                // If there is no current section, an empty Section is used.
                GuideScreen(this.flicoreApplication.dataStore.getCurrentSection() ?: Section())
            }
        }

        if (screen.name != currentScreenName) {
            shouldShowLoadingDialog

            // replace swaps out the current screen instead of pushing a new one, so Back does not
            // return to it.
            navigator.replace(newScreen)
        }
    }

    /**
     * The 100 passed with the initial false feeds the debounced delegate. Each accepted value is
     * applied on the UI thread, so the flag can be set from any thread.
     */
    var shouldShowLoadingDialog: Boolean by Delegates.debounced(false, 100) { _, _, new ->
        runOnUiThread {
            if (new) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }

    var shouldShowSplashOverlay: Boolean by Delegates.debounced(false, 100) { _, _, new ->
        runOnUiThread {
            if (new) {
                // On phones, the app locks to sensor portrait while the splash is up; removing the
                // splash restores user-controlled orientation.
                if (DeviceType.isPhone(this)) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }

                // Default LayoutParams are used, so the overlay is added as a plain window on top
                // of the activity.
                windowManager.addView(splashOverlay, WindowManager.LayoutParams())
            } else {
                // Removal happens only while the overlay is shown, so lowering the flag when no
                // splash was added does nothing.
                if (splashOverlay.isShown) {
                    windowManager.removeView(splashOverlay)

                    if (DeviceType.isPhone(this)) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        unbind(navigationMenuPresenter)
    }

    /**
     * This handler is bound to the thread that creates the activity, and it carries only the
     * polling callbacks that onPause and the guide selection clear.
     */
    private val handler = Handler()

    /**
     * Each call fetches the featured item once and schedules the next call after the configured
     * interval, whatever the fetch returns.
     */
    private fun pollLiveStatus() {
        val repo = flicoreApplication.dataStore

        repo.getFeaturedContent()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(object : Observer<MediaItem> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    // The featured item updates the home screen only when that screen is current,
                    // and the menu's live indicator is switched off when the item is null.
                    override fun onNext(featured: MediaItem) {
                        liveStatus = featured
                        (SingleActivity.getNavigator().currentScreen() as? HomeScreen)
                                ?.setLiveStatus(liveStatus)
                        navigationMenuPresenter.view?.isLiveIndicatorShown = liveStatus?.isLive ?: false
                    }
                })

        // polls again after the configured delay
        handler.postDelayedAction(ConfigRegistry.currentConfig.live.interval) {
            pollLiveStatus()
        }

    }


    /**
     * Both loading helpers go through findCachedView, so the dialog view is looked up once and
     * then reused.
     */
    private fun showLoading() {
        (findCachedView(R.id.loading_dialog) as LoadingDialog).show()
    }

    private fun hideLoading() {
        (findCachedView(R.id.loading_dialog) as LoadingDialog).hide()
    }

    /**
     * Points at the license facade while the license is invalid. A non-null value stops
     * handleLicense from building a second dialog.
     */
    private var overlayView: View? = null
    /**
     * Created on the first findCachedView call, not at construction.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        private const val TAG = "BaseActivity"
    }


    /**
     * Each argument that is non-null becomes a separate call. For example, (e, true) produces
     * callback(e, true) and then callback(null, true), while (null, null) produces no call at all.
     */
    private class CredentialsCallback(private val callback: ((Throwable?, Boolean?) -> Unit)?) : (Throwable?, Boolean?) -> Unit {
        override fun invoke(e: Throwable?, isValid: Boolean?) {
            e?.let {
                callback?.invoke(it, isValid)
            }
            isValid?.let {
                callback?.invoke(null, it)
            }
        }
    }

    /**
     * Blank credentials fail at once without contacting the session manager. When there is no
     * session, the callback is never invoked.
     */
    fun validateCredentials(credentials: UserCredentials, callback: ((Throwable?, Boolean?) -> Unit)?) {
        if (credentials.user.isBlank() || credentials.password.isBlank()) {
            callback?.invoke(Error("Invalid User Credentials"), null);
        } else {
            if (flicoreApplication.session != null) {
                flicoreApplication.sessionManager.validate(credentials, CredentialsCallback(callback));
            }
        }
    }

    fun handleLicense(config: FLIConfigModel) {
        // A valid license closes all dialogs, hides the facade and clears overlayView, so a later
        // loss of license builds a new dialog.
        if (config.licenseValidation) {
            dialogPresenter.hideAll()
            findViewById<View>(R.id.license_facade)?.also { facade ->
                facade.visibility = View.GONE
                overlayView = null
            }
        } else {
            // invalid license: cover the screen and offer a dialog that closes the app
            if (overlayView == null) {
                shouldShowLoadingDialog = false

                findViewById<View>(R.id.license_facade)?.also { facade ->
                    facade.visibility = View.VISIBLE
                    overlayView = facade
                }

                // The config is checked again when the button is pressed. If the license became
                // valid in the meantime, the app is left running.
                val action: () -> Unit = {
                    if (!ConfigRegistry.currentConfig.licenseValidation) {
                        finishAffinity()
                    }
                }

                val dialog = DialogFactory
                        .create(this@BaseActivity)
                        .positiveButton(resources.getString(R.string.error_ok))
                dialog.positiveAction = action
                dialog.negativeAction = action

                errorDialog = dialog

                showDialog(dialog)
            }
        }
    }

    override fun onBackPressed() {
        when {
            // Back-press order: open dialogs close first, then a bound overlay. Next, on tablets
            // at the navigator root whose menu lacks focus, the menu opens; otherwise the default
            // back behavior runs.
            dialogPresenter.isShowing -> dialogPresenter.hideAll()
            else -> overlayState.run {
                when {
                    listener != null -> {
                        // Assumes container is set whenever listener is set; the listener is
                        // cleared so the next back press moves on.
                        listener?.onViewUnbound(container!!)
                        listener = null
                    }

                    getNavigation().navigationMenu.enabled &&
                            SingleActivity.getNavigator().atRoot() &&
                            !(findCachedView(R.id.navigationMenu) as NavigationMenuListView).hasFocus() && DeviceType.isTablet(this@BaseActivity) -> navigationMenuPresenter.show()

                    else -> super.onBackPressed()
                }

            }
        }

    }

    override fun onNavigate(type: ActionBarConfig) {
        // The toolbar follows each screen shown.
        onScreenChanged(type)
        // Screens whose view is not OrientationAware always get sensor portrait when navigated to.
        if (SingleActivity.getNavigator().currentScreen().view !is OrientationAware) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    final override fun requestOrientation(orientation: Int) {
        requestedOrientation = orientation
    }

    final override fun requestSystemUiVisibility(flags: Int) {
        window.decorView.systemUiVisibility = flags
    }

    /**
     * Key events go to the current screen first: the toolbar's action bar would otherwise take
     * the menu key before onKeyDown.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val screen = SingleActivity.getNavigator().currentScreen() as? BaseScreen<*>
        val handled = when (event.action) {
            KeyEvent.ACTION_DOWN -> screen?.onKeyDown(event.keyCode, event)
            KeyEvent.ACTION_UP -> screen?.onKeyUp(event.keyCode, event)
            else -> null
        }
        // When the current screen is not a BaseScreen, or returns false or null, the event goes on
        // to normal activity dispatch.
        return handled == true || super.dispatchKeyEvent(event)
    }

    fun showDialog(dialog: DialogBuilder) {
        dialogPresenter.show(dialog)
    }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        // getOrPut treats a stored null as absent, so ids that are not found are looked up again
        // on each call instead of being cached.
        return viewCache!!.getOrPut(id) { findViewById<View>(id) }
    }

    enum class PlaybackState {
        PLAYING, PAUSED, BUFFERING, IDLE;
    }

    enum class PlaybackTarget {
        LOCAL, REMOTE
    }

    /**
     * None of these cast and playback fields is assigned here; reading one before something
     * assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var castContext: CastContext

    lateinit var castSession: CastSession

    lateinit var sessionManagerListener: SessionManagerListener<CastSession>

    protected lateinit var castStateListener: CastStateListener

    lateinit var playbackState: PlaybackState

    lateinit var contentStatus: ContentItem

    lateinit var playbackTarget: PlaybackTarget
}
