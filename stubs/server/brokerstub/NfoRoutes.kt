// Stand-in for the broker's server, which cannot be had: routes of the new-fund-offer (NFO) screen.
package brokerstub

object NfoRoutes {
    @Suppress("UNUSED_PARAMETER")
    fun register(server: BrokerServer) {
        // server.route(Config.X) { req -> ok(...) }, one a Config path
    }
}
