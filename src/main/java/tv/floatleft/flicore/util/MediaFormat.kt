/*
 * Lists the audio and video stream formats as enum constants, plus UNKNOWN.
 */
package tv.floatleft.flicore.util

enum class MediaFormat {
    AUDIO_MP3,
    VIDEO_MP4,
    VIDEO_HLS,
    UNKNOWN
}
