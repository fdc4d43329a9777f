/*
 * Gson model for one content item in a ContentResponse, used for every content type that
 * loadCategoryContent requests. It holds text metadata, artwork, a subtitle link, HLS and 720p
 * stream links, and audio tracks. Duration and created stay as raw strings. Episode extends this
 * class, so a series' episodes list holds items with these same fields, including their own
 * episodes list.
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class Video {
    @SerializedName("id")
    @Expose
    var id: String? = ""

    @SerializedName("label")
    @Expose
    var label: String? = ""

    @SerializedName("authors")
    var authors: List<Author>? = null

    @SerializedName("created")
    @Expose
    var created: String? = ""

    @SerializedName("description")
    @Expose
    var description: String? = ""

    @SerializedName("duration")
    @Expose
    var duration: String? = ""

    @SerializedName("image")
    @Expose
    var image: Artwork? = null

    @SerializedName("springboard_image")
    @Expose
    var springboardImage: Artwork? = null

    @SerializedName("vtt")
    @Expose
    var vtt: Subtitles? = null

    @SerializedName("hls")
    @Expose
    var hls: VideoStream? = null

    @SerializedName("video720")
    @Expose
    var video720: VideoStream? = null

    @SerializedName("episodes")
    @Expose
    var episodes: List<Episode>? = null

    @SerializedName("audio")
    var audio: List<AudioTrack>? = null
}
