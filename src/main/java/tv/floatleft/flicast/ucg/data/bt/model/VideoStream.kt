/*
 * Gson model for a stream link, keeping only its URL from "self".
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoStream {
    @SerializedName("self")
    @Expose
    var selfLink: String? = null
}
