/*
 * Gson model of one feed video, with nullable id, status and title strings and an optional Stream,
 * each read from the JSON key of the same name.
 */
package tv.floatleft.flicast.ucg.data.feed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Video {

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("stream")
    var stream: Stream? = null
}
