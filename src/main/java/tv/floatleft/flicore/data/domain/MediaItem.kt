package tv.floatleft.flicore.data.domain

/**
 * Screens name playable content MediaItem: it is [Episode2].
 */
typealias MediaItem = Episode2
