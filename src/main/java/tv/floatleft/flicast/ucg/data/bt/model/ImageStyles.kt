/*
 * Gson model for image style URLs; only the "550-wide" variant is mapped.
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ImageStyles {
    @SerializedName("550-wide")
    @Expose
    var width550: String? = null
}
