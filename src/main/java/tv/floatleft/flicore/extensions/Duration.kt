package tv.floatleft.flicore.extensions

/**
 * Converts the receiver integer that is representing seconds to milliseconds' duration
 */
inline fun <T : Number> T.toMillis(): Long = this.toLong() * 1_000

/**
 * Converts the receiver integer that is representing milliseconds to seconds'  duration
 */
inline fun <T : Number> T.toSeconds(): Long = this.toLong() / 1_000
