package lorvabex.common.factsheet

import com.android.volley.Request
import com.android.volley.toolbox.Volley
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.utils.Config
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GetFactSheetDataApiStringRequestTest {
    @Test
    fun reachesTheServerOverTlsWithTheSessionHeaders() {
        val server = startBroker(login = "client")
        try {
            val activity = Robolectric.buildActivity(FactSheetActivity::class.java).setup().get()
            val session = activity.mSession!!
            val url = "https://${session.userBrokerDomain}${session.hostingPath}${Config.GET_TOP_SCHEME_DATA}" +
                """?pageSize=1&currentPage=1&filters=[{"schemeid":"104"}]"""
            var reply: String? = null
            Volley.newRequestQueue(activity).add(GetFactSheetDataApiStringRequest(activity, url, Request.Method.GET, url,
                { reply = it }, { reply = "error $it" }))
            assertTrue(idleUntil { reply != null })
            assertEquals(104, JSONObject(reply!!).getJSONObject("result").getJSONArray("data").getJSONObject(0).getInt("schemeid"))

            val sent = server.takeRequest()!!
            assertNotNull(sent.handshake) // TLS
            assertEquals("connect.sid=${session.serverToken}; c_ux=${session.serverTokenID}", sent.getHeader("cookie"))
            assertEquals("MintApp", sent.getHeader("User-Agent"))
            assertEquals("https://${server.domain}/", sent.getHeader("Referer"))
        } finally {
            server.shutdown()
        }
    }
}
