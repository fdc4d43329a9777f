/*
 * Gson model for a category; loadGridCategory also builds one by hand, setting only categoryId and
 * keeping the other defaults.
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Category {
    @SerializedName("id")
    @Expose
    var categoryId: String? = ""

    @SerializedName("title")
    @Expose
    var title: String? = ""

    @SerializedName("type")
    @Expose
    var type: String? = ""

    @SerializedName("isFeatured")
    @Expose
    var featured: Boolean? = false
}
