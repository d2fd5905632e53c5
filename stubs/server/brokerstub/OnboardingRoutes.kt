// Stand-in for the broker's server, which cannot be had: routes of the onboarding wizard, the investor lookups and the BSE profiles.
package brokerstub

object OnboardingRoutes {
    @Suppress("UNUSED_PARAMETER")
    fun register(server: BrokerServer) {
        // server.route(Config.X) { req -> ok(...) }, one a Config path
    }
}
