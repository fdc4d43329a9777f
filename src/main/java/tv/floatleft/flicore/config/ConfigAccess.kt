/*
 * Top-level shortcuts that each return one section of ConfigRegistry.config. Each reads it on
 * every call, so callers see whatever config the registry holds at that moment.
 */
package tv.floatleft.flicore.config

fun getAppInfo() = ConfigRegistry.config.appInfo
fun getApi() = ConfigRegistry.config.api
fun getVideo() = ConfigRegistry.config.video
fun getNavigation() = ConfigRegistry.config.navigation
fun getAds() = ConfigRegistry.config.ads
fun getAnalytics() = ConfigRegistry.config.analytics
fun getAuth() = ConfigRegistry.config.auth
fun getTheme() = ConfigRegistry.config.theme
fun getGuide() = ConfigRegistry.config.guide
fun getChromecast() = ConfigRegistry.config.chromecast
fun getSearch() = ConfigRegistry.config.search
