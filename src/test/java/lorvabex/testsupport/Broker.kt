package lorvabex.testsupport

import brokerstub.BrokerServer
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/**
 * Starts the broker stand-in on a free port and writes the session that a login would leave: the server as the
 * broker's domain; [login] "none" (logged out), "client" or "broker"; [exchange] "1" NSE, "2" BSE, "3" MFU;
 * [lead] "1" for a lead; no client chosen yet (AppApplication's statics outlive a test). The caller shuts the server down.
 */
fun startBroker(login: String = "client", exchange: String = "1", lead: String = "0"): BrokerServer {
    val server = BrokerServer.start()
    AppApplication.mJsonObjectClient = JSONObject()
    AppApplication.COMING_FROM_PATH = ""
    AppSession.getInstance(RuntimeEnvironment.getApplication()).apply {
        userBrokerDomain = server.domain
        hostingPath = BrokerServer.HOSTING_PATH
        exchangeNseBseMfu = exchange
        hasLoging = login != "none"
        if (hasLoging) {
            loginType = login
            uid = if (login == "broker") "7" else "1101"
            levelNo = if (login == "broker") "1" else "3"
            setLead(lead)
            appId = if (login == "client") "90$uid" else ""
            serverToken = "s%3Asession-$uid"
            serverTokenID = "ux-$uid"
            name = if (login == "broker") "Kiran Broking" else "Asha Rao"
            personName = name
            userEmail = "$uid@example.com"
            telNumber = "98765" + uid.padStart(5, '0')
        }
    }
    return server
}

/** Stops the stand-in once the screens' calls still under way have answered and their answers have run: none reaches the next test. */
fun BrokerServer.stopAfterCalls() {
    idleUntil(1) { false }
    shutdown()
}
