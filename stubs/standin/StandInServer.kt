/*
 * Stand-in server. The content API, the external config, Google Analytics' collect endpoint and
 * the sign-in services cannot be reached here; this small HTTP server (the JDK's
 * com.sun.net.httpserver) answers for them on 127.0.0.1 from data files of its own
 * (stubs/standin/data). It is not part of the app: the launcher and the tests start it, and the
 * packaged config points the app at it.
 */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

object StandInServer {
    /** The port the packaged config names. */
    const val PORT = 18080

    private var server: HttpServer? = null
    private val routes = linkedMapOf<String, (HttpExchange) -> Unit>()

    /** Behaviour switches a try or a test may set, e.g. "error" -> "500". */
    val settings = mutableMapOf<String, String>()

    val baseUrl get() = "http://127.0.0.1:$PORT"

    @Synchronized
    fun start(): StandInServer {
        if (server != null) return this
        routes.clear()
        // Each part registers its paths here.
        contentRoutes()
        configRoutes()
        analyticsRoutes()
        authRoutes()
        mediaRoutes()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0).apply {
            createContext("/") { exchange ->
                try {
                    val path = exchange.requestURI.path
                    val handler = routes.entries.firstOrNull { path.startsWith(it.key) }?.value
                    if (handler == null) send(exchange, 404, "not found") else handler(exchange)
                } catch (e: Exception) {
                    send(exchange, 500, e.toString())
                } finally {
                    exchange.close()
                }
            }
            start()
        }
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    fun route(prefix: String, handler: (HttpExchange) -> Unit) {
        routes[prefix] = handler
    }

    /** A data file of this server, from stubs/standin/data. */
    fun data(name: String): String =
            StandInServer::class.java.getResource("/standin/data/$name")!!.readText()

    fun query(exchange: HttpExchange): Map<String, String> = parseQuery(exchange.requestURI.rawQuery)

    fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&')
            .filter { it.isNotEmpty() }
            .associate {
                val (k, v) = (it.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }

    fun send(exchange: HttpExchange, status: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }
}
