/*
 * Defines built-in default configuration schemas keyed by version string and picks the newest one.
 * schema_1_0 is a nested map from section names to default values, and schemas puts it in a
 * TreeMap ordered by numeric version. getLatestSchema returns the entry under the highest key.
 * Both maps are built on first read and then shared through the companion object, so every caller
 * receives the same instance.
 */
package tv.floatleft.flicore.config

import java.util.SortedMap
import java.util.TreeMap

/**
 * Holds no per-instance state; every member lives in the companion and is reached through the
 * class name.
 */
class ConfigSchemas {

    /**
     * Both delegates use Kotlin's default synchronized lazy mode, so concurrent first reads still
     * build each map once.
     */
    companion object {

        // Schema versions ordered by their numeric value
        val schemas: SortedMap<String, Map<String, Any?>> by lazy {
            // Reading schema_1_0 here works because both properties are lazy: their delegates are
            // created while the companion initializes, and this body runs only on first access. An
            // eager initializer would reach schema_1_0 before its delegate exists. A new version
            // is added as another pair in this map.
            val map = mapOf<String, Map<String, Any?>>("1.0" to schema_1_0)
            TreeMap<String, Map<String, Any?>>( Comparator<String> { o1, o2 ->
                o1.split(".")
                    .joinToString(".")
                    .toDouble()
                    .compareTo( o2.split(".")
                                    .joinToString(".")
                                    .toDouble()
                                )
            }).apply { putAll(map) }
        }

        /**
         * ObjectPropertyName silences the naming check for the underscored property name.
         */
        @Suppress("UNCHECKED_CAST", "ObjectPropertyName")
        val schema_1_0: Map<String, Any?> by lazy {
            // Each top-level key is a setting or a section, and nested maps hold that section's
            // keys. A null value keeps the key present but supplies no default. Numeric literals
            // fix the boxed type: resumeMinDuration is a Long, maxInitialBitrate an Int and
            // resumeMaximumProgress a Float. Explicit mapOf type arguments keep a section's value
            // type as Any? and give the empty resource maps a type. The auth section's
            // comcastLogoUrl has the same name that AuthLogoLoader reads through getAuth().
            mapOf<String, Any?>(
                "configRefreshInterval" to null,
                "externalConfigUrl" to null,
                "licenseValidation" to null,
                "enableMenuSections" to true,
                "thumbnailDurationDisplayEnabled" to false,
                "splashDelayInterval" to null,
                "requestTimeout" to 10L,
                "socialFeatures" to false,
                "showFlicastBranding" to true,
                "appInfo" to mapOf(
                    "appName" to null,
                    "appDescription" to null,
                    "packageName" to null,
                    "termsOfUse" to "",
                    "privacyPolicy" to "",
                    "eula" to "",
                    "publisher" to null,
                    "clientContactLabel" to null,
                    "copyRight" to null,
                    "analyticsOptOut" to "",
                    "updateMessage" to ""
                ),
                "api" to null,
                "video" to mapOf(
                    "displayOptions" to null,
                    "autoPlayContent" to true,
                    "resumeMinDuration" to 120L,
                    "resumeMinPosition" to 30L,
                    "resumeMaximumProgress" to 0.95f,
                    "disableOverlayDuringTransition" to false,
                    "maxInitialBitrate" to 3600000
                ),
                "guide" to mapOf("enabled" to false, "enableNoStreamError" to false),
                "chromecast" to mapOf("enabled" to false),
                "navigation" to mapOf(
                    "searchEnabled" to false,
                    "movieSpringboardMoreContentRowEnabled" to true,
                    "contentSelection" to mapOf<String,Any?>(
                        "goToVideoPlayer" to false
                    ),
                    "navigationMenu" to mapOf(
                        "enabled" to false,
                        "authDismissDuration" to 2000,
                        "buttonPressDelay" to 600,
                        "navigationMenuItems" to null
                    )
                ),
                "search" to mapOf(
                    "results_layout" to "vertical",
                    "grid" to null,
                    "showKeyboardInitially" to true,
                    "autoPopulate" to false,
                    "capitalize" to false,
                    "forcedQuery" to "",
                    "minimumQueryLength" to 3
                ),
                "ads" to mapOf(
                    "enabled" to null,
                    "serverUrl" to null,
                    "channelId" to null,
                    "count" to null,
                    "requestTimeout" to null,
                    "ssai" to false,
                    "deviceAdInfoEnabled" to false,
                    "maxWrapperDepth" to 5

                ),
                "analytics" to mapOf(
                    "dryRun" to null,
                    "collectUrl" to "https://www.google-analytics.com/collect",
                    "providers" to mapOf<String,Any?>(
                        "google" to mapOf("trackingIds" to null, "customDimensionMap" to null),
                        "jwReseller" to mapOf("baseURL" to null, "enableLogging" to false, "trackingIds" to null)
                    ),
                    "playback" to mapOf(
                        "progressPercentiles" to null,
                        "progressQuantiles" to null,
                        "heartbeatInterval" to null
                    ),
                    "videoMonitor" to mapOf("enabled" to false, "accountId" to null)
                ),
                "auth" to mapOf("enabled" to false, "tve" to false, "paywallBlocked" to false, "logoRedirectUrls" to null, "comcastLogoUrl" to null, "serviceUrl" to null),
                "live" to mapOf("enabled" to false, "index" to 0, "interval" to 30000L),
                "menu" to null,
                "theme" to mapOf(
                    "images" to mapOf<String,Any?>("accountViewBackground" to null,
                        "homeViewBackground" to null,
                        "accountViewLogo" to null,
                        "movieSpringboardViewBackground" to null),
                    "colors" to mapOf(
                        "background" to null,
                        "foreground" to null,
                        "accent" to null,
                        "confirmDialogBackground" to null,
                        "errorDialogBackground" to null,
                        "buttonFocusedBackground" to null,
                        "buttonFocusedText" to null,
                        "buttonBackground" to null,
                        "buttonText" to null,
                        "springboardTitle" to null,
                        "springboardDetails" to null,
                        "springboardDescription" to null,
                        "season" to null,
                        "selectedSeason" to null,
                        "episodeTitle" to null,
                        "episodeSubtitle" to null,
                        "episodeDetails" to null,
                        "episodeDescription" to null
                    ),
                    "fonts" to mapOf(
                        "default" to mapOf("res" to null, "size" to null),
                        "defaultBold" to mapOf("res" to null, "size" to null),
                        "title" to mapOf("res" to null, "size" to null),
                        "episodeTitle" to mapOf("res" to null, "size" to null),
                        "subtitle" to mapOf("res" to null, "size" to null),
                        "details" to mapOf("res" to null, "size" to null),
                        "description" to mapOf("res" to null, "size" to null),
                        "season" to mapOf("res" to null, "size" to null)
                    ),
                    "limit" to mapOf("showEmptyRows" to false, "maxRowItems" to Int.MAX_VALUE),
                    "lines" to mapOf("default" to null, "max" to null),
                    "refresh" to mapOf("home" to false, "grid" to false)
                ),
                "resources" to mapOf("strings" to mapOf("en" to mapOf<String,String>()), "fonts" to mapOf<String, Map<String, Any>>(), "colors" to mapOf<String, Map<String, Any>>())
            )
        }

        /**
         * Returns the schema under the highest key, currently "1.0" and so schema_1_0. The first
         * call also builds both lazy maps.
         */
        fun getLatestSchema(): Map<String, Any?> {
            // lastKey gives the largest key under the numeric comparator, and get looks it up
            // through that same comparator.
            return schemas.get(schemas.lastKey()) ?: throw Error("No FLIConfig schemas defined.")
        }
    }

}
