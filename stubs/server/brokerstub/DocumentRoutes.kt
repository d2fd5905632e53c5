// Stand-in for the broker's server, which cannot be had: routes of the BSE-profile (type=1 lookup, broker list),
// document, cheque-upload and submit screens. They read the records that the wizard's steps stored, by id, in the
// tables NSE ("iin"), BSE ("ucc") and MFU ("can"): a record carries its ids (iinid/nseid, uccid/bseid/uccNumber,
// canid/mfuid/canNumber), appid, investorName, firstHolderPAN and banks ({bank1:{…}} or [{…}]).
// Writes kept here: "uploads" (the uploaded files by the name returned), "mfuDocuments", "submissions" (by id).
package brokerstub

import java.util.Base64
import lorvabex.utils.Config
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject

object DocumentRoutes {
    const val NSE = "iin"
    const val BSE = "ucc"
    const val MFU = "can"

    /** The record of [table] stored under [id], or whose [field] holds it; null when none. */
    fun record(server: BrokerServer, table: String, field: String, id: String?): JSONObject? {
        if (id.isNullOrEmpty()) return null
        val rows = server.store.table(table)
        return rows[id] ?: rows.values.firstOrNull { it.optString(field) == id }
    }

    /** A record's banks as the documents screen lists them: accountNo, bankCode, bankName, defaultBankFlag. */
    private fun banks(server: BrokerServer, record: JSONObject): JSONArray {
        val names = server.data.rows("banks").associate { it.getString("bankCode") to it.getString("bankName") }
        val codes = server.data.rows("ifsc").associate { it.getString("IFSC") to it.getString("BANKCODE") }
        val list = when (val banks = record.opt("banks")) {
            is JSONArray -> (0 until banks.length()).map { banks.getJSONObject(it) }
            is JSONObject -> banks.keys().asSequence().sorted().map { banks.getJSONObject(it) }.toList()
            else -> emptyList()
        }
        return JSONArray(list.map { bank ->
            val code = bank.optString("bankCode").ifEmpty { codes[bank.optString("neftOrIfscCode", bank.optString("ifscCode"))] ?: "" }
            val flag = bank.opt("defaultBankFlag") ?: bank.opt("defaultAccountFlag")
            JSONObject().put("accountNo", bank.optString("accountNo", bank.optString("accNo"))).put("bankCode", code)
                .put("bankName", bank.optString("bankName", names[code] ?: ""))
                .put("defaultBankFlag", flag == true || flag.toString().equals("Y", true))
        })
    }

    /** The app's refusal: status -1 with the text as message and error (screens read one or the other). */
    private fun refused(text: String): MockResponse = MockResponse().setHeader("Content-Type", "application/json")
        .setBody(JSONObject().put("status", -1).put("message", text).put("error", text).toString())

    fun register(server: BrokerServer) {
        // every BSE profile for the broker, searched by name, UCC or PAN, paged; rows marked as the broker's view
        server.route(Config.GET_BSE_BROKER_PROFILE_API) { req ->
            val search = req.filters["searchFor"] ?: ""
            val rows = server.store.table(BSE).values
                .filter { it.optString("status", "active") == (req.query["status"] ?: "active") }
                .filter { row -> listOf("investorName", "uccNumber", "firstHolderPAN").any { row.optString(it).contains(search, true) } }
                .map { JSONObject(it.toString()).put("LoginUserType", "broker").put("ucc", it.optString("uccNumber")) }
            ok(pageOf(rows, req, orderBy = "investorName", filters = emptyMap())) // the app sends orderBy=name
        }
        server.route(Config.GET_BANK_IIN_HOLDERS_API) { req ->
            val record = record(server, NSE, "nseid", req.query["nseid"]) ?: return@route refused("No NSE record ${req.query["nseid"]}")
            ok(JSONObject().put("banks", banks(server, record)))
        }
        server.route(Config.BSE_GET_BANK_LIST_API) { req ->
            val record = record(server, BSE, "bseid", req.query["bseid"]) ?: return@route refused("No BSE record ${req.query["bseid"]}")
            ok(JSONObject().put("data", banks(server, record)))
        }
        // the documents MFU asks for (data file), less those already posted for the record
        server.route(Config.MFU_DOC_LIST_API) { req ->
            val record = record(server, MFU, "mfuid", req.query["mfuid"]) ?: return@route refused("No MFU record ${req.query["mfuid"]}")
            val posted = server.store.table("mfuDocuments").values
                .filter { it.optString("canNumber") == record.optString("canNumber") }.map { it.optString("mfuDocumentType") }
            val left = server.data.rows("mfuDocumentTypes").filter { it.optString("mfuDocumentType") !in posted }
            ok(JSONObject().put("documents", JSONArray(left)))
        }
        // an image (multipart part "file"): kept under a new name, which is returned
        server.route(Config.POST_SIGN_CHEQUE_UPLOAD_API) { req ->
            val file = req.parts["file"] ?: return@route errorReply(400, "no file")
            val name = server.store.newId() + "_" + (file.filename ?: "file")
            server.store.table("uploads")[name] = JSONObject().put("filename", name)
                .put("appid", req.parts["appid"]?.let { String(it.bytes) }).put("bytes", Base64.getEncoder().encodeToString(file.bytes))
            ok(JSONObject().put("filename", name), "File uploaded successfully")
        }
        server.route(Config.MFU_UPLOAD_DOC_LIST_API) { req ->
            val body = req.json
            if (!server.store.table("uploads").containsKey(body.optString("fileName"))) return@route refused("No file ${body.optString("fileName")}")
            server.store.table("mfuDocuments")[server.store.newId()] = body
            ok(null, "Document saved")
        }
        server.route(Config.POST_SUBMIT_DOCS_API) { req ->
            val body = req.json
            val record = record(server, NSE, "nseid", body.optString("nseid")) ?: return@route refused("No NSE record ${body.optString("nseid")}")
            server.store.table("submissions")[body.optString("nseid")] = body
            ok(JSONObject().put("iinid", record.optString("iinid")).put("filename", body.optString("signature1Name")), "Documents submitted")
        }
        server.route(Config.BSE_SUBMIT_DOCUMENT_API) { req ->
            val body = req.json
            val record = record(server, BSE, "bseid", body.optString("bseid")) ?: return@route refused("No BSE record ${body.optString("bseid")}")
            server.store.table("submissions")[body.optString("bseid")] = body
            ok(JSONObject().put("BSEResponse", "Documents of UCC ${record.optString("uccNumber")} submitted to BSE"))
        }
        server.route(Config.MFU_SUBMIT_DOCUMENT_API) { req ->
            val body = req.json
            record(server, MFU, "mfuid", body.optString("mfuid")) ?: return@route refused("No MFU record ${body.optString("mfuid")}")
            server.store.table("submissions")[body.optString("mfuid")] = body
            ok(null, "Documents submitted")
        }
    }
}
