// Stand-in for the broker's server, which cannot be had: routes of the new-fund-offer (NFO) screen. Both lists
// (logged out, logged in) page the data file's NFOs by the app's query (orderBy, orderByDesc, pageSize, currentPage).
package brokerstub

import lorvabex.utils.Config

object NfoRoutes {
    fun register(server: BrokerServer) {
        val nfos = server.data.rows("nfos")
        for (path in listOf(Config.GET_NFO_SCHEME_OPEN_LIST_API, Config.GET_NFO_SCHEME_LIST_API)) {
            server.route(path) { ok(pageOf(nfos, it)) }
        }
    }
}
