package tv.floatleft.flicore.ui.playback

/**
 * Error subclass with no message of its own.
 */
class PlaybackStateError : Error()
