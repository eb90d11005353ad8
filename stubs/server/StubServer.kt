// Stand-in for the app's backend, which can't be had here: one local server (OkHttp MockWebServer
// with a routing Dispatcher) that answers the app's GraphQL at /graphql, its REST endpoints
// (ApiService, UploadApi) and the chat websocket, from data kept in memory (StubData).
// Start it with StubServer().start(port) (returns the base URL, e.g. http://localhost:3000, the
// app's "local" environment) and stop(); or run main() to serve on port 3000 until killed.
// It binds the loopback interface only.
package stubs.server

import com.squareup.moshi.Moshi
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.time.Instant
import java.util.concurrent.TimeUnit

class StubServer(val data: StubData = StubData.seeded()) {
  private var server: MockWebServer? = null
  val graphql = StubGraphql(this)
  val rest = StubRest(this)
  val chat = StubChat(this)
  /** http://localhost:PORT once started. */
  var baseUrl: String = ""
    private set
  /** The last requests served ("METHOD /path -> status"), newest last; copied on write, so a walk over it never meets a request's add. */
  val requestLog: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

  val wsUrl get() = baseUrl.replaceFirst("http", "ws") + StubChat.PATH

  /** Starts on [port] (0 = any free port) on the loopback interface and returns the base URL. */
  @JvmOverloads
  fun start(port: Int = 0): String {
    check(server == null) { "already started" }
    val s = MockWebServer()
    s.dispatcher = object : Dispatcher() {
      override fun dispatch(request: RecordedRequest): MockResponse {
        // MockWebServer keeps every request for takeRequest(); drop them, this server keeps its own log.
        while (s.takeRequest(0, TimeUnit.MILLISECONDS) != null) Unit
        return handle(request)
      }
    }
    s.start(InetAddress.getByName("127.0.0.1"), port)
    server = s
    baseUrl = "http://localhost:${s.port}"
    return baseUrl
  }

  fun stop() {
    chat.closeAll()
    server?.shutdown()
    server = null
  }

  fun handle(request: RecordedRequest): MockResponse {
    val call = StubCall(request)
    val response = try {
      if (call.path == StubChat.PATH) chat.upgrade(call)
      else synchronized(data) {
        when {
          call.path == "/graphql" -> graphql.handle(call)
          else -> rest.handle(call)
        }
      }
    } catch (e: StubHttpError) {
      json(e.status, mapOf("error" to e.message, "success" to false))
    } catch (e: Throwable) {
      e.printStackTrace()
      json(500, mapOf("error" to (e.message ?: e.toString()), "success" to false))
    }
    val status = response.status.split(' ').getOrNull(1)
    // A refused GraphQL call names its operation, so a log shows which query came with a bad token.
    val operation = if (call.path == "/graphql" && status == "401") (call.jsonMap["operationName"] ?: call.query("operationName"))?.let { " ($it)" } ?: "" else ""
    requestLog += "${call.method} ${call.path} -> $status$operation"
    while (requestLog.size > 500) requestLog.removeAt(0)
    return response
  }

  // ---- sessions, shared by REST, GraphQL and the websocket ----
  fun userOf(call: StubCall): StubUser? = synchronized(data) { data.userByToken(call.token) }

  /** The signed-in user; 401 "Bad Token" (which makes the app sign out) for an unknown token. */
  fun requireUser(call: StubCall): StubUser {
    val token = call.token ?: throw StubHttpError(401, "Not signed in")
    return data.userByToken(token) ?: throw StubHttpError(401, "Bad Token")
  }

  fun issueToken(u: StubUser): String = ("tok-" + java.util.UUID.randomUUID().toString().replace("-", "")).also { data.tokens[it] = u.guid }

  companion object {
    @JvmStatic
    fun main(args: Array<String>) {
      val server = StubServer()
      val url = server.start(args.firstOrNull()?.toIntOrNull() ?: 3000)
      println("Stand-in backend on $url (GraphQL $url/graphql, websocket ${server.wsUrl}).")
      println("Users (password ${StubData.PASSWORD}): ${StubData.LO_EMAIL}, ${StubData.BORROWER_EMAIL}, ${StubData.PARTNER_EMAIL}")
      Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
      Thread.currentThread().join()
    }

    private val moshi = Moshi.Builder().build()
    private val anyAdapter = moshi.adapter(Any::class.java)

    fun parseJson(text: String): Any? = if (text.isBlank()) null else anyAdapter.lenient().fromJson(text)

    fun toJson(value: Any?): String = anyAdapter.serializeNulls().toJson(plain(value))

    /** Turns data into what Moshi writes: maps, lists, strings, numbers, booleans, null. */
    fun plain(v: Any?): Any? = when (v) {
      null, is String, is Boolean, is Number -> v
      is Instant -> StubData.iso(v)
      is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> v.forEach { (k, x) -> m[k.toString()] = plain(x) } }
      is Iterable<*> -> v.map(::plain)
      is Array<*> -> v.map(::plain)
      is Enum<*> -> v.name
      else -> v.toString()
    }

    fun json(status: Int, body: Any?): MockResponse = MockResponse().setResponseCode(status)
      .setHeader("Content-Type", "application/json; charset=utf-8").setBody(toJson(body))

    fun ok(body: Any? = mapOf("success" to true)) = json(200, body)

    fun text(status: Int, contentType: String, body: String): MockResponse =
      MockResponse().setResponseCode(status).setHeader("Content-Type", contentType).setBody(body)

    fun bytes(contentType: String, body: ByteArray, fileName: String? = null): MockResponse =
      MockResponse().setResponseCode(200).setHeader("Content-Type", contentType)
        .apply { if (fileName != null) setHeader("Content-Disposition", "inline; filename=\"$fileName\"") }
        .setBody(Buffer().write(body))
  }
}

/** An error the app checks for: answered as {"error": message, "success": false} with [status]. */
class StubHttpError(val status: Int, message: String) : RuntimeException(message)

/** One request, with what the handlers need read out of it. */
class StubCall(val request: RecordedRequest) {
  val method: String = request.method ?: "GET"
  val url: HttpUrl? = request.requestUrl
  val path: String = url?.encodedPath ?: (request.path ?: "/").substringBefore('?')
  val body: ByteArray by lazy { request.body.clone().readByteArray() }
  val bodyText: String by lazy { String(body, Charsets.UTF_8) }
  val contentType: String = request.getHeader("Content-Type") ?: ""
  val json: Any? by lazy {
    if (contentType.contains("multipart")) null else try { StubServer.parseJson(bodyText) } catch (e: Exception) { null }
  }
  val jsonMap: Map<String, Any?> get() = (json as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value } ?: emptyMap()

  /** Session token: "Authorization: Token token=…" (SessionInterceptor), or Bearer, or ?token=. */
  val token: String? = (request.getHeader("Authorization")?.let { h ->
    Regex("token=\"?([^\",\\s]+)").find(h)?.groupValues?.get(1) ?: h.removePrefix("Bearer ").removePrefix("Token ").trim()
  } ?: url?.queryParameter("token"))?.takeIf { it.isNotBlank() }

  fun query(name: String): String? = url?.queryParameter(name)
  fun queryValues(name: String): List<String> = url?.queryParameterValues(name)?.filterNotNull() ?: emptyList()
  /** A value from the query string, else from a JSON or form body; empty counts as absent (Retrofit sends "" for unset). */
  fun param(name: String): String? = (query(name) ?: jsonMap[name]?.let { StubRest.str(it) } ?: form[name])?.takeIf { it.isNotEmpty() }
  fun required(name: String): String = param(name)?.takeIf { it.isNotBlank() } ?: throw StubHttpError(422, "$name is required")
  val form: Map<String, String> by lazy {
    if (!contentType.startsWith("application/x-www-form-urlencoded")) emptyMap()
    else bodyText.split('&').filter { it.contains('=') }.associate {
      java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }
  }
}
