// Stand-in for the broker's server, which cannot be had: HTTPS on 127.0.0.1 (okhttp's MockWebServer, key store
// target/tls.p12), routing each Config path to a handler that computes its answer from the request, the data file
// stubs/data.json and the writes kept in memory. Routes are added per area (TopSchemeRoutes.kt, NfoRoutes.kt, ...).
// Alone, for the app run by hand (port default 8443; serves until killed):
//   mvn -q test-compile exec:java -Dexec.mainClass=brokerstub.BrokerServer -Dexec.classpathScope=test [-Dexec.args=PORT]
package brokerstub

import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Level
import java.util.logging.Logger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONException

class BrokerServer private constructor(val data: Data) {
    /** Writes (onboarding steps, favourites, documents, uploads), per table and id. */
    val store = Store()
    private val web = MockWebServer()
    private val routes = HashMap<String, (Req) -> MockResponse>()
    private val expireOnce = AtomicBoolean()

    /** What the session's userBrokerDomain must hold to reach this server. */
    val domain: String get() = "127.0.0.1:${web.port}"

    /** Answers [path] (a Config constant; a trailing "?..." is dropped) with [handler]; one handler a path. */
    fun route(path: String, handler: (Req) -> MockResponse) {
        val key = path.substringBefore('?')
        check(routes.put(key, handler) == null) { "two routes for $key" }
    }

    /** The next request gets 401 (session expired): for the one test of that dialog. */
    fun answer401Once() = expireOnce.set(true)

    /** The next request received, as the wire had it; null after 2 s without one. */
    fun takeRequest(): RecordedRequest? = web.takeRequest(2, TimeUnit.SECONDS)

    fun shutdown() = web.shutdown()

    private fun answer(request: RecordedRequest): MockResponse {
        if (expireOnce.getAndSet(false)) return errorReply(401, "session expired")
        return try {
            val req = Req.of(request)
            val handler = routes[req.path.removePrefix(HOSTING_PATH)] ?: return errorReply(404, "unknown path ${req.path}")
            handler(req)
        } catch (e: JSONException) {
            errorReply(400, "bad request: ${e.message}")
        } catch (e: RuntimeException) {
            errorReply(500, "${e.javaClass.simpleName}: ${e.message}")
        }
    }

    companion object {
        /** The session's hostingPath for this server. */
        const val HOSTING_PATH = "/api/"
        private val STORE = System.getProperty("javax.net.ssl.trustStore", "target/tls.p12")
        private val quiet = Logger.getLogger(MockWebServer::class.java.name).apply { level = Level.WARNING }

        /** Starts a server on 127.0.0.1:[port] (0: any free port) with a fresh copy of stubs/data.json. */
        fun start(port: Int = 0): BrokerServer {
            val server = BrokerServer(Data(File("stubs/data.json")))
            TopSchemeRoutes.register(server)
            NfoRoutes.register(server)
            FactSheetRoutes.register(server)
            OnboardingRoutes.register(server)
            DocumentRoutes.register(server)
            val pass = "changeit".toCharArray()
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            kmf.init(KeyStore.getInstance(File(STORE), pass), pass)
            // no provider named: Conscrypt under Robolectric (SunJSSE fails there), SunJSSE alone
            val tls = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
            server.web.useHttps(tls.socketFactory, false)
            server.web.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = server.answer(request)
            }
            server.web.start(InetAddress.getByName("127.0.0.1"), port)
            return server
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8443)
            println("broker stand-in: https://${server.domain}$HOSTING_PATH (session: userBrokerDomain ${server.domain}, hostingPath $HOSTING_PATH)")
        }
    }
}
