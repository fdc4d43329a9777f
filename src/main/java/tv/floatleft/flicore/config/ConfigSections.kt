package tv.floatleft.flicore.config

/**
 * The sections of ConfigAccess.kt under the names the screens import. A file of their own: a
 * property here compiles to the same getter name as a function there.
 */
val ads get() = getAds()
val navigation get() = getNavigation()
val auth get() = getAuth()
val video get() = getVideo()
val theme get() = getTheme()
val limit get() = getLimit()
val resources get() = getResources()
fun features() = ConfigRegistry.config
fun integrationConfig() = ConfigRegistry.config.live
