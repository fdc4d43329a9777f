/*
 * Stand-in for the content API that BTDataStore requests: main categories, category content by
 * type (filtered by filter[production], limited by range), every item at the API's root (the
 * grid), featured content by joined ids, a series with its episodes, the live channel status and
 * search by ?search= over titles and descriptions, all from data/catalog.json and data/live.json. A test sets
 * settings["content.error"] to a status code (e.g. "500") to make every content request fail.
 * settings["content.live.status"] (e.g. "offair") sets the live channel's status.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

fun StandInServer.contentRoutes() {
    route("/content/") { exchange ->
        val error = settings["content.error"]
        val catalog = JsonParser().parse(data("catalog.json")).asJsonObject
        val items = catalog.getAsJsonArray("items").map { it.asJsonObject }
        val params = query(exchange)
        val (kind, arg) = (exchange.requestURI.path.removePrefix("/content/").split('/', limit = 2) + "").take(2)
        fun text(item: JsonObject, key: String) = item[key]?.asString ?: ""
        fun isA(item: JsonObject, type: String) = item.getAsJsonArray("kinds").any { it.asString == type }
        fun answer(found: List<JsonObject>) =
                send(exchange, 200, JsonObject().apply { add("data", JsonArray().apply { found.forEach { add(it) } }) }.toString())
        when {
            error != null -> send(exchange, error.toInt(), "{\"error\":\"content unavailable\"}")
            // The API's root: every item, as the grid requests it (no type, so no path).
            kind.isEmpty() -> answer(items.take(params["range"]?.toIntOrNull() ?: items.size))
            kind == "categories" -> send(exchange, 200, JsonObject().apply { add("categories", catalog["categories"]) }.toString())
            kind == "items" -> {
                val production = params["filter[production]"].orEmpty()
                answer(items.filter { isA(it, arg) && (production.isEmpty() || text(it, "production") == production) }
                        .take(params["range"]?.toIntOrNull() ?: items.size))
            }
            kind == "featured" -> answer(arg.split(',').mapNotNull { id -> items.find { text(it, "id") == id.trim() } })
            kind == "series" -> answer(items.filter { isA(it, "series") && text(it, "id") == arg })
            kind == "search" -> {
                val q = params["search"].orEmpty()
                answer(items.filter { (arg == "all" || isA(it, arg)) && q.isNotBlank() &&
                        (text(it, "label").contains(q, true) || text(it, "description").contains(q, true)) })
            }
            kind == "live" && settings["content.live.status"] != null ->
                send(exchange, 200, data("live.json").replace("\"online\"", "\"${settings["content.live.status"]}\""))
            kind == "live" -> send(exchange, 200, data("live.json"))
            else -> send(exchange, 404, "not found")
        }
    }
}
