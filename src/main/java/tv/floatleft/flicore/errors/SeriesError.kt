/*
 * Series error cases, each giving a path under one fixed title.
 */
package tv.floatleft.flicore.errors

enum class SeriesError(val path: String) {
    SERIES_SEASONS_NOT_AVAILABLE("Series Seasons Not Available");

    val title = "Series Error"
}
