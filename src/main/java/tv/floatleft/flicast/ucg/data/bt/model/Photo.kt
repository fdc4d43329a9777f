/*
 * Gson model for an author's photo, holding only its image style variants.
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Photo {
    @SerializedName("styles")
    @Expose
    var styles: ImageStyles? = null
}
