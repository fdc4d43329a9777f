package tv.floatleft.flicore

import android.app.Application
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.koushikdutta.ion.Ion
import rx.subjects.BehaviorSubject
import tv.floatleft.flicast.ucg.data.bt.datasources.BTDataStore
import tv.floatleft.flicast.ucg.data.catalog.BtContentRepository
import tv.floatleft.flicast.ucg.data.catalog.CatalogMapper
import tv.floatleft.flicore.analytics.AnalyticsManager
import tv.floatleft.flicore.analytics.AnalyticsTrackingSource
import tv.floatleft.flicore.auth.AuthSession
import tv.floatleft.flicore.auth.SessionManager
import tv.floatleft.flicore.auth.TveRepository
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.config.FLIConfigModel
import tv.floatleft.flicore.data.domain.ContentRepository
import tv.floatleft.flicore.data.domain.MvpdProvider
import tv.floatleft.flicore.data.registry.DataRegistry
import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.data.repository.analytics.source.AnalyticsDataSourceImpl
import tv.floatleft.flicore.interactor.ContentInteractor
import tv.floatleft.flicore.util.DeviceType
import tv.floatleft.flicore.util.Lifecycle

/**
 * The base [Application] that kicks off the FLICore SDK
 */
class FlicoreApplication(
        internal val applicationVisibilityListener: AppVisibilityListener = AppVisibilityListener()
) : Application(), Lifecycle.ForegroundNotifier by applicationVisibilityListener {

    // Sign-in: the AuthSession implementation and the sessionManager are set up here.
    var session: AuthSession? = null
    val sessionManager by lazy { SessionManager(this) }
    /** The signed-in TV provider, and the subject that tells the screens when it changes. */
    var currentProvider: MvpdProvider? = null
    var providerSubject: BehaviorSubject<MvpdProvider>? = null
    lateinit var repository: AnalyticsRepository
    private var adsEnabled: Boolean = true

    private val eventBus: EventBus = EventBus
    lateinit var dataStore: ContentRepository
    lateinit var contentInteractor: ContentInteractor
    private var started: Boolean = true
    internal var trackingSource: AnalyticsTrackingSource? = null
    var initializing: Boolean = true

    private val cookieJar: PersistentCookieJar by lazy {
        PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(this@FlicoreApplication))
    }

    override fun onCreate() {
        super.onCreate()

        // Ads are enabled only on TV devices. The initial true holds only until this line runs,
        // and refreshAdsEnabled re-reads it later.
        adsEnabled = DeviceType.isTv(applicationContext)

        // Load the config and hand it to every registered config listener.
        ConfigRegistry.get(applicationContext).let {
            // Listeners registered before onCreate get the loaded config only here, so the load
            // must come before the loop below.
            it.loadConfig(it.defaultConfig)
            log { "Initial config = ${it.currentConfig}" }
            it.configWatcher.listeners.forEach { (_, listener) ->
                listener(it.currentConfig)
            }
        }

        // This must be set before the lifecycle callbacks are registered. onForeground and
        // onBackground read this lateinit field and would throw if it were still unset.
        applicationVisibilityListener.applicationContext = this
        // Reports activity lifecycle changes to this application.
        registerActivityLifecycleCallbacks(Lifecycle.LifecycleCallbacks(this))

        // Set up the [AnalyticsManager] with the current config.
        AnalyticsManager.initialize(ConfigRegistry.getCurrentModel())
        // This must come after AnalyticsManager.initialize, because that call adds the trackers
        // whose dryRun is set here.
        syncAnalyticsConfig(ConfigRegistry.getCurrentModel())

        // Update the dry run status of the trackers whenever the config changes.
        ConfigRegistry.get(applicationContext).addListener(
                "analytics_dry_run",
                { config -> syncAnalyticsConfig(config) }
        )

        // The analytics DAO and API both come from the same DataRegistry for this application.
        repository = AnalyticsRepository(AnalyticsDataSourceImpl(
                dao = DataRegistry.get(this@FlicoreApplication).analyticsDao,
                api = DataRegistry.get(this@FlicoreApplication).analyticsApi))

        // The catalog: the content API's data store, mapped to the app's domain by the repository.
        dataStore = TveRepository(BtContentRepository(BTDataStore(this, ConfigRegistry.getCurrentModel().api), CatalogMapper(this)))

        session = sessionManager

        // Explicitly mark initialization as done.
        initializing = false

        val ionConfig = Ion.getDefault(this).configure()

        // Clear Ion's response cache.
        val rcache = ionConfig.getResponseCache()
        rcache.getFileCache().clear()
    }

    /**
     * Re-reads the device type, so the result reflects the current device rather than the value
     * stored in onCreate.
     */
    fun refreshAdsEnabled(): Boolean {
        adsEnabled = DeviceType.isTv(applicationContext)
        return adsEnabled
    }

    companion object {
        /**
         * Only trackers in the map at call time are updated. A tracker added later keeps its own
         * dryRun until the next config change.
         */
        private fun syncAnalyticsConfig(model: FLIConfigModel) {
            AnalyticsManager.trackers.forEach { (_, tracker) ->
                tracker.dryRun = model.analytics.dryRun
            }
        }
    }
}
