package lorvabex.common.factsheet

import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import brokerstub.BrokerServer
import lorvabex.common.onboarding.OnBoardingActivity
import lorvabex.testsupport.Texts
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tvs.android.excelnet.ethix.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FactSheetActivityTest {
    private var server: BrokerServer? = null

    @After
    fun stop() {
        server?.stopAfterCalls()
    }

    /** The factsheet of scheme 104 with the extras TopSchemeActivity sends for its row. */
    private fun open(login: String, exchange: String = "2", lead: String = "0"): FactSheetActivity {
        server = startBroker(login, exchange, lead)
        val row = server!!.data.rows("schemes").first { it.getInt("schemeid") == 104 }
        val intent = Intent(RuntimeEnvironment.getApplication(), FactSheetActivity::class.java)
            .putExtra("schemeId", row.optString("schemeid")).putExtra("SchemeName", row.optString("schemeGroupName"))
            .putExtra("dataNfoScheme", row.toString())
        return Robolectric.buildActivity(FactSheetActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheSchemeNameAndItsCalendarReturns() {
        val activity = open("none")
        val years = activity.findViewById<RecyclerView>(R.id.rv_calendar_return)
        assertTrue(idleUntil { years.adapter?.itemCount == 5 && years.childCount == 5 })
        assertTrue(Texts.visible(activity.window.decorView).contains("Banyan Mid Cap Fund"))
        val returns = (0 until 5).map { years.getChildAt(it).findViewById<TextView>(R.id.tv_year_return) }
        val negative = returns.single { it.text.toString() == "-4.86" }
        assertEquals(ContextCompat.getColor(activity, R.color.colorFactSheetRed), negative.currentTextColor)
    }

    @Test
    fun savesItsPdfToTheAppFiles() {
        val activity = open("none")
        activity.findViewById<TextView>(R.id.btn_fact_sheet_pdf).performClick()
        val file = File(activity.filesDir, "factsheet_104.pdf")
        assertTrue(idleUntil { file.length() > 0 })
        val text = file.readText(Charsets.US_ASCII)
        assertTrue(text.startsWith("%PDF"))
        assertTrue(text.contains("Banyan Mid Cap Fund - Regular Growth"))
    }

    @Test
    fun buyAsBseLeadEndsOnOnBoarding() {
        val activity = open("client", lead = "1")
        activity.findViewById<TextView>(R.id.btn_fact_sheet_buy).performClick()
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
