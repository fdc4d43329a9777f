/*
 * Declares an internal contract exposing a single read-only source name string.
 */
package tv.floatleft.flicore.analytics

internal interface AnalyticsTrackingSource {
    val sourceName: String
}
