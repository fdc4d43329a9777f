/*
 * Stand-in for the external config server that the packaged config's externalConfigUrl names:
 * serves data/external_config.json. A test sets settings["config.<path>"] (e.g.
 * "config.analytics.dryRun" to "true") to change the value at that dotted path; the value is read
 * as JSON. The licence switch (licenseValidation) is not among them: this server never passes the
 * licence check.
 */
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser

fun StandInServer.configRoutes() {
    route("/config/external") { exchange ->
        val config = JsonParser().parse(data("external_config.json")).asJsonObject
        settings.filterKeys { it.startsWith("config.") && it != "config.licenseValidation" }.forEach { (key, value) ->
            val path = key.removePrefix("config.").split('.')
            val section = path.dropLast(1).fold(config) { obj, name ->
                obj.getAsJsonObject(name) ?: JsonObject().also { obj.add(name, it) }
            }
            section.add(path.last(), JsonParser().parse(value))
        }
        send(exchange, 200, config.toString())
    }
}
