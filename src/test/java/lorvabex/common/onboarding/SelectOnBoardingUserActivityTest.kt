/*
 * Checks that the onboarding record picker lists every record of a lookup JSON passed in its
 * intent. Tapping a row must start OnBoardingActivity with that row's record and the domain the
 * picker received.
 */
package lorvabex.common.onboarding

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tvs.android.excelnet.ethix.R

@RunWith(RobolectricTestRunner::class)
class SelectOnBoardingUserActivityTest {
    /** A lookup that found two records lists both; choosing the second opens the wizard with it. */
    @Test
    fun choosingARecordOpensOnBoardingWithIt() {
        // Both records have the same name and PAN and differ only in uccid, so the uccid is the
        // only field that shows which row was tapped.
        val lookup = """{"status":0,"result":[{"investorName":"Asha Rao","firstHolderPAN":"ABCPR1234K","uccid":"11"},
            {"investorName":"Asha Rao","firstHolderPAN":"ABCPR1234K","uccid":"12"}]}"""
        val intent = Intent().putExtra("result", lookup).putExtra("domain_name", "broker.example")
        // setup() takes the activity through create, start and resume, so the list is bound and
        // laid out before it is read.
        val activity = Robolectric.buildActivity(SelectOnBoardingUserActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_on_board_user)
        // childCount counts the rows laid out on screen, so this also checks that both rows are
        // drawn after setup().
        assertEquals(2, list.childCount)
        assertEquals("Asha Rao", list.getChildAt(1).findViewById<TextView>(R.id.tv_user_name).text.toString())

        list.getChildAt(1).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, started.component!!.className)
        assertEquals("broker.example", started.getStringExtra("domain_name"))
        // The record is passed on as a JSON string; uccid 12 shows that the second row's record
        // was forwarded, not the first.
        assertEquals("12", JSONObject(started.getStringExtra("result")!!).getString("uccid"))
    }
}
