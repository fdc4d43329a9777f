package tv.floatleft.flicore.config

import android.content.res.AssetManager
import android.support.annotation.Keep
import tv.floatleft.flicore.ui.widget.font.AssetFont
import tv.floatleft.flicore.utils.InstallInfo
import tv.floatleft.flicore.extensions.mapEntries

@Suppress("MemberVisibilityCanBePrivate", "unused")
class FLIConfigModel(private val assets: AssetManager,
                     private val _map: Map<String, Any?>,
                     val installInfo: InstallInfo) {
    private val tag = "FLIConfigModel"

    // Config values with "@" resource references replaced by the resolved resource strings.
    private val map: Map<String, Any?> by lazy {
        // Every String value starting with "@" is replaced, also inside nested section maps,
        // which mapEntries walks into; Strings inside lists pass through unresolved.
        _map.mapEntries { entry ->
            val value = entry.value
            if (value is String && value.startsWith("@")) {
                resolveResource(value)
            } else {
                value
            }
        }
    }

    /**
     * Top Level configuration keys.
     */
    val configRefreshInterval: Long by map
    /**
     * Each "by map" property looks up the key with the property's own name on every read. A
     * missing key throws NoSuchElementException, and a stored value of another type throws
     * ClassCastException.
     */
    val externalConfigUrl: String by map
    val licenseValidation: Boolean by map
    val splashDelayInterval: Long by map
    val requestTimeout: Long by map
    val socialFeatures: Boolean by map
    val showFlicastBranding: Boolean by map
    val enableMenuSections: Boolean by map
    val thumbnailDurationDisplayEnabled: Boolean by map

    /**
     * Each section is built on first access. A missing or non-map entry throws then, not at
     * construction. Only the Map type is checked at the cast; value types are checked when a
     * property is read.
     */
    val appInfo by lazy { AppInfo(map["appInfo"] as Map<String, String>) }
    val api by lazy { API(map["api"] as Map<String, Any?>) }
    val guide by lazy { Guide(map["guide"] as Map<String, Any?>) }
    val chromecast by lazy { Chromecast(map["chromecast"] as Map<String, Any?>) }
    val video by lazy { Video(map["video"] as Map<String, Any?>) }
    val navigation by lazy { Navigation(map["navigation"] as Map<String, Any?>) }
    val search by lazy { Search(map["search"] as Map<String, Any?>) }
    val ads by lazy { Ads(map["ads"] as Map<String, Any?>) }
    val analytics by lazy { Analytics(map["analytics"] as Map<String, Any?>) }
    val auth by lazy { Auth(map["auth"] as Map<String, Any?>) }
    val menu by lazy { Menu(map["menu"] as Map<String, Any?>) }
    /** The options menu's sections, none when the config has no menu. */
    val menuSections get() = if (map["menu"] == null) emptyMap() else menu.sections
    val live by lazy { Live(map["live"] as Map<String, Any?>) }
    val theme by lazy { Theme(map["theme"] as Map<String, Any?>) }

    private fun resolveResource(path: String): String {
        var mPath = path
        if (mPath.startsWith("@")) {
            mPath = mPath.substring(1)
        }

        var res: Any? = _map["resources"]
        for (key in mPath.split("/")) {
            if (res !is Map<*, *>) throw Error("Invalid resource string")
            res = res[key]
            // A value that is itself an "@" reference is resolved before the walk continues, so
            // references can chain. If the walk has further keys after it, the resolved String is
            // not a map and the next step throws.
            if (res is String && res.startsWith("@")) {
                res = resolveResource(res)
            }
        }

        // Callers get "" rather than null, so an unresolved reference reads as an empty string
        // through every String property.
        return res as? String ?: ""
    }

    /**
     * Reading map here forces resource resolution, so printing the model can throw the same Error
     * as resolveResource.
     */
    override fun toString(): String {
        var string = "FLIConfigModel{"
        string += "map={$map}"
        string += ", installInfo={$installInfo}"
        return string
    }

    /**
     * Data classes here compare and hash by the whole backing map, so two instances are equal when
     * their maps are equal.
     */
    @Keep
    data class AppInfo(private val map: Map<String, String>) {
        val appName: String by map
        val appDescription: String by map
        val packageName: String by map
        val termsOfUse: String by map
        val privacyPolicy: String by map
        val eula: String by map
        val publisher: String by map
        val clientContactLabel: String by map
        val copyRight: String by map
        val analyticsOptOut: String by map

        val updateMessage: String by map
    }

    class API(private val map: Map<String, Any?>) {
        /**
         * Keys are request names; every value must be a map, or the whole lazy build throws on
         * first access.
         */
        val requests: Map<String, Request> by lazy {
            map.mapValues { entry ->
                Request(entry.value as Map<String, Any?>)
            }
        }
    }

    class Request(private val map: Map<String, Any?>) {
        val baseUrl: String by map
        val basePath: String by map
        val headers: Map<String, String> by map
        val params: Map<String, String> by map
        val id: String by map
    }

    /**
     * Guide
     *
     * @property enabled
     */
    inner class Guide(private val map: Map<String, Any?>) {
        val enabled: Boolean by map
        val enableNoStreamError: Boolean by map
    }

    /**
     * Chromecast Enabled State.
     *
     * @property enabled
     */
    inner class Chromecast(private val map: Map<String, Any?>) {
        val enabled: Boolean by map
    }

    /**
     * Video config.
     *
     * @property displayOptions
     * @property autoPlayContent
     * @property resumeMinDuration
     * @property resumeMinPosition
     * @property resumeMaximumProgress
     */
    class Video(private val map: Map<String, Any?>) {
        val displayOptions: Boolean by map
        val autoPlayContent: Boolean by map
        val resumeMinDuration: Long by map
        val resumeMinPosition: Long by map
        val resumeMaximumProgress: Float by map
        val disableOverlayDuringTransition: Boolean by map
        val maxInitialBitrate: Int by map
    }

    /**
     * Navigation config.
     *
     * @property searchEnabled
     * @property movieSpringboardMoreContentRowEnabled
     * @property contentSelection
     * @property navigationMenu
     */
    data class Navigation(private val map: Map<String, Any?>) {
        val searchEnabled: Boolean by map
        val movieSpringboardMoreContentRowEnabled: Boolean by map
        /**
         * The value is cast as Map<String, String>, but the read-only Map is covariant in its
         * value type, so it is accepted where Map<String, Any?> is expected.
         */
        val contentSelection by lazy { ContentSelection(map["contentSelection"] as Map<String, String>) }
        val navigationMenu by lazy { NavigationMenu(map["navigationMenu"] as Map<String, Any?>) }

        data class ContentSelection(private val map: Map<String, Any?>) {
            val goToVideoPlayer: Boolean by map
        }

        /**
         * Navigation Menu config.
         *
         * @property enabled
         * @property authDismissDuration
         * @property buttonPressDelay
         */
        data class NavigationMenu(private val map: Map<String, Any?>) {
            val enabled: Boolean by map
            val authDismissDuration: Long by map
            val buttonPressDelay: Long by map
            val navigationMenuItems by lazy { NavigationMenuItems(map["navigationMenuItems"] as Map<String, Any?>) }
            /** The menu's items, or null when none are configured. */
            val section get() = (map["navigationMenuItems"] as Map<String, Any?>?)?.let { NavigationMenuItems(it) }
        }

        /**
         * Navigation Menu Items config.
         *
         * @property items
         */
        data class NavigationMenuItems(private val map: Map<String, Any?>) {
            /**
             * Every entry under navigationMenuItems becomes a MenuItem, so a non-map value fails
             * the whole lazy build.
             */
            val items by lazy { map.mapValues { entry -> MenuItem(entry.value as Map<String, Any?>) } }
        }
    }

    /**
     * Search configuration.
     *
     * @property results_layout
     * @property grid
     * @property showKeyboardInitially
     * @property autoPopulate
     * @property capitalize
     * @property forcedQuery
     * @property minimumQueryLength
     */
    class Search(private val map: Map<String, Any?>) {
        val results_layout: String by map
        /**
         * Grid counts come from a nested map rather than the flat search map.
         */
        val grid by lazy { GridCount(map["grid"] as Map<String, Any?>) }
        val showKeyboardInitially: Boolean by map
        val autoPopulate: Boolean by map
        val capitalize: Boolean by map
        val forcedQuery: String by map
        val minimumQueryLength: Int by map
    }

    /**
     * Grid count.
     *
     * @property tablet
     * @property tablet_land
     * @property mobile
     */
    class GridCount(private val map: Map<String, Any?>) {
        val tablet: Int by map
        val tablet_land: Int by map
        val mobile: Int by map
    }

    /**
     * Ads Config.
     *
     * @property enabled
     * @property serverUrl
     * @property channelId
     * @property count
     * @property requestTimeout
     * @property ssai
     * @property deviceAdInfoEnabled
     * @property maxWrapperDepth
     */
    class Ads(private val map: Map<String, Any?>) {
        val enabled: Boolean by map
        val serverUrl: String by map
        val channelId: String by map
        val count: Int by map
        val requestTimeout: Int by map
        val ssai: Boolean by map
        val deviceAdInfoEnabled: Boolean by map
        val maxWrapperDepth: Int by map
    }

    /**
     * Analytics configuration
     *
     * @property dryRun
     * @property providers
     * @property playback
     * @property videoMonitor
     */
    data class Analytics(private val map: Map<String, Any?>) {
        val dryRun: Boolean by map
        /** The Measurement Protocol endpoint the Google hits are posted to. */
        val collectUrl: String by map
        val providers by lazy { Providers(map["providers"] as Map<String, Any?>) }
        val playback by lazy { Playback(map["playback"] as Map<String, Any?>) }
        val videoMonitor by lazy { VideoMonitor(map["videoMonitor"] as Map<String, Any?>) }

        /**
         * Container for providers
         *
         * @property google
         * @property jwReseller
         */
        data class Providers(private val map: Map<String, Any?>) {
            val google by lazy { Google(map["google"] as Map<String, Any?>) }
            val jwReseller by lazy { JWReseller(map["jwReseller"] as Map<String, Any?>) }

            data class JWReseller(private val map: Map<String, Any?>) {
                val baseURL: String by map
                val enableLogging: Boolean by map
                val trackingIds: List<String> by map
            }

            data class Google(private val map: Map<String, Any?>) {
                val trackingIds: List<String> by map
                val customDimensionMap: Map<String, String> by map
            }
        }

        /**
         * Playback config
         *
         * @property progressPercentiles
         * @property progressQuantiles
         * @property heartbeatInterval
         */
        class Playback(private val map: Map<String, Any?>) {
            val progressPercentiles: List<Int> by map
            val progressQuantiles: List<Int> by map
            /**
             * Must be stored as a Double; an integral number parsed as Int or Long fails on read.
             */
            val heartbeatInterval: Double by map
        }

        /**
         * Video Monitor config
         *
         * @property enabled
         * @property accountId
         */
        class VideoMonitor(private val map: Map<String, Any?>) {
            val enabled: Boolean by map
            val accountId: String by map
        }
    }

    /**
     * Auth config
     *
     * @property enabled
     * @property tve
     * @property paywallBlocked
     * @property logoRedirectUrls
     * @property comcastLogoUrl
     */
    inner class Auth(private val map: Map<String, Any?>) {
        val enabled: Boolean by map
        val tve: Boolean by map
        val paywallBlocked: Boolean by map
        val logoRedirectUrls: Map<String, Any> by map
        val comcastLogoUrl: String by map
        /** The sign-in service: signin, providers, login (a provider's page) and logout under it. */
        val serviceUrl: String by map
        /** Whether auth is on at all; [tve] chooses the TV provider sign-in. */
        fun isEnabled() = enabled
        fun isLogOutWebViewEnabled() = tve
    }

    /**
     * Menu config.
     *
     */
    class Menu(private val map: Map<String, Any?>) {
        /**
         * Each top-level key is a section name whose value maps item names to item maps.
         */
        val sections by lazy { map.mapValues { entry -> MenuSection(entry.value as Map<String, Any?>) } }
    }

    /**
     * Menu Section config.
     *
     * @property items
     */
    class MenuSection(private val map: Map<String, Any?>) {
        val items by lazy { map.mapValues { entry -> MenuItem(entry.value as Map<String, Any?>) } }
    }

    /**
     * Menu Item config.
     *
     * @property screen
     * @property defaultActionScreen
     * @property icon
     * @property url
     */
    class MenuItem(private val map: Map<String, Any?>) {
        val screen: String by map
        val defaultActionScreen: Int by map
        val icon: String by map
        /**
         * Only url has a default: an absent key reads as "", while the other MenuItem properties
         * still throw when their key is missing.
         */
        val url: String by map.withDefault { "" }
    }

    /**
     * Live config.
     *
     * @property enabled
     * @property index
     * @property interval
     */
    inner class Live(private val map: Map<String, Any?>) {
        val enabled: Boolean by map
        val index: Int by map
        val interval: Long by map
    }

    /**
     * Theme config.
     *
     * @property images
     * @property colors
     * @property fonts
     * @property limit
     * @property lines
     * @property refresh
     */
    inner class Theme(private val map: Map<String, Any?>) {
        val images by lazy { Images(map["images"] as Map<String, String>) }
        val colors by lazy { Colors(map["colors"] as Map<String, String>) }
        val fonts by lazy { Fonts(map["fonts"] as Map<String, Any?>) }
        val limit by lazy { Limit(map["limit"] as Map<String, Any?>) }
        /**
         * Every value in lines must be an Int, since Lines reads both properties as Int.
         */
        val lines by lazy { Lines(map["lines"] as Map<String, Int>) }
        val refresh by lazy { Refresh(map["refresh"] as Map<String, Any?>) }

        /**
         * Images.
         *
         * @property accountViewBackground
         * @property homeViewBackground
         * @property accountViewLogo
         * @property movieSpringboardViewBackground
         */
        inner class Images(private val map: Map<String, String>) {
            val accountViewBackground: String by map
            val homeViewBackground: String by map
            val accountViewLogo: String by map
            val movieSpringboardViewBackground: String by map
        }

        /**
         * Colors
         *
         * @property background
         * @property foreground
         * @property accent
         * @property confirmDialogBackground
         * @property errorDialogBackground
         * @property buttonFocusedBackground
         * @property buttonFocusedText
         * @property buttonBackground
         * @property buttonText
         * @property springboardTitle
         * @property springboardDetails
         * @property springboardDescription
         * @property season
         * @property selectedSeason
         * @property episodeTitle
         * @property episodeSubtitle
         * @property episodeDetails
         * @property episodeDescription
         */
        inner class Colors(private val map: Map<String, String>) {
            val background: String by map
            val foreground: String by map
            val accent: String by map
            val confirmDialogBackground: String by map
            val errorDialogBackground: String by map
            val buttonFocusedBackground: String by map
            val buttonFocusedText: String by map
            val buttonBackground: String by map
            val buttonText: String by map
            val springboardTitle: String by map
            val springboardDetails: String by map
            val springboardDescription: String by map
            val season: String by map
            val selectedSeason: String by map
            val episodeTitle: String by map
            val episodeSubtitle: String by map
            val episodeDetails: String by map
            val episodeDescription: String by map
        }

        /**
         * Fonts.
         *
         * @property default
         * @property defaultBold
         * @property title
         * @property episodeTitle
         * @property subtitle
         * @property details
         * @property description
         * @property season
         */
        inner class Fonts(private val map: Map<String, Any?>) {
            val default by lazy { Font(map["default"] as Map<String, String>) }
            val defaultBold by lazy { Font(map["defaultBold"] as Map<String, String>) }
            val title by lazy { Font(map["title"] as Map<String, String>) }
            val episodeTitle by lazy { Font(map["episodeTitle"] as Map<String, String>) }
            val subtitle by lazy { Font(map["subtitle"] as Map<String, String>) }
            val details by lazy { Font(map["details"] as Map<String, String>) }
            val description by lazy { Font(map["description"] as Map<String, String>) }
            val season by lazy { Font(map["season"] as Map<String, String>) }

            /**
             * Font must stay an inner class, and so must Fonts and Theme, because it hands the
             * outer model's AssetManager to AssetFont.
             */
            inner class Font(private val map: Map<String, String>) : AssetFont(assets) {
                override val res: String by map
                override val size: String by map
            }
        }

        /**
         * Limit.
         *
         * @property showEmptyRows
         * @property maxRowItems
         */
        inner class Limit(private val map: Map<String, Any?>) {
            val showEmptyRows: Boolean by map
            val maxRowItems: Int by map
        }

        /**
         * Lines.
         *
         * @property default
         * @property max
         */
        inner class Lines(private val map: Map<String, Int>) {
            val default: Int by map
            val max: Int by map
        }

        /**
         * Refresh.
         *
         * @property home
         * @property grid
         */
        inner class Refresh(private val map: Map<String, Any?>) {
            val home: Boolean by map
            val grid: Boolean by map
        }
    }

    companion object
}
