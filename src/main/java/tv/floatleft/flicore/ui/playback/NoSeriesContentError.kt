/*
 * Error subclass whose message names the series title that has no content.
 */
package tv.floatleft.flicore.ui.playback

import tv.floatleft.flicore.data.domain.Series

class NoSeriesContentError(series: Series) : Error("No content found for series ${series.title}")
