/*
 * Error subclass whose message names the season title that has no episodes.
 */
package tv.floatleft.flicore.ui.playback

import tv.floatleft.flicore.data.domain.Season

class NoSeasonEpisodesError(season: Season) : Error("No episodes found for season ${season.title}")
