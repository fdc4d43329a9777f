/*
 * Stand-in for the sign-in services: the account check (POST signin with user and password,
 * against data/auth_users.json: 200 or 401), the TV provider list with logos
 * (data/auth_providers.json; each logo a PNG drawn in the provider's colour), a provider's login
 * page whose form ends at the app's redirect adobepass://android.app, and a sign-out page.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

fun StandInServer.authRoutes() {
    route("/auth/") { exchange ->
        val path = exchange.requestURI.path.removePrefix("/auth/")
        val form = if (exchange.requestMethod == "POST") parseQuery(exchange.requestBody.reader().readText()) else query(exchange)
        val providers = JsonParser().parse(data("auth_providers.json")).asJsonArray.map { it.asJsonObject }
        fun provider(id: String?) = providers.find { it["id"].asString == id }
        when {
            path == "signin" -> {
                val known = JsonParser().parse(data("auth_users.json")).asJsonArray.any {
                    it.asJsonObject["user"].asString == form["user"] && it.asJsonObject["password"].asString == form["password"]
                }
                if (known) send(exchange, 200, JsonObject().apply { addProperty("user", form["user"]) }.toString())
                else send(exchange, 401, "{\"error\":\"unknown user or wrong password\"}")
            }
            path == "providers" -> send(exchange, 200, JsonArray().apply {
                providers.forEach { p ->
                    add(JsonObject().apply {
                        addProperty("id", p["id"].asString)
                        addProperty("displayName", p["displayName"].asString)
                        addProperty("logoUrl", "$baseUrl/auth/logo/${p["id"].asString}")
                    })
                }
            }.toString())
            path.startsWith("logo/") -> {
                val p = provider(path.removePrefix("logo/")) ?: return@route send(exchange, 404, "not found")
                val image = BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB)
                image.createGraphics().apply { color = Color.decode(p["color"].asString); fillRect(0, 0, 160, 80); dispose() }
                val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            path == "login" && exchange.requestMethod == "POST" -> {
                if (provider(form["provider"]) == null || form["user"].isNullOrBlank()) {
                    send(exchange, 401, "<html><body>Sign-in failed.</body></html>", "text/html")
                } else {
                    exchange.responseHeaders.add("Location", "adobepass://android.app")
                    send(exchange, 302, "")
                }
            }
            path == "login" -> {
                val p = provider(form["provider"]) ?: return@route send(exchange, 404, "not found")
                send(exchange, 200, """<html><body><h2>${p["displayName"].asString}</h2>
                    |<form method="post" action="/auth/login">
                    |<input type="hidden" name="provider" value="${p["id"].asString}">
                    |<input name="user" placeholder="User"><input name="password" type="password" placeholder="Password">
                    |<button type="submit">Sign in</button></form></body></html>""".trimMargin(), "text/html")
            }
            path == "logout" -> send(exchange, 200, "<html><body>Signed out.</body></html>", "text/html")
            else -> send(exchange, 404, "not found")
        }
    }
}
