package tv.floatleft.flicore.data.domain

/**
 * Screens and trackers name playable content MediaItem or Media: both are [Episode2].
 */
typealias MediaItem = Episode2

typealias Media = Episode2
