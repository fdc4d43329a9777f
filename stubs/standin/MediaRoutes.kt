/*
 * Stand-in for the media hosts' HLS playlists: /media/<name>.m3u8 answers, for the catalog item or
 * episode whose hls link it is, a VOD playlist of 10-second segments that add up to the item's
 * duration and end with #EXT-X-ENDLIST, and for the live channel's stream a live playlist (no
 * end). No segment is served: the player stand-in reads playlists only for their length. The
 * catalog's mp4 and mp3 links answer a tiny body of their type, which the player only reaches.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

fun StandInServer.mediaRoutes() {
    route("/media/") { exchange ->
        val url = baseUrl + exchange.requestURI.path
        fun find(element: JsonElement): JsonObject? = when {
            element.isJsonArray -> element.asJsonArray.firstNotNullOfOrNull { find(it) }
            !element.isJsonObject -> null
            element.asJsonObject.getAsJsonObject("hls")?.get("self")?.asString == url -> element.asJsonObject
            else -> element.asJsonObject.entrySet().firstNotNullOfOrNull { find(it.value) }
        }
        val item = find(JsonParser().parse(data("catalog.json")))
        val segments = { seconds: Int -> (0 until seconds step 10).joinToString("") { "#EXTINF:${minOf(10, seconds - it)}.0,\nsegment-${it / 10}.ts\n" } }
        val progressive = mapOf("mp4" to "video/mp4", "mp3" to "audio/mpeg")[url.substringAfterLast('.')]
        val head = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
        when {
            item != null -> send(exchange, 200, head + "#EXT-X-PLAYLIST-TYPE:VOD\n" +
                    segments(item["duration"].asString.toInt()) + "#EXT-X-ENDLIST\n", "application/vnd.apple.mpegurl")
            data("live.json").contains("\"$url\"") -> send(exchange, 200, head + "#EXT-X-MEDIA-SEQUENCE:" +
                    System.currentTimeMillis() / 10_000 + "\n" + segments(30), "application/vnd.apple.mpegurl")
            progressive != null && data("catalog.json").contains("\"$url\"") -> send(exchange, 200, "media", progressive)
            else -> send(exchange, 404, "not found")
        }
    }
}
