/*
 * Gson model for an image: its style variants and its URL under "self".
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Artwork {
    @SerializedName("styles")
    @Expose
    var styles: ImageStyles? = null

    @SerializedName("self")
    @Expose
    var selfLink: String? = null
}
