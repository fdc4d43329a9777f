/*
 * Gson model for a subtitle file, keeping only its URL from "self".
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Subtitles {
    @SerializedName("self")
    @Expose
    var selfLink: String? = null
}
