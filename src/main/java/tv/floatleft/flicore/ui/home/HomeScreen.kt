/*
 * Drives the home screen: it loads content categories, shows them in HomeView, and sends the user
 * on from whatever they select. When subscribed it builds a CategoryLoader and, depending on what
 * is already cached, runs the authenticate, loadCategories and loadCategoriesFrom chain, refreshes
 * the cached categories, or shows them again as they are. Each stage's subscription is tied to the
 * screen's lifetime, and any stage that fails hides the loading dialog and raises the error
 * dialog. Selections from the view open tablet overlays, springboard, guide, view-all or video
 * screens, and restricted items go to AccountScreen instead. onResume must create the overlay
 * controllers before the selection handlers run, because those handlers use them.
 */
package tv.floatleft.flicore.ui.home

import android.content.Context
import android.support.annotation.Keep
import android.view.KeyEvent
import com.wealthfront.magellan.Screen
import rx.Subscription
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.errors.ContentServiceError
import tv.floatleft.flicore.errors.ErrorTemplate
import tv.floatleft.flicore.errors.trackPage
import tv.floatleft.flicore.event.AppOpenEvent
import tv.floatleft.flicore.event.ContentFocusedEvent
import tv.floatleft.flicore.event.PlaybackAction
import tv.floatleft.flicore.config.navigation
import tv.floatleft.flicore.config.theme
import tv.floatleft.flicore.data.domain.Category
import tv.floatleft.flicore.data.domain.MediaItem
import tv.floatleft.flicore.data.domain.EmptyEpisode
import tv.floatleft.flicore.data.domain.Section
import tv.floatleft.flicore.data.domain.Series
import tv.floatleft.flicore.ui.account.AccountScreen
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.dialog.appComponent
import tv.floatleft.flicore.ui.dialog.bindSubscription
import tv.floatleft.flicore.ui.dialog.analyticsRepository
import tv.floatleft.flicore.ui.dialog.dataStore
import tv.floatleft.flicore.ui.dialog.dialogHost
import tv.floatleft.flicore.ui.dialog.finishAffinityAction
import tv.floatleft.flicore.ui.dialog.session
import tv.floatleft.flicore.ui.dialog.showErrorDialog
import tv.floatleft.flicore.ui.dialog.showErrorDialogWithAction
import tv.floatleft.flicore.ui.dialog.showResumeConfirmDialog
import tv.floatleft.flicore.ui.guide.GuideScreen
import tv.floatleft.flicore.ui.home.categories.CategoryLoader
import tv.floatleft.flicore.ui.home.categories.CategorySource
import tv.floatleft.flicore.ui.menu.options.OptionsScreen
import tv.floatleft.flicore.ui.navigationmenu.NavigationScreen
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.movie.overlay.MovieSpringboardPresenter
import tv.floatleft.flicore.ui.springboard.series.SeriesSpringboardScreen
import tv.floatleft.flicore.ui.springboard.series.overlay.SeriesOverlayController
import tv.floatleft.flicore.ui.video.VideoScreen
import tv.floatleft.flicore.ui.viewall.ViewAllScreen
import tv.floatleft.flicore.util.DeviceType

@Keep
open class HomeScreen() : BaseScreen<HomeView>() {
    companion object {
        const val TAG = "HomeScreen"
    }

    /**
     * Replaced by a new CategoryLoader on every onSubscribe; until then it is null and every ?.
     * call on it does nothing.
     */
    var homeInteractor: CategorySource? = null
    /**
     * The last selected series and movie, kept so onResume can bind the tablet overlay again; a
     * series wins when both are set.
     */
    private var series: Series? = null
    private var movie: MediaItem? = null
    /**
     * Assigned only inside the getResumePosition callback, so onResumeOrRestartDecision must not
     * run before that callback has.
     */
    lateinit var selectedContent: MediaItem
    /**
     * Set from getResumePosition, with null stored as 0; onVideoSelected reuses whatever value the
     * last content selection left here.
     */
    var resumePosition: Long = 0

    /**
     * Blocks overlapping onLoadContentAt requests; cleared by the load callback and by
     * onUnsubscribe.
     */
    private var loadingContent = false
    /**
     * Null until loadCategories reports; kept across unsubscribe so a later visit can skip the
     * network chain.
     */
    var categories: List<Category>? = null

    public override fun createView(context: Context?): HomeView {
        return HomeView(context!!)
    }

    private lateinit var seriesOverlayController: SeriesOverlayController
    private lateinit var movieOverlayController: MovieSpringboardPresenter

    override fun onResume(context: Context?) {
        super.onResume(context)

        // Controllers already set up means the screen is coming back and may need its overlay again
        val wasRestored = ::seriesOverlayController.isInitialized || ::movieOverlayController.isInitialized
        // Both controllers are rebuilt on every resume, so wasRestored has to be read before these
        // assignments.
        seriesOverlayController = SeriesOverlayController(appComponent, dialogHost, navigator)
        movieOverlayController = MovieSpringboardPresenter(appComponent, dialogHost, navigator)

        val navigationTracker = AnalyticsManager.navigationTracker
        navigationTracker.screenName = "Home"
        navigationTracker.path = "/"
        navigationTracker.send()

        // Only a restored tablet screen binds the overlay again; phones open full screens instead
        // of overlays.
        if (wasRestored && DeviceType.isTablet(activity)) {
            if (series != null)
                dialogHost?.overlayState?.bind(view, series!!, seriesOverlayController)
            else if (movie != null)
                dialogHost?.overlayState?.bind(view, movie!!, movieOverlayController)
        }
    }

    public override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)

        dialogHost?.title = "HOME"

        // Built again on each subscribe and seeded with the cached categories, which may be null.
        homeInteractor = CategoryLoader(
            analyticsRepository!!,
            dataStore!!, categories
        )

        // Three cases: no category with content runs the full chain; cached content with
        // theme.refresh.home reloads it behind the loading dialog instead of the splash; otherwise
        // the cache is shown directly.
        if (!isContentLoaded()) {
            requestContentData(context)
        } else if (theme.refresh.home) {
            dialogHost?.shouldShowSplashOverlay = false
            dialogHost?.shouldShowLoadingDialog = true
            bindSubscription {
                homeInteractor?.loadCategoriesFrom(
                    categories
                ) { err, _ ->
                    if (err != null) {
                        // A failed refresh leaves the old rows undisplayed; only the error dialog
                        // appears.
                        dialogHost?.shouldShowLoadingDialog = false;showAndTrackServiceError()
                    } else {
                        _displayAllCategoriesContent()
                        AnalyticsManager.dispatch(AppOpenEvent(false))
                    }
                }
            }
        } else
            _displayAllCategoriesContent()
    }

    /**
     * Hides the loading dialog and lets content loading start again.
     */
    override fun onUnsubscribe(context: Context?) {
        super.onUnsubscribe(context)
        dialogHost?.shouldShowLoadingDialog = false
        loadingContent = false
    }

    // Keeps the subscription the block starts until the screen is hidden; a block that started none keeps nothing
    private fun bindSubscription(block: () -> Subscription?) {
        block()?.let { autoUnsubscribe(it) }
    }

    fun isContentLoaded(): Boolean {
        // Example: null gives false, [A(empty)] gives false, and [A(empty), B(3 items)] gives true
        // because one category has content.
        val categories = this.categories ?: return false
        if (categories.isEmpty() || categories.none { it.content.isNotEmpty() })
            return false

        return true
    }

    /**
     * Each stage starts only after the previous one succeeds, and each binds its own subscription,
     * so unsubscribing cancels whichever stage is running.
     */
    open fun requestContentData(context: Context? = null) {
        dialogHost?.shouldShowLoadingDialog = true

        bindSubscription {
            homeInteractor?.authenticate { err, _ ->
                if (err != null) {
                    dialogHost?.shouldShowLoadingDialog = false;showAndTrackServiceError()
                    return@authenticate
                }

                bindSubscription {
                    homeInteractor?.loadCategories { err, categories ->
                        this.categories = categories
                        if (err != null) {
                            dialogHost?.shouldShowLoadingDialog = false;showAndTrackServiceError()
                            return@loadCategories
                        }

                        bindSubscription {
                            // Fills the content of the categories just returned;
                            // AppOpenEvent(false) is sent only after this succeeds.
                            homeInteractor?.loadCategoriesFrom(categories) { err, _ ->
                                if (err != null) {
                                    dialogHost?.shouldShowLoadingDialog = false;showAndTrackServiceError()
                                    return@loadCategoriesFrom
                                } else {
                                    _displayAllCategoriesContent()
                                    AnalyticsManager.dispatch(AppOpenEvent(false))
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    fun _displayAllCategoriesContent() {
        dialogHost?.shouldShowLoadingDialog = false
        // With no categories it stops here, and the loading dialog stays hidden.
        val categories = categories ?: return
        // Categories with no content are dropped unless theme.limit.showEmptyRows is set.
        this.view.setCategories(categories.filter { theme.limit.showEmptyRows || it.content.isNotEmpty() })

    }

    fun setLiveStatus(content: MediaItem?) {
        view.refreshLiveStatus()
    }

    /**
     * Does nothing when appComponent is null. With refreshAdsEnabled it also tracks an error page
     * at "/Errors/<title>/<path>" and sends AppOpenEvent(true); otherwise only the dialog is
     * shown.
     */
    open fun showAndTrackServiceError() {
        appComponent?.let {
            if (it.refreshAdsEnabled()) {
                showErrorDialogWithAction(finishAffinityAction())
                val errorTracker = AnalyticsManager.errorTracker
                val type = ContentServiceError.CATEGORY_HIERARCHY
                val page = ErrorTemplate(type.title, "/Errors/${type.title}/${type.path}")
                errorTracker.client.trackPage(page.title, page.path, null)
                AnalyticsManager.dispatch(AppOpenEvent(true))
            } else {
                showErrorDialog(finishAffinityAction())
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // BACK goes to the activity. MENU opens OptionsScreen only when the navigation menu is
        // disabled, but the key is consumed either way. Any other key is left unhandled.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                activity.onBackPressed()
                return true
            }

            KeyEvent.KEYCODE_MENU -> {
                if (!navigation.navigationMenu.enabled) {
                    navigator.goTo(OptionsScreen())
                }

                return true
            }

            else -> false
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Key-up events are never consumed here.
        return false
    }

    open fun onVideoSelected(content: MediaItem, position: Int) {
        // Uses the stored resumePosition instead of asking the loader again.
        openVideoScreenOrAccountScreen(content, resumePosition)
    }

    open fun onContentSelected(content: MediaItem, position: Int) {
        this.movie = content

        // Tablets get an overlay. Phones open the springboard unless goToVideoPlayer is set; in
        // that case the resume position is fetched first.
        if (DeviceType.isTablet(activity)) {
            dialogHost?.overlayState?.bind(view, content, movieOverlayController)
        } else {
            if (!navigation.contentSelection.goToVideoPlayer) {
                navigator.goTo(MovieSpringboardScreen(content))
            } else {
                homeInteractor?.getResumePosition(content) { err, position ->
                    selectedContent = content
                    resumePosition = position ?: 0

                    // A null or zero position starts playback at once; a positive one asks the
                    // user to resume or restart through onResumeOrRestartDecision.
                    if (resumePosition > 0) {
                        showResumeConfirmDialog(this@HomeScreen::onResumeOrRestartDecision, null)
                    } else {
                        openVideoScreenOrAccountScreen(content, resumePosition)
                    }
                }
            }
        }
    }

    open fun onSeriesSelected(series: Series) {
        this.series = series

        if (DeviceType.isTablet(activity)) {
            dialogHost?.overlayState?.bind(view, series, seriesOverlayController)
        } else {
            // Phones open the series springboard as a full screen.
            navigator.goTo(SeriesSpringboardScreen(series, true))
        }
    }

    open fun onGuideSelected(guide: Section) {
        // The tracker content is set before navigating, so the guide screen's tracking sees this
        // section.
        AnalyticsManager.navigationTracker.content = guide
        openScreenOrAccountScreen(guide, GuideScreen(guide))
    }

    open fun onViewAllSelected(viewAll: EmptyEpisode) {
        navigator.goTo(ViewAllScreen(viewAll))
    }

    open fun onVideoFocused(content: MediaItem, position: Int) {
        AnalyticsManager.dispatch(ContentFocusedEvent(ContentFocusedEvent.FocusTarget.Item(content.category.title, content.title, position), "home"))
    }

    open fun onContentFocused(content: MediaItem, position: Int) {
        AnalyticsManager.dispatch(ContentFocusedEvent(ContentFocusedEvent.FocusTarget.Item(content.category.title, content.title, position), "home"))
    }

    open fun onSeriesFocused(series: Series, position: Int) {
        AnalyticsManager.dispatch(ContentFocusedEvent(ContentFocusedEvent.FocusTarget.Item(series.category.title, series.title, position), "home"))
    }

    open fun onLoadContentAt(category: Int) {
        // Repeated requests are dropped while a page load is running, rather than queued.
        if (loadingContent)
            return

        dialogHost?.shouldShowLoadingDialog = true
        // The subscription is already started here; the lambda only hands it over so it is
        // released when the screen is hidden.
        loadContentAtSubscription(category)?.let { bindSubscription { it } }
    }

    private fun loadContentAtSubscription(index: Int): Subscription? {
        // Set before the request, so a callback that arrives at once can clear it again.
        loadingContent = true
        return homeInteractor?.loadCategoriesAt(index) { err, _ ->
            loadingContent = false
            dialogHost?.shouldShowLoadingDialog = false

            if (err == null)
                // Rebinds five rows starting at the loaded index; for example, index 10 refreshes
                // rows 10 to 14. On error nothing is redrawn.
                view.adapter?.notifyItemRangeChanged(index, 5)
        }
    }

    fun onResumeOrRestartDecision(shouldResume: Boolean) {
        // Example: with resumePosition 120000 and shouldResume false, playback starts at 0 and
        // RESTART is tracked.
        openVideoScreenOrAccountScreen(selectedContent, if (shouldResume) resumePosition else 0)
        AnalyticsManager.playbackTracker.sendAction(if (shouldResume) PlaybackAction.ActionType.RESUME else PlaybackAction.ActionType.RESTART)
    }

    fun openVideoScreenOrAccountScreen(content: MediaItem, resumePosition: Long) {
        val navigationTracker = AnalyticsManager.navigationTracker
        // Marks the item as opened from Home and makes it the tracker's content before the target
        // screen is built.
        content.originScreen = "Home"
        navigationTracker.content = content
        openScreenOrAccountScreen(content, VideoScreen(content, resumePosition))
    }

    fun openScreenOrAccountScreen(content: MediaItem, screenToNavigate: Screen<*>) {
        // Restricted content goes to AccountScreen unless the user is logged in. A null
        // session counts as not logged in.
        val screen = if (!content.videoInfo.requiresAuth || session?.isLoggedIn ?: false) screenToNavigate else AccountScreen()
        // Only video targets send a play path; category "Drama" and title "Pilot" give
        // "/Drama/Pilot/play", with the title as the content id.
        if (screen is VideoScreen)
            AnalyticsManager.navigationTracker.withPath("/${content.category.title}/${content.title}/play")
                .withContentId(content.title)
                .send()

        if (navigation.navigationMenu.enabled) {
            // Matches by simple class name, so only a class named exactly GuideScreen goes to the
            // navigation host; any other screen, including a subclass, is pushed on the navigator.
            when (screen.javaClass.simpleName) {
                "GuideScreen" -> dialogHost?.onScreenSelected(NavigationScreen.GuideScreen)
                else -> navigator?.goTo(screen)
            }
        } else {
            navigator?.goTo(screen)
        }
    }
}
