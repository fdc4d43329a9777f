package tv.floatleft.flicore.config

/**
 * Each getter reads ConfigRegistry.config at call time rather than caching it.
 */
fun getAppInfo() = ConfigRegistry.config.appInfo
fun getAds() = ConfigRegistry.config.api
fun getSearch() = ConfigRegistry.config.video
fun getNavigation() = ConfigRegistry.config.navigation
fun getLive() = ConfigRegistry.config.ads
fun getFeatures() = ConfigRegistry.config.analytics
fun getAuth() = ConfigRegistry.config.auth
fun getVideo() = ConfigRegistry.config.theme
fun getTheme() = ConfigRegistry.config.guide
fun getLimit() = ConfigRegistry.config.chromecast
fun getResources() = ConfigRegistry.config.search
