/*
 * Gson wrapper that maps the response's "data" array to a list of Video items.
 */
package tv.floatleft.flicast.ucg.data.bt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContentResponse {
    @SerializedName("data")
    @Expose
    var items: List<Video> = emptyList()
}
