// Stand-in for the broker's server, which cannot be had: routes of the document, cheque-upload and submit screens.
package brokerstub

object DocumentRoutes {
    @Suppress("UNUSED_PARAMETER")
    fun register(server: BrokerServer) {
        // server.route(Config.X) { req -> ok(...) }, one a Config path
    }
}
