// Stand-in for the broker's server, which cannot be had: a request as its handlers read it, and replies in the
// server's convention ({"status":0,"result":…,"message":…}; errors {"error":…} with an HTTP 4xx/5xx).
package brokerstub

import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

/** A file (or field) of a multipart form. */
class Part(val filename: String?, val bytes: ByteArray)

/**
 * [path] as sent (e.g. "/api/scheme/list"); [query] decoded, first value of each name; [body] as text;
 * [parts] of a multipart form by name.
 */
class Req(val method: String, val path: String, val query: Map<String, String>, val headers: Headers,
          val body: String, val parts: Map<String, Part>) {
    /** The JSON body ({} when there is none). */
    val json: JSONObject get() = if (parts.isEmpty() && body.isNotBlank()) JSONObject(body) else JSONObject()

    /** The app's filters=[{"key":"value"},…] merged into one map (values as text). */
    val filters: Map<String, String>
        get() {
            val list = JSONArray(query["filters"] ?: "[]")
            val out = LinkedHashMap<String, String>()
            for (i in 0 until list.length()) {
                val one = list.getJSONObject(i)
                for (key in one.keys()) out[key] = one.get(key).toString()
            }
            return out
        }

    companion object {
        fun of(request: RecordedRequest): Req {
            // the app sends the target unencoded, spaces too; getPath() would stop at the first space, so the request line is read
            val line = request.requestLine
            val url = ("https://127.0.0.1" + line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '))).toHttpUrl()
            val query = url.queryParameterNames.associateWith { url.queryParameter(it) ?: "" }
            val body = request.body.clone() // a copy: takeRequest() reads the body again
            val type = request.getHeader("Content-Type") ?: ""
            val parts = LinkedHashMap<String, Part>()
            if (type.startsWith("multipart/")) {
                MultipartReader(body, type.toMediaType().parameter("boundary")!!).use { reader ->
                    while (true) {
                        val part = reader.nextPart() ?: break
                        val disposition = part.headers["Content-Disposition"] ?: ""
                        val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
                        val filename = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                        parts[name] = Part(filename, part.body.readByteArray())
                    }
                }
            }
            return Req(request.method ?: "GET", url.encodedPath, query, request.headers,
                if (parts.isEmpty()) body.readUtf8() else "", parts)
        }
    }
}

private fun reply(code: Int, json: JSONObject) = MockResponse().setResponseCode(code)
    .setHeader("Content-Type", "application/json; charset=utf-8").setBody(json.toString())

/** 200 {"status":[status],"result":[result],"message":[message]}; status -1 is the app's "refused". */
fun ok(result: Any?, message: String = "success", status: Int = 0): MockResponse =
    reply(200, JSONObject().put("status", status).put("result", result ?: JSONObject.NULL).put("message", message))

/** An HTTP error [code] with {"error":[text]}. */
fun errorReply(code: Int, text: String): MockResponse = reply(code, JSONObject().put("error", text))
