/*
 * Gson model of a response whose one field, channel, holds a feed Video.
 */
package tv.floatleft.flicast.ucg.data.feed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChannelResponse {
    @Expose
    @SerializedName("channel")
    var channel: Video? = null
}
