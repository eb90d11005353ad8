// Stand-in for the app's backend: the chat websocket (Scarlet over OkHttp in the app). Its URL is
// what the getWsUrl GraphQL query answers ({ws base}/chat/ws); the app appends ?token=<session token>.
// Frames are the JSON of com.ralmetia.chat.models: the app sends SentMessage
// {message_type: "channel_message", message_guid, payload: {channel_guid, message, attachments:
// [{attachment_guids}]}} and TypingIndicator {message_type: "typing_indicator", payload:
// {channel_guid, chat_user_guid}}. The server stores each message, answers the sender with an
// Acknowledgement {message_type: "acknowledgement", payload: {message_guid, received}} and delivers
// a ReceivedMessage {message_type: "channel_message", payload: {...}} to every other open socket of the
// channel's members (the sender's other devices too, with from_me true). Typing indicators go to the other members.
package stubs.server

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.ConcurrentHashMap

class StubChat(private val srv: StubServer) {
  private val data get() = srv.data
  /** Open sockets and the user guid each belongs to. */
  private val sockets = ConcurrentHashMap<WebSocket, String>()

  fun isOnline(userGuid: String) = sockets.values.contains(userGuid)

  fun upgrade(call: StubCall): MockResponse {
    val user = srv.userOf(call) ?: return StubServer.json(401, mapOf("error" to if (call.token == null) "Not signed in" else "Bad Token"))
    if (!call.request.getHeader("Upgrade").equals("websocket", ignoreCase = true))
      return StubServer.json(400, mapOf("error" to "websocket upgrade required"))
    return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
      override fun onOpen(webSocket: WebSocket, response: Response) { sockets[webSocket] = user.guid }
      override fun onMessage(webSocket: WebSocket, text: String) = onFrame(webSocket, user.guid, text)
      override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { sockets.remove(webSocket); webSocket.close(1000, null) }
      override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { sockets.remove(webSocket) }
      override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sockets.remove(webSocket) }
    })
  }

  private fun onFrame(ws: WebSocket, userGuid: String, text: String) {
    val frame = (try { StubServer.parseJson(text) } catch (e: Exception) { null }) as? Map<*, *>
      ?: return send(ws, error(null, "frame is not a JSON object"))
    val payload = frame["payload"] as? Map<*, *> ?: emptyMap<Any, Any>()
    synchronized(data) {
      val me = data.user(userGuid) ?: return ws.close(4001, "Bad Token").let { }
      when (frame["message_type"]) {
        "channel_message" -> {
          val guid = frame["message_guid"]?.toString()
          val channel = data.channel(payload["channel_guid"]?.toString())?.takeIf { me.guid in it.members }
          val message = payload["message"]?.toString().orEmpty()
          val attachmentGuids = (payload["attachments"] as? List<*>).orEmpty()
            .flatMap { ((it as? Map<*, *>)?.get("attachment_guids") as? List<*>).orEmpty() }.mapNotNull { it?.toString() }
          when {
            channel == null -> { send(ws, ack(guid, false)); send(ws, error(guid, "Unknown channel")) }
            message.isBlank() && attachmentGuids.isEmpty() -> { send(ws, ack(guid, false)); send(ws, error(guid, "message can't be blank")) }
            // A retried message (same guid) is acknowledged again but stored once.
            guid != null && data.chatMessages.any { it.guid == guid } -> send(ws, ack(guid, true))
            else -> { val m = post(channel, me, message, guid, attachmentGuids, ws); send(ws, ack(m.guid, true)) }
          }
        }
        "typing_indicator" -> data.channel(payload["channel_guid"]?.toString())?.takeIf { me.guid in it.members }?.let { c ->
          val out = StubServer.toJson(mapOf("message_type" to "typing_indicator",
            "payload" to mapOf("channel_guid" to c.guid, "chat_user_guid" to me.guid)))
          sockets.forEach { (s, u) -> if (u != me.guid && u in c.members) s.send(out) }
        }
        "ping" -> send(ws, mapOf("message_type" to "pong", "payload" to emptyMap<String, Any>()))
        else -> Unit
      }
    }
  }

  /** Stores a message (from the socket or the sendMessage mutation) and pushes it to the members' sockets. */
  fun post(c: StubChannel, from: StubUser, text: String, guid: String?, attachmentGuids: List<String>, fromSocket: WebSocket? = null): StubChatMessage {
    val m = data.addChatMessage(c, from, text, guid)
    attachmentGuids.forEach { g ->
      val (name, bytes) = data.chatUploads[g] ?: return@forEach
      val isImage = data.chatUploadTypes[g]?.startsWith("image/") ?: (name.substringAfterLast('.').lowercase() in setOf("jpg", "jpeg", "png", "gif"))
      // A path: the app puts the environment's address before an attachment's URLs (ChatInputFragment).
      val url = "/chat/files/$g/${java.net.URLEncoder.encode(name, "UTF-8")}"
      m.attachments += mapOf("attachmentType" to if (isImage) "image" else "file", "imageThumbnailUrl" to if (isImage) url else null,
        "fileUrl" to url, "fileType" to name.substringAfterLast('.', "bin"), "displayText" to name,
        "objectType" to "chat_attachment", "objectGuid" to g, "extraData" to "${bytes.size}")
    }
    deliver(m, fromSocket)
    return m
  }

  fun deliver(m: StubChatMessage, except: WebSocket? = null) {
    val c = data.channel(m.channelGuid) ?: return
    sockets.forEach { (s, u) -> if (u in c.members && s != except) send(s, received(m, u)) }
  }

  /** The ReceivedMessage frame for [m] as the user [forUserGuid] sees it. */
  fun received(m: StubChatMessage, forUserGuid: String): Map<String, Any?> {
    val from = data.user(m.fromUserGuid)
    return mapOf("message_type" to "channel_message", "payload" to mapOf(
      "message_guid" to m.guid, "channel_guid" to m.channelGuid, "from_name" to (from?.fullName ?: ""), "from_guid" to m.fromUserGuid,
      "sent_at" to m.createdAt, "message" to m.text, "from_first_name" to (from?.firstName ?: ""), "from_last_name" to (from?.lastName ?: ""),
      "from_me" to (m.fromUserGuid == forUserGuid), "is_system_message" to m.system,
      "preview_text" to (from?.firstName?.let { "$it: " } ?: "") + m.text.take(80), "attachments" to m.attachments))
  }

  private fun ack(guid: String?, received: Boolean) = mapOf("message_type" to "acknowledgement", "payload" to mapOf("message_guid" to (guid ?: ""), "received" to received))
  private fun error(guid: String?, message: String) = mapOf("message_type" to "error", "payload" to mapOf("message_guid" to guid, "error" to message))
  private fun send(ws: WebSocket, frame: Any?) { ws.send(StubServer.toJson(frame)) }

  fun closeAll() { sockets.keys.forEach { it.close(1001, "server stopping") }; sockets.clear() }

  companion object {
    /** Where the websocket is served; getWsUrl answers ws://host:port + PATH. */
    const val PATH = "/chat/ws"
  }
}
