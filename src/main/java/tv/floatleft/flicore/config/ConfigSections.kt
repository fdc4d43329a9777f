/*
 * Top-level properties that forward to the ConfigAccess getters, read again on every access so
 * that they follow the current model.
 */
package tv.floatleft.flicore.config

/**
 * The sections of ConfigAccess.kt under the names the screens import. A file of their own: a
 * property here compiles to the same getter name as a function there.
 */
val api get() = getApi()
val navigation get() = getNavigation()
val auth get() = getAuth()
val theme get() = getTheme()
val guide get() = getGuide()
val chromecast get() = getChromecast()
fun features() = ConfigRegistry.config
/**
 * The live section of whichever model is current when this is called.
 */
fun integrationConfig() = ConfigRegistry.config.live
