package brokerstub

import lorvabex.utils.Config
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BrokerServerTest {
    private fun get(server: BrokerServer, target: String): Pair<Int, JSONObject> {
        val c = URL("https://${server.domain}/api/$target").openConnection() as HttpURLConnection
        val code = c.responseCode
        return code to JSONObject((if (code < 400) c.inputStream else c.errorStream).reader().readText())
    }

    private fun page(server: BrokerServer, size: Int, page: Int) = get(server, Config.GET_TOP_SCHEME_DATA +
        """?pageSize=$size&currentPage=$page&orderBy=3Year&orderByDesc=true&filters=[{"ratio":"false"},""" +
        """{"schemeNameLike":"FUND - regular"},{"objectiveid":""},{"hasNseCode":true},{"hasBseCode":false}]""")
        .second.getJSONObject("result")

    @Test
    fun listsAreFilteredSortedAndPagedErrorsAnswered() {
        val server = BrokerServer.start()
        try {
            val all = page(server, 50, 1)
            val rows = all.getJSONArray("data").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            assertTrue(rows.size in 2 until 25)
            assertEquals(rows.size, all.getInt("totalNoRows"))
            assertTrue(rows.all { it.getBoolean("hasNseCode") && it.getString("schemeName").contains("- Regular") })
            assertEquals(rows.map { it.getDouble("3Year") }.sortedDescending(), rows.map { it.getDouble("3Year") })
            assertEquals(rows[2].toString(), page(server, 2, 2).getJSONArray("data").getJSONObject(0).toString())

            assertEquals(404 to "unknown path /api/no/such", get(server, "no/such").let { it.first to it.second.getString("error") })
            server.answer401Once()
            assertEquals(401, get(server, Config.GET_TOP_SCHEME_FUND_DATA).first)
            val funds = get(server, Config.GET_TOP_SCHEME_FUND_DATA + "?orderBy=name&orderByDesc=false").second
            assertEquals("Aster Mutual Fund", funds.getJSONObject("result").getJSONArray("data").getJSONObject(0).getString("fundName"))
        } finally {
            server.shutdown()
        }
    }
}
