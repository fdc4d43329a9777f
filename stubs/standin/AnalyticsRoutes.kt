/*
 * Stand-in for Google Analytics' Measurement Protocol collect endpoint. POST (or GET) /collect
 * records each hit's form parameters; GET /collect/hits lists the recorded hits as a JSON array of
 * objects, in the order received; DELETE /collect/hits clears them.
 */
package standin

import com.google.gson.Gson

private val hits = mutableListOf<Map<String, String>>()

fun StandInServer.analyticsRoutes() {
    route("/collect") { exchange ->
        val path = exchange.requestURI.path
        when {
            path == "/collect/hits" && exchange.requestMethod == "DELETE" -> {
                synchronized(hits) { hits.clear() }
                send(exchange, 204, "")
            }
            path == "/collect/hits" -> send(exchange, 200, synchronized(hits) { Gson().toJson(hits) })
            path == "/collect" -> {
                val body = exchange.requestBody.bufferedReader().readText()
                synchronized(hits) { hits.add(query(exchange) + parseQuery(body)) }
                // Answers with an empty image/gif body, where the Measurement Protocol endpoint
                // returns a one-pixel GIF.
                send(exchange, 200, "", "image/gif")
            }
            else -> send(exchange, 404, "not found")
        }
    }
}
