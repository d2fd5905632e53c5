// Stand-in for the broker's server, which cannot be had: routes of the onboarding wizard (create IIN/UCC/CAN steps
// 1-5, PAN KYC, pin code, states, countries, IFSC, bank lists, MFU temporary data, video KYC, FATCA).
//
// Store convention (other routes read these records): one record per investor account in store.table("iin"),
// table("ucc"), table("can"), keyed by the id issued at step 1 (iinid / uccid / canid). A record holds every field
// the steps sent, as the app's lookups read them back: investorName, firstHolderPAN, email, mobileNo, dob, gender,
// taxStatusCode; address1, address2, pincode, city, state, country, stateCode, occupationCode; holdingCode,
// JH1Name, JH1PANNo, JH1KYC, JH1Dob, JH2…; nominee{1,2,3}{Name,Relation,Percent,MinorFlag,Dob,Guardian} (and
// "nominees" as MFU sent it); the bank as sent ("banks": {bank1:{…}} or MFU's [{…}]) and flattened with the suffix 1
// (ifscCode1, neftOrIfscCode1, accountNo1, bankName1, branchName1, bankAddr1, bankCode1, accountType1, …; the holder
// names as bankHolderName, bankHolderName1, bankHolderName2); the FATCA fields as sent (MFU: "fatcaArray"). Plus
// appid (as sent, else the client's: see createStep), stepNo (the last step saved), the exchange's ids (NSE iinid
// and nseid, BSE uccid and bseid, MFU canid and mfuid; nseid and bseid are issued at step 4, mfuid at step 5) and
// fatcaReg ("Y" once FATCA is saved, else "N"); BSE's uccNumber, issued with bseid.
package brokerstub

import lorvabex.utils.Config
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject

object OnboardingRoutes {
    /** The store table, the id issued at step 1 and the exchange id issued when the account is created. */
    private class Exchange(val table: String, val id: String, val accountId: String, val accountStep: Int)

    private val NSE = Exchange("iin", "iinid", "nseid", 4)
    private val BSE = Exchange("ucc", "uccid", "bseid", 4)
    private val MFU = Exchange("can", "canid", "mfuid", 5)

    fun register(server: BrokerServer) {
        server.route(Config.POST_CREATE_IIN_API) { createStep(server, NSE, it) }
        server.route(Config.BSE_CREATE_UCC_API) { createStep(server, BSE, it) }
        server.route(Config.MFU_CREATE_CAN_API) { createStep(server, MFU, it) }

        // {"panNo":[pan,…]}: the KYC register of the data file ("wizardKyc"); a PAN not in it is not verified
        server.route(Config.POST_CHECK_PAN_KYC_API) { req ->
            val kyc = server.data.rows("wizardKyc").associateBy { it.getString("pan") }
            val pans = req.json.getJSONArray("panNo")
            ok(JSONObject().put("data", JSONArray((0 until pans.length()).map { i ->
                val pan = pans.getString(i).uppercase()
                JSONObject().put("PAN", pan).put("Kyc_Status", if (pan in kyc) "0" else "-1")
                    .put("AppName", kyc[pan]?.getString("name") ?: "")
            })))
        }
        server.route(Config.GET_PIN_MASTER_API) { req ->
            val rows = server.data.rows("pincodes").filter { it.getString("pincode") == req.query["pincode"] }
            if (rows.isEmpty()) ok(null, "No place found for pin code ${req.query["pincode"]}", 1) else ok(JSONArray(rows))
        }
        server.route(Config.BSE_STATE_MASTER_API) { ok(JSONArray(server.data.rows("states"))) }
        server.route(Config.GET_COUNTRY_MASTER_API) { ok(JSONArray(server.data.rows("countries"))) }
        server.route(Config.MFU_COUNTRY_MASTER_API) { ok(JSONArray(server.data.rows("countries"))) }
        // BSE nests its list: result.data
        server.route(Config.BSE_COUNTRY_MASTER_API) { ok(JSONObject().put("data", JSONArray(server.data.rows("countries")))) }
        server.route(Config.GET_BANK_DETAIL_API) { req ->
            val row = server.data.rows("ifsc").firstOrNull { it.getString("IFSC").equals(req.query["ifsc"], true) }
            if (row == null) ok(null, "No bank found for IFSC ${req.query["ifsc"]}", 1) else ok(row)
        }
        server.route(Config.GET_BANK_MASTER_API) { ok(JSONArray(server.data.rows("banks"))) }
        server.route(Config.MFU_GET_BANK_LIST_API) { ok(JSONArray(server.data.rows("banks"))) }

        // ?canid=: the holders that steps 1 and 2 saved
        server.route(Config.MFU_TEMP_DATA) { req ->
            val record = server.store.table(MFU.table)[req.query["canid"]] ?: return@route noRecord(req.query["canid"])
            val holders = JSONObject()
            for (key in listOf("firstHolderPAN", "investorName", "JH1PANNo", "JH1Name", "JH2PANNo", "JH2Name")) {
                holders.put(key, record.optString(key))
            }
            ok(holders)
        }

        // the KYC link: the broker's video-KYC page for the appid, returning to the app's redirectUrl
        for (path in listOf(Config.POST_DO_VIDEO_KYC_API, Config.BSE_VIDEO_KYC_API, Config.MFU_VIDEO_KYC_API)) {
            server.route(path) { req ->
                val body = req.json
                ok("https://${server.domain}/videoKyc/${body.getString("appid")}?name=${body.optString("name")}" +
                    "&redirectUrl=${body.optString("redirectUrl")}")
            }
        }

        // ?nseid=: whether the account's FATCA is registered
        server.route(Config.GET_CHECK_NSE_FATCA_API) { req ->
            val record = find(server, NSE, "nseid", req.query["nseid"]) ?: return@route noRecord(req.query["nseid"])
            ok(JSONObject().put("fatcaReg", record.optString("fatcaReg", "N")).put("iinid", record.getString("iinid")))
        }
        server.route(Config.POST_NSE_FATCA_API) { req -> saveFatca(server, NSE, "nseid", req.json) }
        server.route(Config.BSE_UPLOAD_FATCA_API) { req -> saveFatca(server, BSE, "bseid", req.json) }
    }

    /**
     * One step of the account (body stepNo 1-5): step 1 opens the record (again for the same PAN), later steps need
     * the id issued then. A new record's appid is that of the client that the query's selectedUser ({"uid":…}) names
     * in the data file, else (none named) of the session's last client info, else issued; a step naming a known
     * client replaces an issued one. Answers the id, appid, the next stepNo and isLead (0 once the account exists).
     */
    private fun createStep(server: BrokerServer, ex: Exchange, req: Req): MockResponse {
        val body = req.json
        val step = body.getInt("stepNo")
        val table = server.store.table(ex.table)
        val uid = req.query["selectedUser"].orEmpty().let { if (it.startsWith("{")) JSONObject(it).optString("uid") else "" }
        val named = server.data.rows("clients").firstOrNull { it.optString("uid") == uid }?.getString("appid")
        val client = if (uid == "") server.store.table("sessionAppid")[TopSchemeRoutes.session(req)]?.optString("appid") else named
        val record = if (step == 1) {
            table.values.firstOrNull { it.optString("firstHolderPAN") == body.getString("firstHolderPAN") }
                ?: JSONObject().put(ex.id, server.store.newId()).put("fatcaReg", "N")
                    .put("appid", body.optString("appid", req.query["appid"] ?: "").ifEmpty { client ?: "AP" + server.store.newId() })
        } else {
            table[body.optString(ex.id)] ?: return noRecord(body.optString(ex.id))
        }
        synchronized(record) {
            if (named != null && record.getString("appid").startsWith("AP")) record.put("appid", named)
            for (key in body.keys()) {
                when (key) {
                    "stepNo", ex.id -> {}
                    "uccNumber" -> if (body.getString(key).isNotBlank()) record.put(key, body.get(key))
                    "mobile" -> record.put("mobileNo", body.get(key))
                    "nominees" -> flattenNominees(record, body.get(key))
                    "banks" -> flattenBank(record, body.get(key))
                    "fatcaArray" -> record.put(key, body.get(key)).put("fatcaReg", "Y")
                    else -> record.put(key, body.get(key))
                }
            }
            record.put("stepNo", step)
            if (step == ex.accountStep) record.put(ex.accountId, record.optString(ex.accountId).ifEmpty { server.store.newId() })
            if (step == ex.accountStep && ex === BSE) record.put("uccNumber", record.optString("uccNumber").ifEmpty { record.getString("bseid") })
            table[record.getString(ex.id)] = record
            val isLead = if (record.has(ex.accountId)) 0 else 1
            val result = JSONObject().put(ex.id, record.getString(ex.id)).put("appid", record.getString("appid"))
                .put("stepNo", step + 1).put("isLead", isLead)
            if (ex === BSE && step == 1) result.put("iinid", record.getString(ex.id)) // the app's KYC redirect reads iinid
            if (record.has(ex.accountId)) result.put(ex.accountId, record.getString(ex.accountId))
            val message = when {
                step == ex.accountStep && ex === BSE -> {
                    result.put("popupMessage", "Your UCC ${record.getString("uccNumber")} is registered with BSE. " +
                        "Please complete the authentication sent to ${record.optString("email")}.")
                    "Your bank details are saved."
                }
                step == ex.accountStep && ex === MFU -> {
                    result.put("MFUResponse", "Your CAN ${record.getString("mfuid")} is registered with MFU.")
                    "Your FATCA details are saved."
                }
                step == ex.accountStep -> "Your IIN ${record.getString("nseid")} is registered with NSE."
                isLead == 0 -> "Your profile is already created. Your details are saved."
                else -> "Step $step saved."
            }
            return ok(result, message)
        }
    }

    /** NSE: {nominee1:{name,relation,percent}}; BSE sends nominee1Name… flat (not here); MFU: [{nomineeName,percentage}]. */
    private fun flattenNominees(record: JSONObject, nominees: Any) {
        record.put("nominees", nominees)
        if (nominees is JSONObject) {
            for (key in nominees.keys()) {
                val one = nominees.getJSONObject(key)
                record.put(key + "Name", one.optString("name")).put(key + "Relation", one.optString("relation"))
                    .put(key + "Percent", one.optString("percent"))
            }
        } else if (nominees is JSONArray) {
            for (i in 0 until nominees.length()) {
                val one = nominees.getJSONObject(i)
                record.put("nominee${i + 1}Name", one.optString("nomineeName"))
                    .put("nominee${i + 1}Percent", one.optString("percentage"))
            }
        }
    }

    /** {bank1:{…}} (NSE, BSE) or [{…}] (MFU): the first bank's fields get the suffix 1, the holder names stay. */
    private fun flattenBank(record: JSONObject, banks: Any) {
        record.put("banks", banks)
        val bank = (banks as? JSONObject)?.optJSONObject("bank1") ?: (banks as? JSONArray)?.optJSONObject(0) ?: return
        for (key in bank.keys()) record.put(if (key.startsWith("bankHolderName")) key else key + "1", bank.get(key))
    }

    private fun find(server: BrokerServer, ex: Exchange, field: String, id: String?): JSONObject? =
        server.store.table(ex.table).values.firstOrNull { id != null && it.optString(field) == id }

    /** The FATCA form as sent, on the record whose [field] (nseid / bseid) the body names; result is a message. */
    private fun saveFatca(server: BrokerServer, ex: Exchange, field: String, body: JSONObject): MockResponse {
        val record = find(server, ex, field, body.optString(field)) ?: return noRecord(body.optString(field))
        synchronized(record) {
            for (key in body.keys()) record.put(key, body.get(key))
            record.put("fatcaReg", "Y").put("stepNo", 5)
        }
        return ok("Your FATCA details are saved. Your account ${body.getString(field)} is ready.")
    }

    private fun noRecord(id: String?) = errorReply(404, "No investor record $id")
}
