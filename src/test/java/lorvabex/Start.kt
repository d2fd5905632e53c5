package lorvabex

import android.app.Activity
import android.content.Intent
import lorvabex.testsupport.Texts
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start (not part of the suite: the name does not end in Test). Starts the broker stand-in, writes the session a
 * login would leave, launches the launcher (or -Dactivity=fully.qualified.Name with -Dextras='{"key":"value",…}')
 * and prints the visible texts of its screen after -Dwait seconds (default 2):
 *   mvn -q test -Dtest=Start [-Dlogin=none|client|broker] [-Dexchange=1|2|3] [-Dlead=1] [-Dactivity=...] [-Dextras=...] [-Dwait=N]
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val server = startBroker(System.getProperty("login", "client"), System.getProperty("exchange", "1"),
            System.getProperty("lead", "0"))
        try {
            println("=== broker stand-in at https://${server.domain}/api/")
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val name = System.getProperty("activity")
                ?: app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name
            val extras = JSONObject(System.getProperty("extras", "{}"))
            for (key in extras.keys()) {
                when (val value = extras.get(key)) {
                    is Int -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    else -> intent.putExtra(key, value.toString())
                }
            }
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, intent).setup().get()
            idleUntil(Integer.getInteger("wait", 2)) { false }
            println("=== $name shows:")
            Texts.visible(activity.window.decorView).forEach { println("  $it") }
        } finally {
            server.shutdown()
        }
    }
}
