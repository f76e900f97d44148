// Stand-in for the platform's server (the real one can't be had): the HTTP plumbing. A JDK HttpServer on 127.0.0.1
// that serves the ASP.NET web-service calls the app makes (`<Service>.asmx/<Method>` under any host and prefix),
// /Service/getDataShow, the bank pages /qdd/deposit/loan/<name>.action and their result page, the APK download and a
// few plain pages/images. Every answer is computed from the request and the in-memory state (StubState).
// Start: StubServer.start(port) in tests, or `main` (port args[0], default 8123) from the command line.
package stubs.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** one request: its form/query params, the session from the Cookie, and where it came from */
class Call(val exchange: HttpExchange, val path: String, val params: Map<String, String>, val sessionId: String?, val state: StubState) {
    /** host:port the client used, so URLs handed out (APK, bank result, images) point back at this server */
    val host: String = exchange.requestHeaders.getFirst("Host")?.takeIf { it.isNotBlank() }
        ?: "127.0.0.1:${exchange.localAddress.port}"
    val base: String get() = "http://$host"
    val user: User? get() = state.userOfSession(sessionId)

    /** a param by name, case-insensitively ("Mobile" / "mobile"); "" when absent */
    fun p(name: String): String = (params[name] ?: params.entries.firstOrNull { it.key.equals(name, true) }?.value ?: "").trim()
}

class Reply(val status: Int, val body: ByteArray, val contentType: String, val headers: Map<String, String> = emptyMap())

object StubServer {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var current: StubState? = null

    /** the live state of the running server (fresh from the seed on each start) */
    val state: StubState get() = current ?: throw IllegalStateException("StubServer is not started")

    /** base URL of the running server, e.g. http://127.0.0.1:8123 */
    var baseUrl: String = ""
        private set

    private val asmx = Regex("(?i).*/([A-Za-z0-9_]+)\\.asmx/([A-Za-z0-9_]+)/?")
    private val bankPage = Regex("(?i).*/qdd/deposit/loan/([A-Za-z0-9_]+)\\.action")
    private val bankResult = Regex("(?i).*/qdd/deposit/loan/result/?")

    /** web-service methods by lower-case name (the service part of the path is not needed to tell them apart) */
    private val methods: Map<String, (Call) -> Reply> = (UserHandlers.routes + ProductHandlers.routes).mapKeys { it.key.lowercase() }

    /** the method names served under `<Service>.asmx/` */
    val methodNames: Set<String> get() = (UserHandlers.routes + ProductHandlers.routes).keys

    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        current = StubState.load()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
        executor = pool
        baseUrl = "http://127.0.0.1:${s.address.port}"
        return baseUrl
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val st = current ?: throw IllegalStateException("no state")
            val path = ex.requestURI.rawPath ?: "/"
            val params = LinkedHashMap<String, String>()
            parseForm(ex.requestURI.rawQuery, params)
            val body = ex.requestBody.readBytes()
            if (body.isNotEmpty()) parseForm(String(body, Charsets.UTF_8), params)
            val call = Call(ex, path, params, sessionOf(ex.requestHeaders.getFirst("Cookie")) ?: sessionOf(params["Cookie"]), st)
            synchronized(st) { route(call) }
        } catch (e: Exception) {
            e.printStackTrace()
            json(mapOf("returnCode" to "500", "Message" to "服务器内部错误: ${e.message}", "data" to null), 500)
        }
        send(ex, reply)
    }

    private fun route(call: Call): Reply {
        val path = call.path
        asmx.matchEntire(path)?.let { m ->
            val handler = methods[m.groupValues[2].lowercase()] ?: return fail("接口不存在: ${m.groupValues[2]}", "404", 404)
            return handler(call)
        }
        if (path.endsWith("/Service/getDataShow", true)) return ProductHandlers.dataShow(call)
        bankPage.matchEntire(path)?.let { return UserHandlers.bankPage(call, it.groupValues[1]) }
        if (bankResult.matches(path)) return UserHandlers.bankResult(call)
        if (path.endsWith(".apk", true)) return UserHandlers.apk(call)
        return UserHandlers.page(call) ?: fail("未找到: $path", "404", 404)
    }

    /** the id in `ASP.NET_SessionId=<id>`; null for `no_sessionId`, an empty id or no cookie */
    fun sessionOf(cookie: String?): String? {
        if (cookie.isNullOrBlank()) return null
        for (part in cookie.split(';')) {
            val kv = part.trim().split('=', limit = 2)
            if (kv.size == 2 && kv[0].trim().equals("ASP.NET_SessionId", true) && kv[1].isNotBlank()) return kv[1].trim()
        }
        return null
    }

    fun parseForm(text: String?, into: MutableMap<String, String>) {
        if (text.isNullOrEmpty()) return
        for (pair in text.split('&')) {
            if (pair.isEmpty()) continue
            val kv = pair.split('=', limit = 2)
            into[decode(kv[0])] = if (kv.size > 1) decode(kv[1]) else ""
        }
    }

    private fun decode(s: String): String = try { URLDecoder.decode(s, "UTF-8") } catch (e: IllegalArgumentException) { s }

    fun toJson(any: Any?): String = gson.toJson(any)

    fun json(obj: Any?, status: Int = 200): Reply = Reply(status, toJson(obj).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

    /** the envelope {"returnCode":"00","Message":..,"data":..} plus any top-level extras (e.g. LDCount) */
    fun ok(data: Any?, message: String = "成功", extra: Map<String, Any?> = emptyMap()): Reply =
        json(linkedMapOf<String, Any?>("returnCode" to "00", "Message" to message, "data" to data).apply { putAll(extra) })

    fun fail(message: String, code: String = "01", status: Int = 200): Reply =
        json(linkedMapOf<String, Any?>("returnCode" to code, "Message" to message, "data" to null), status)

    fun html(body: String, status: Int = 200, headers: Map<String, String> = emptyMap()): Reply =
        Reply(status, body.toByteArray(Charsets.UTF_8), "text/html; charset=utf-8", headers)

    private fun send(ex: HttpExchange, r: Reply) {
        try {
            ex.responseHeaders.set("Content-Type", r.contentType)
            r.headers.forEach { (k, v) -> ex.responseHeaders.set(k, v) }
            val noBody = ex.requestMethod.equals("HEAD", true) || r.body.isEmpty()
            ex.sendResponseHeaders(r.status, if (noBody) -1 else r.body.size.toLong())
            if (!noBody) ex.responseBody.use { it.write(r.body) }
        } finally {
            ex.close()
        }
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8123
    val url = StubServer.start(port)
    println("Stub platform server at $url  (seed: ${StubState.seedFile().absolutePath})")
    println("Users: " + StubServer.state.users.joinToString { "${it.mobile}/${it.password}" })
    Thread.currentThread().join()
}
