/*
 * Gson model for an audio file: its "self" URL and its "filemime" type.
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AudioTrack {
    @SerializedName("self")
    @Expose
    var selfLink: String? = null

    @SerializedName("filemime")
    @Expose
    var fileMime: String? = null
}
