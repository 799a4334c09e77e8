// Stand-in for the link server (the real one can't be reached from here). GET <base>android.php
// answers {"st": link} for the last "chan" in the query, as PHP reads it; the link is a stream
// address on this server made from that key. A request with no key gets 404.
package linkserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

object LinkServer {
    /** Starts the server on a free port of 127.0.0.1 and returns its base URL. */
    fun start(): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}/"
        server.createContext("/android.php") { exchange ->
            val key = Regex("(?:^|&)chan=([^&]*)").findAll(exchange.requestURI.query.orEmpty())
                .lastOrNull()?.groupValues?.get(1).orEmpty()
            if (key.isEmpty()) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                val body = Gson().toJson(mapOf("st" to "${base}live/$key.m3u8")).toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            exchange.close()
        }
        server.start()
        return base
    }
}
