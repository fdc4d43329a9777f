/*
 * Gson wrapper for the "categories" array; the list stays null until it is set or parsed.
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryList {
    @SerializedName("categories")
    @Expose
    var categories: List<Category>? = null
}
