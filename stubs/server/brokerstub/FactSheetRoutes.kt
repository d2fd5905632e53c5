// Stand-in for the broker's server, which cannot be had: routes of the factsheet screen (no Config constant names its endpoints yet).
package brokerstub

object FactSheetRoutes {
    @Suppress("UNUSED_PARAMETER")
    fun register(server: BrokerServer) {
        // server.route(Config.X) { req -> ok(...) }, one a Config path
    }
}
