package tv.floatleft.flicore.format

import tv.floatleft.flicore.util.MediaFormat

/**
 * The format of an ad's stream is one of the media formats.
 */
typealias StreamFormat = MediaFormat
