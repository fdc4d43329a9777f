/*
 * Gson model for an author: a display label and a photo with style variants.
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Author {
    @SerializedName("photo")
    var photo: Photo? = null

    @SerializedName("label")
    @Expose
    var label: String? = null
}
