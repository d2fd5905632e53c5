// Stand-in for the broker's server, which cannot be had: routes of the top-scheme and fund-pick screens.
package brokerstub

import lorvabex.utils.Config

object TopSchemeRoutes {
    fun register(server: BrokerServer) {
        val schemes = server.data.rows("schemes")
        for (path in listOf(Config.GET_TOP_SCHEME_OPEN_DATA, Config.GET_TOP_SCHEME_BROKER_DATA, Config.GET_TOP_SCHEME_DATA)) {
            server.route(path) { ok(pageOf(schemes, it)) }
        }
        // an investor's list: the exchange comes as its own parameter (hasNseCode=true, ...), the rest as filters
        server.route(Config.GET_TOP_SCHEME_LIST_NSE) { req ->
            ok(pageOf(schemes, req, filters = req.filters + req.query.filterKeys { it.startsWith("has") }))
        }
        val objectives = server.data.rows("objectives")
        for (path in listOf(Config.GET_TOP_SCHEME_OPEN_OBJ_DATA, Config.GET_TOP_SCHEME_BROKER_OBJ_DATA, Config.GET_TOP_SCHEME_OBJ_DATA)) {
            server.route(path) { ok(pageOf(objectives, it).getJSONArray("data")) } // read as result[]
        }
        val funds = server.data.rows("funds")
        for (path in listOf(Config.GET_TOP_SCHEME_OPEN_FUND_DATA, Config.GET_TOP_SCHEME_BROKER_FUND_DATA, Config.GET_TOP_SCHEME_FUND_DATA)) {
            server.route(path) { ok(pageOf(funds, it, orderBy = "fundName")) } // the app sends orderBy=name
        }
    }
}
