package lorvabex.common.topscheme

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brokerstub.BrokerServer
import lorvabex.client.activity.ClientActivity
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tvs.android.excelnet.ethix.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FundPicksActivityTest {
    private var server: BrokerServer? = null

    @After
    fun stop() {
        server?.stopAfterCalls()
    }

    /** The launcher's "Fund picks" button, then the screen it starts, with its list loaded. */
    private fun openFromLauncher(): FundPicksActivity {
        val launcher = Robolectric.buildActivity(ClientActivity::class.java).setup().get()
        launcher.findViewById<Button>(R.id.btn_fund_picks).performClick()
        val activity = Robolectric.buildActivity(FundPicksActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        waitForRows(activity, R.id.rv_top_scheme, 21) // the NSE schemes
        return activity
    }

    private fun waitForRows(activity: Activity, list: Int, count: Int) {
        assertTrue(idleUntil { activity.findViewById<RecyclerView>(list).adapter!!.itemCount == count })
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)) // lays the rows out
    }

    private fun <T : View> firstRow(activity: Activity, list: Int, id: Int): T =
        activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)

    /** Picks [name] in the dropdown [field] as a tap on its list would. */
    private fun choose(field: AutoCompleteTextView, name: String) {
        val names = ListView(field.context).apply { adapter = field.adapter }
        field.onItemClickListener.onItemClick(names, null, (0 until names.count).first { names.getItemAtPosition(it) == name }, 0)
    }

    @Test
    fun favouriteOnAndOffShowsInTheList() {
        server = startBroker(login = "client", exchange = "1")
        val activity = openFromLauncher()
        assertEquals("Fairhaven Mid Cap Fund - Regular Growth", firstRow<TextView>(activity, R.id.rv_top_scheme, R.id.tv_scheme_name).text)
        assertFalse(firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).isChecked)

        firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).performClick()
        waitForRows(activity, R.id.rv_top_scheme, 21)
        assertTrue(firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).isChecked)

        firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).performClick()
        waitForRows(activity, R.id.rv_top_scheme, 21)
        assertFalse(firstRow<CheckBox>(activity, R.id.rv_top_scheme, R.id.cb_scheme_fav).isChecked)
    }

    @Test
    fun brokerAddsAndRemovesAPick() {
        server = startBroker(login = "broker", exchange = "1")
        val picks = openFromLauncher()
        picks.findViewById<TextView>(R.id.btn_manage).performClick()
        val manage = Robolectric.buildActivity(ManageFundPickActivity::class.java, shadowOf(picks).nextStartedActivity)
            .setup().get()
        waitForRows(manage, R.id.rv_fav_fund, 4) // the data's picks

        choose(manage.findViewById(R.id.spFund), "Cedar Mutual Fund")
        assertTrue(idleUntil { manage.findViewById<View>(R.id.btn_add_fav).visibility == View.VISIBLE })
        choose(manage.findViewById(R.id.spFundPickScheme), "Cedar ELSS Fund")
        manage.findViewById<TextView>(R.id.btn_add_fav).performClick()
        waitForRows(manage, R.id.rv_fav_fund, 5)

        assertEquals("Aster Large Cap Fund - Direct Growth", firstRow<TextView>(manage, R.id.rv_fav_fund, R.id.tv_fp_scheme_name).text)
        firstRow<TextView>(manage, R.id.rv_fav_fund, R.id.tv_fp_remove).performClick()
        waitForRows(manage, R.id.rv_fav_fund, 4)
        assertEquals("Cedar ELSS Fund - Regular Growth", firstRow<TextView>(manage, R.id.rv_fav_fund, R.id.tv_fp_scheme_name).text)
    }
}
