// Stand-in for the broker's server, which cannot be had: routes of the factsheet screen, for the asked schemeId:
// the scheme's data with its calendar-year returns, graph data (the growth of 10,000 through those years) and a
// one-page PDF naming the scheme, made here.
package brokerstub

import lorvabex.utils.Config
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

object FactSheetRoutes {
    fun register(server: BrokerServer) {
        val schemes = server.data.rows("schemes")
        val years = server.data.rows("calendarReturns")
        fun scheme(req: Req): JSONObject {
            val id = req.query["schemeId"] ?: ""
            return schemes.firstOrNull { it.optString("schemeid") == id } ?: throw NoSuchElementException("no scheme $id")
        }
        fun yearsOf(scheme: JSONObject) = years.filter { it.optString("schemeid") == scheme.optString("schemeid") }
            .sortedBy { it.optString("Year") }
        server.route(Config.GET_FACT_SHEET_DATA_API) { req ->
            val scheme = scheme(req)
            ok(JSONObject(scheme.toString()).put("calendarReturns", JSONArray(yearsOf(scheme))))
        }
        server.route(Config.GET_FACT_SHEET_GRAPH_DATA_API) { req ->
            var value = 10000.0
            ok(JSONArray(yearsOf(scheme(req)).map {
                value *= 1 + it.getDouble("RET") / 100
                JSONObject().put("label", it.optString("Year")).put("value", Math.round(value * 100) / 100.0)
            }))
        }
        server.route(Config.GET_FACT_SHEET_PDF_API) { req ->
            MockResponse().setHeader("Content-Type", "application/pdf")
                .setBody(Buffer().write(pdf("Factsheet: " + scheme(req).optString("schemeName"))))
        }
    }

    /** A one-page PDF showing [text] (ASCII), with its cross-reference table. */
    fun pdf(text: String): ByteArray {
        val line = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
        val stream = "BT /F1 14 Tf 72 720 Td ($line) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body ->
            out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.US_ASCII)
    }
}
