// Stand-in for the broker's server, which cannot be had: routes of the top-scheme and fund-pick screens, and the
// investor lookups that a BSE lead's buy needs (client info, IIN/UCC/CAN by appid), shared with the NFO screen.
package brokerstub

import lorvabex.utils.Config
import org.json.JSONArray
import org.json.JSONObject

object TopSchemeRoutes {
    fun register(server: BrokerServer) {
        val schemes = server.data.rows("schemes")
        for (path in listOf(Config.GET_TOP_SCHEME_OPEN_DATA, Config.GET_TOP_SCHEME_BROKER_DATA, Config.GET_TOP_SCHEME_DATA)) {
            server.route(path) { ok(pageOf(withPicks(server, schemes, it), it)) }
        }
        // an investor's list: the exchange comes as its own parameter (hasNseCode=true, ...), the rest as filters
        server.route(Config.GET_TOP_SCHEME_INVESTOR_LIST) { req ->
            ok(pageOf(withPicks(server, schemes, req), req, filters = req.filters + req.query.filterKeys { it.startsWith("has") }))
        }
        val objectives = server.data.rows("objectives")
        for (path in listOf(Config.GET_TOP_SCHEME_OPEN_OBJ_DATA, Config.GET_TOP_SCHEME_BROKER_OBJ_DATA, Config.GET_TOP_SCHEME_OBJ_DATA)) {
            server.route(path) { ok(pageOf(objectives, it).getJSONArray("data")) } // read as result[]
        }
        val funds = server.data.rows("funds")
        for (path in listOf(Config.GET_TOP_SCHEME_OPEN_FUND_DATA, Config.GET_TOP_SCHEME_BROKER_FUND_DATA, Config.GET_TOP_SCHEME_FUND_DATA)) {
            server.route(path) { ok(pageOf(funds, it, orderBy = "fundName")) } // the app sends orderBy=name
        }
        // a fund pick (favourite) on or off, kept per session: {"schid", "schemeGroupId", "isRecommended": 1|0}
        server.route(Config.ADD_TO_FAV_FUND) { req ->
            val pick = req.json
            val schid = pick.optString("schid")
            if (schemes.none { it.optString("schemeid") == schid }) return@route ok(null, "No scheme $schid", status = -1)
            val row = JSONObject().put("schid", schid).put("schemeGroupId", pick.optString("schemeGroupId"))
                .put("isRecommended", pick.optInt("isRecommended"))
            server.store.table(picksOf(req))[schid] = row
            ok(row, if (row.getInt("isRecommended") == 1) "Added to fund picks" else "Removed from fund picks")
        }

        // ?investorUid=<uid>: the client's record (with its appid, which the session keeps for the lookups below)
        val clients = server.data.rows("clients")
        server.route(Config.GET_CLIENT_INFO_API) { req ->
            val uid = req.query["investorUid"] ?: ""
            val client = clients.firstOrNull { it.optString("uid") == uid } ?: return@route errorReply(404, "No client $uid")
            server.store.table("sessionAppid")[session(req)] = JSONObject().put("appid", client.getString("appid"))
            ok(client)
        }
        // ?appid=<appid> (else the appid of the session's last client info): the investor records of that appid that
        // the onboarding writes keep in the store tables "iin", "ucc" and "can" (each record carries its "appid");
        // type=1 (a client's BSE profiles, the profile chooser) refuses when there is none
        for ((path, table) in listOf(Config.GET_IIN_BY_APP_ID_API to "iin", Config.BSE_GET_UCC_BY_APP_ID_API to "ucc",
                Config.MFU_GET_CAN_BY_APP_ID_API to "can")) {
            server.route(path) { req ->
                val appid = req.query["appid"] ?: server.store.table("sessionAppid")[session(req)]?.optString("appid") ?: ""
                val rows = server.store.table(table).values.filter { it.optString("appid") == appid }.sortedBy { it.optString(table + "id") }
                if (rows.isEmpty() && req.query["type"] == "1") ok(JSONArray(), "No profile found", status = -1) else ok(JSONArray(rows))
            }
        }
    }

    /** The session the app's cookie names ("connect.sid=…; c_ux=…"). */
    fun session(req: Req) = req.headers["cookie"] ?: ""

    /** The store table of the session's fund picks, by scheme id. */
    private fun picksOf(req: Req) = "fundPicks " + session(req)

    /** [schemes] with "isRecommended" as the session's fund picks set it. */
    private fun withPicks(server: BrokerServer, schemes: List<JSONObject>, req: Req): List<JSONObject> {
        val picks = server.store.table(picksOf(req))
        return schemes.map { row ->
            picks[row.optString("schemeid")]?.let { JSONObject(row.toString()).put("isRecommended", it.getInt("isRecommended")) } ?: row
        }
    }
}
