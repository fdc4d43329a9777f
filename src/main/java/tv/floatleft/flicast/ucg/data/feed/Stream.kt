/*
 * Gson model of a stream that carries only an optional hls string.
 */
package tv.floatleft.flicast.ucg.data.feed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Stream {

    @Expose
    @SerializedName("hls")
    var hls: String? = null
}
