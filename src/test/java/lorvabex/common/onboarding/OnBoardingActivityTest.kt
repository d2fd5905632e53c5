/*
 * Walks OnBoardingActivity, the five-step account wizard, for exchange codes "1" (NSE), "2" (BSE)
 * and "3" (MFU) against a BrokerServer started as a lead. Each test types into a step's views and
 * presses its Next button. start builds the activity from an intent whose extras decide where the
 * wizard begins: an empty result opens step 1, while a result naming an account id plus stepNo
 * opens the step after it. startAt also seeds the server's table with that account. awaitStep is
 * the sync point between steps, and fillAndNext types, waits for a lookup's answer and presses.
 * Tests then read what was saved from server.store, or check the activity or dialog reached.
 */
package lorvabex.common.onboarding

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import brokerstub.BrokerServer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import lorvabex.common.onboarding.profile.ChooseOnBoardBseProfileActivity
import lorvabex.testsupport.idleUntil
import lorvabex.testsupport.startBroker
import lorvabex.testsupport.stopAfterCalls
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import tvs.android.excelnet.ethix.R

/** The wizard as TopSchemeActivity starts it for a lead, driven by filling each step's fields and pressing Next. */
@RunWith(RobolectricTestRunner::class)
class OnBoardingActivityTest {
    private lateinit var server: BrokerServer
    /**
     * Kept so a test can drive the lifecycle past setup, as the destroy test does with pause, stop
     * and destroy.
     */
    private lateinit var controller: ActivityController<OnBoardingActivity>
    private lateinit var activity: OnBoardingActivity

    @After
    fun stop() = server.stopAfterCalls()

    /**
     * A lambda passed in replaces the default extras entirely. A caller's extras therefore carry
     * no route unless they add it.
     */
    private fun start(exchange: String, extras: Intent.() -> Unit = { putExtra("result", "{}").putExtra("route", "normal") }) {
        // Every test runs as a lead ("1").
        server = startBroker(exchange = exchange, lead = "1")
        // apply(extras) runs after domain_name is put, and the lambda runs only after server has
        // been assigned on the line above.
        val intent = Intent().putExtra("domain_name", server.domain).apply(extras)
        controller = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup()
        activity = controller.get()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Fills the fields, waits until [ready] (a lookup's answer), presses [next]. */
    private fun fillAndNext(next: Int, vararg fields: Pair<Int, String>, ready: () -> Boolean = { true }) {
        // Setting the text fires the field's watchers, which is what starts lookups such as the
        // PAN, pin or IFSC ones.
        for ((id, value) in fields) activity.findViewById<TextView>(id).text = value
        // Asserted, so a lookup that never answers fails here, before the button is pressed.
        assertTrue(idleUntil(done = ready))
        activity.findViewById<View>(next).performClick()
    }

    /** Waits for step [n] (1-5) in the container with its title and its indicator done. */
    private fun awaitStep(n: Int) {
        val steps = listOf(Step1PanKycFragment::class, Step2PersonalInfoFragment::class, Step3NomineeFragment::class,
            Step4BankDetailFragment::class, Step5FatcaFragment::class)
        // The container must hold that step's fragment class. The message names the step if the
        // wait runs out.
        assertTrue("step $n", idleUntil { steps[n - 1].isInstance(activity.supportFragmentManager.findFragmentById(R.id.fl_main_container)) })
        // An extra idle lets the toolbar and indicators update for the new step before they are
        // read.
        shadowOf(getMainLooper()).idle()
        val titles = listOf(R.string.toolBar_title_on_boarding_pan, R.string.toolBar_title_on_boarding_personal,
            R.string.toolBar_title_on_boarding_nominee_details, R.string.toolBar_title_on_boarding_bank_details,
            R.string.toolBar_title_on_boarding_fatca)
        assertEquals(activity.getString(titles[n - 1]), text(R.id.tv_toolbar_title))
        val fab = listOf(R.id.fab_step_1, R.id.fab_step_2, R.id.fab_step_3, R.id.fab_step_4, R.id.fab_step_5)[n - 1]
        // A reached step's indicator button is tinted colorPrimary; defaultColor is the tint
        // list's base colour.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary),
            activity.findViewById<FloatingActionButton>(fab).backgroundTintList!!.defaultColor)
    }

    /** Step 1 with [pan], once its KYC lookup has answered. */
    private fun stepOne(pan: String) {
        awaitStep(1)
        // Ready once tv_error_pan starts with "KYC", the answer of the PAN lookup. A verified or
        // not-verified result both pass, so Next is pressed only after the lookup.
        fillAndNext(R.id.btn_next_pan, R.id.et_pan to pan, R.id.et_name to "Asha Rao", R.id.et_email to "asha@example.com",
            R.id.et_mobile to "9876543210", R.id.et_dob to "1990-03-05") { text(R.id.tv_error_pan).startsWith("KYC") }
    }

    private fun addressAndNext() = fillAndNext(R.id.btn_next_personal, R.id.et_address to "12 Hill Road",
        R.id.et_pin to "400001") { text(R.id.tv_city) == "Mumbai" }

    private fun bankAndNext() = fillAndNext(R.id.btn_next_bank, R.id.et_ifs_code to "RVBL0000101",
        R.id.et_account_number to "50100200300") { text(R.id.tv_bank) == "Riverside Bank" }

    private fun fatcaAndNext() = fillAndNext(R.id.btn_next_fatca, R.id.et_place_of_birth_spinner to "Mumbai") {
        activity.findViewById<View>(R.id.btn_next_fatca).isEnabled // the country list has loaded
    }

    /** The dialog shown last once it holds [id] (the progress dialog is shown first). */
    private fun dialogWith(id: Int): View {
        // The ?.run yields null while no dialog exists, so == true turns that into false and the
        // wait goes on.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(id) != null } == true })
        return ShadowDialog.getLatestDialog().findViewById(id)
    }

    @Test
    fun nseFiveStepsEndOnTheAccountConfirmation() {
        start("1")
        stepOne("ABCPR1234K")
        awaitStep(2)
        addressAndNext()
        awaitStep(3)
        fillAndNext(R.id.btn_next_nominee, R.id.et_nominee_name to "Ravi Rao", R.id.et_nominee_relation to "Brother")
        awaitStep(4)
        activity.findViewById<View>(R.id.rb_yes_mandate).performClick() // until cancelled: the default end date
        activity.findViewById<TextView>(R.id.et_amount).text = "5000"
        activity.findViewById<View>(R.id.cb_uc).performClick() // an end date typed with slashes instead
        activity.findViewById<TextView>(R.id.et_end_date).text = "05/03/2099"
        // Checked as typed: the slashed date is rejected before Next is pressed.
        assertEquals("Please enter a valid date", text(R.id.tv_error_end_date))
        bankAndNext()
        // Next with the slashed date still in place leaves step 4 showing the empty-end-date
        // message instead.
        assertEquals(activity.getString(R.string.empty_end_date), text(R.id.tv_error_end_date))
        activity.findViewById<View>(R.id.cb_uc).performClick()
        // Retyped as dd-MM-yyyy. The record's toDate1 later starts with "2099-", so the date is
        // stored year first.
        activity.findViewById<TextView>(R.id.et_end_date).text = "05-03-2099"
        activity.findViewById<View>(R.id.btn_next_bank).performClick()
        awaitStep(5)
        fatcaAndNext()
        val message = (dialogWith(R.id.textView23) as TextView).text.toString()
        // single() also asserts that exactly one iin record was created.
        val record = server.store.table("iin").values.single()
        assertTrue(record.getString("toDate1").startsWith("2099-"))
        // The confirmation quotes the nseid the server gave the new account.
        assertEquals("Your FATCA details are saved. Your account ${record.getString("nseid")} is ready.", message)
        assertEquals("Ravi Rao", record.getString("nominee1Name"))
        assertEquals("Y", record.getString("fatcaReg"))
    }

    @Test
    fun bseFiveStepsEndOnDocumentsAfterFatca() {
        start("2")
        stepOne("ABCPR1234K")
        awaitStep(2)
        // The state spinner gets its adapter once its list has loaded, so the test waits before
        // choosing anything on step 2.
        assertTrue(idleUntil { activity.findViewById<Spinner>(R.id.et_bse_state_spinner).adapter != null })
        activity.findViewById<Spinner>(R.id.et_occupation_spinner).setSelection(2) // Services
        shadowOf(getMainLooper()).idle()
        addressAndNext()
        awaitStep(3)
        // Position 2 of the occupation spinner is saved as code "02".
        assertEquals("02", server.store.table("ucc").values.single().getString("occupationCode")) // Services
        // btn_add saves nominee 1's card; only after that does btn_next_nominee move to step 4.
        fillAndNext(R.id.btn_add, R.id.et_nominee_name_1 to "Ravi Rao", R.id.et_nominee_relation_1 to "Brother")
        activity.findViewById<View>(R.id.btn_next_nominee).performClick()
        awaitStep(4)
        bankAndNext()
        dialogWith(R.id.btn_continue).performClick() // the server's popup message
        dialogWith(R.id.textView36).performClick() // Yes, authenticated
        awaitStep(5)
        activity.findViewById<View>(R.id.rb_yes_tax).performClick() // tax resident in Germany, the list's last
        activity.findViewById<AutoCompleteTextView>(R.id.et_country_1).apply { // picked from its list
            // The listener is called by hand with a ListView over the field's own adapter and its
            // last position, as a tap on the last entry would be; setText then shows the name.
            onItemClickListener.onItemClick(ListView(activity).also { it.adapter = adapter }, null, adapter.count - 1, 0)
            setText("Germany")
        }
        activity.findViewById<TextView>(R.id.et_tin_1).text = "DE123"
        activity.findViewById<TextView>(R.id.et_spinner_doc_1).text = "Passport"
        fatcaAndNext()
        // DocSubmitActivity is started only after the FATCA save answers, hence the non-consuming
        // peek first.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val started = shadowOf(activity).nextStartedActivity
        val record = server.store.table("ucc").values.single()
        assertEquals(DocSubmitActivity::class.java.name, started.component!!.className)
        // The result handed on carries the new bseid, and the appid and stepNo 5 go as separate
        // extras.
        assertEquals(record.getString("bseid"), JSONObject(started.getStringExtra("result")!!).getString("bseid"))
        assertEquals(record.getString("appid"), started.getStringExtra("appid"))
        assertEquals(5, started.getIntExtra("stepNo", 0))
        assertEquals("DE", record.getJSONObject("otherCountryReferences").getJSONObject("country1").getString("countryCode"))
        // the client's BSE profiles list the new account with the UCC number issued with it
        val profiles = Robolectric.buildActivity(ChooseOnBoardBseProfileActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.rv_on_board_bse_profile)
        assertTrue(idleUntil { profiles.childCount == 1 })
        // Checked non-blank first, so the equality below cannot pass on two empty strings.
        assertTrue(record.getString("uccNumber").isNotBlank())
        assertEquals(record.getString("uccNumber"), profiles.getChildAt(0).findViewById<TextView>(R.id.tv_profile_ucc).text.toString())
    }

    @Test
    fun mfuFiveStepsEndOnTheAccountConfirmation() {
        start("3")
        stepOne("ABCPR1234K")
        awaitStep(2)
        fillAndNext(R.id.btn_next_personal) // single holding
        awaitStep(3)
        // The MFU nominee step is passed with only a name.
        fillAndNext(R.id.btn_next_nominee, R.id.et_nominee_name to "Ravi Rao")
        awaitStep(4)
        bankAndNext()
        awaitStep(5)
        fatcaAndNext()
        val message = (dialogWith(R.id.textView23) as TextView).text.toString()
        val record = server.store.table("can").values.single()
        // The registration message quotes the mfuid the server gave the new CAN.
        assertEquals("Your CAN ${record.getString("mfuid")} is registered with MFU.", message)
        // The FATCA entry is named after the investor typed on step 1.
        assertEquals("Asha Rao", record.getJSONArray("fatcaArray").getJSONObject(0).getString("name"))
    }

    @Test
    fun kycNotVerifiedPromptsAndProceedOpensVideoKyc() {
        start("1")
        // This PAN gets the not-verified answer, which brings up the dialog holding proceed_btn
        // and later_btn.
        stepOne("ZZZPZ0000Z")
        dialogWith(R.id.proceed_btn).performClick()
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val started = shadowOf(activity).nextStartedActivity
        val record = server.store.table("iin").values.single()
        assertEquals(KycActivity::class.java.name, started.component!!.className)
        // The KYC page address is built on server.domain with the record's appid, and the return
        // address uses the record's iinid.
        assertTrue(started.getStringExtra("kyc_url")!!.startsWith("https://${server.domain}/videoKyc/${record.getString("appid")}?"))
        assertEquals("https://${server.domain}.portal.example/kycDone/${record.getString("iinid")}", started.getStringExtra("redirect_url"))
    }

    @Test
    fun backFromStepTwoReturnsToStepOne() {
        start("1")
        stepOne("ZZZPZ0000Z")
        // later_btn passes over video KYC and lets the wizard go on to step 2.
        dialogWith(R.id.later_btn).performClick()
        awaitStep(2)
        activity.findViewById<View>(R.id.btn_prev_personal).performClick()
        awaitStep(1)
        // Going back to step 1 shows the PAN typed there.
        assertEquals("ZZZPZ0000Z", text(R.id.et_pan))
    }

    @Test
    fun anExpiredSessionAnEmptyAddressAndNoConnectionEachStopStepTwoOnce() {
        // Starts at step 2 for iinid 1001, with no record stored for it.
        start("1") { putExtra("result", """{"iinid":"1001"}""").putExtra("stepNo", 1) }
        awaitStep(2)
        server.answer401Once() // the pin lookup gets 401: the session-expired dialog, and it is not sent again
        activity.findViewById<TextView>(R.id.et_pin).text = "400001"
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null })
        // Lets pending work run for a short bound without asserting, so a resent pin lookup would
        // have had time to fill tv_city.
        idleUntil(1) { false }
        assertEquals("", text(R.id.tv_city))
        // The pin is typed again so a fresh lookup fills Mumbai, and Next is pressed with no
        // address.
        fillAndNext(R.id.btn_next_personal, R.id.et_pin to "400001") { text(R.id.tv_city) == "Mumbai" }
        assertEquals(activity.getString(R.string.personal_details_error_empty_address), text(R.id.tv_error_address))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_error_address).visibility)
        server.shutdown() // no connection: the save fails and its progress dialog closes
        fillAndNext(R.id.btn_next_personal, R.id.et_address to "12 Hill Road")
        // The dialog read here is the save's progress dialog, which must close after the failed
        // connection.
        assertTrue(idleUntil { !ShadowDialog.getLatestDialog().isShowing })
    }

    @Test
    fun bseAccountConfirmationOpensTheBseProfiles() {
        // stateCode TN comes in with the result, so step 2 should start from that state rather
        // than from the spinner's first.
        start("2") { putExtra("result", """{"uccid":"2001","stateCode":"TN"}""").putExtra("stepNo", 1) }
        // an account BSE has already created (it has its bseid)
        server.store.table("ucc")["2001"] = JSONObject().put("uccid", "2001").put("bseid", "3001").put("appid", "AP9")
        awaitStep(2)
        assertTrue(idleUntil { activity.findViewById<Spinner>(R.id.et_bse_state_spinner).adapter != null })
        shadowOf(getMainLooper()).idle()
        addressAndNext()
        // button2 is on the dialog shown once step 2 is saved for an account that already has a
        // bseid.
        dialogWith(R.id.button2).performClick()
        assertEquals(ChooseOnBoardBseProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("TN", server.store.table("ucc").getValue("2001").getString("stateCode")) // the saved state, not the list's first
    }

    @Test
    fun mfuJointHoldersWithoutASecondDobSendTheSecondHoldersKycAsItsKyc() {
        startAt("3", "can", "canid", 1, JSONObject().put("canid", "3001"))
        awaitStep(2)
        activity.findViewById<Spinner>(R.id.et_holding_spinner).setSelection(1, false) // Joint, as a tap picks it
        shadowOf(getMainLooper()).idle()
        // Both PAN lookups must answer "KYC Verified" before Next is pressed; only jh1 gets a date
        // of birth.
        fillAndNext(R.id.btn_next_personal, R.id.et_pan to "BQWPK5678L", R.id.et_jh1_dob to "1985-01-02",
            R.id.et_pan_2 to "CRTPS9012M") { text(R.id.tv_error_pan_jh1) == "KYC Verified" && text(R.id.tv_error_pan_2) == "KYC Verified" }
        val record = server.store.table("can").getValue("3001")
        // JH2KYC is written by step 2's save, so this wait ends only after that call.
        assertTrue(idleUntil { record.has("JH2KYC") })
        // The second holder's KYC is sent as "Y", from its PAN lookup, and JH2Dob as "", since no
        // second date of birth was typed.
        assertEquals(listOf("Y", ""), listOf(record.getString("JH2KYC"), record.getString("JH2Dob")))
    }

    @Test
    fun closingTheWizardWhileTheBankLookupsRunIsNoCrash() {
        startAt("1", "iin", "iinid", 3, JSONObject().put("iinid", "1001"))
        awaitStep(4)
        activity.findViewById<TextView>(R.id.et_ifs_code).text = "RVBL0000101" // the IFSC lookup starts
        controller.pause().stop().destroy() // step 4's view goes before the answer comes
        // Idling after destroy lets the IFSC answer arrive; the test passes if nothing throws.
        idleUntil(1) { false }
    }

    /** Starts at the step after [stepNo] for the account [record] (its [id] and the fields earlier steps saved). */
    private fun startAt(exchange: String, table: String, id: String, stepNo: Int, record: JSONObject) = start(exchange) {
        // Runs inside start's extras lambda, after server is set, so the table is this test's.
        // appid AP9 is added to every record seeded this way.
        server.store.table(table)[record.getString(id)] = record.put("appid", "AP9") // before any lookup
        putExtra("result", JSONObject().put(id, record.getString(id)).toString()).putExtra("stepNo", stepNo)
    }

    @Test
    fun bseNomineeTwoDeletedWhileCardThreeIsOpenIsAddedAgainInSlotTwo() {
        startAt("2", "ucc", "uccid", 2, JSONObject().put("uccid", "2001"))
        awaitStep(3)
        activity.findViewById<TextView>(R.id.dateofBirth_1).text = "05/03/2010" // not dd-MM-yyyy
        // The slashed date is rejected as it is typed.
        assertEquals(activity.getString(R.string.ivalid_dob), text(R.id.tv_error_dob_1))
        // Card 1 is saved at 50 percent.
        fillAndNext(R.id.btn_add, R.id.et_nominee_name_1 to "Ravi Rao", R.id.et_nominee_relation_1 to "Brother",
            R.id.et_nominee_applicable_1 to "50")
        fillAndNext(R.id.btn_add, R.id.et_nominee_2_name to "Mira Rao", R.id.et_nominee_2_relation to "Sister",
            R.id.et_nominee_2_applicable to "30") // card 3 opens
        // Deleting nominee 2 while card 3 is open leaves card 2 open for input and hides card 3.
        activity.findViewById<View>(R.id.iv_del_2).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cv_nominee_2).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cv_nominee_3).visibility)
        // Re-added in slot 2 at 50 percent, so the two shares make 50 + 50 = 100.
        fillAndNext(R.id.btn_add, R.id.et_nominee_2_name to "Neel Rao", R.id.et_nominee_2_relation to "Son",
            R.id.et_nominee_2_applicable to "50")
        assertEquals("Neel Rao", text(R.id.tv_name_2))
        // row_2 shows the new slot 2 nominee in the summary.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.row_2).visibility)
        activity.findViewById<View>(R.id.btn_next_nominee).performClick()
        val record = server.store.table("ucc").getValue("2001")
        assertTrue(idleUntil { record.has("nominee1Name") })
        // Three slots are read back: slot 3 is stored empty with 0.0 percent.
        assertEquals(listOf("Ravi Rao", "Neel Rao", ""), (1..3).map { record.getString("nominee${it}Name") })
        assertEquals(listOf(50.0, 50.0, 0.0), (1..3).map { record.getDouble("nominee${it}Percent") })
    }

    /** MFU step 5 for account 3001 with [holders] (PAN to name; the first is the investor), tax resident elsewhere. */
    private fun mfuFatcaTaxResident(vararg holders: Pair<String, String>) {
        val record = JSONObject().put("canid", "3001").put("firstHolderPAN", holders[0].first).put("investorName", holders[0].second)
        // A second pair becomes joint holder 1; with one pair only the investor is seeded.
        if (holders.size > 1) record.put("JH1PANNo", holders[1].first).put("JH1Name", holders[1].second)
        // stepNo 4, so the wizard opens at step 5.
        startAt("3", "can", "canid", 4, record)
        awaitStep(5)
        assertTrue(idleUntil { // the country list and the holders have loaded
            // Holder 1's name in the FATCA card shows the seeded record has been read.
            activity.findViewById<AutoCompleteTextView>(R.id.et_country_1).adapter != null && text(R.id.tv_fatca_holder_name_1) == holders[0].second
        })
        // Yes to tax residency elsewhere opens the rows taxRowAnd fills.
        activity.findViewById<View>(R.id.rb_yes_tax).performClick()
    }

    /** Types the place of birth and row 1 (the country and document chosen from their suggestions), presses [button]. */
    private fun taxRowAnd(button: Int, place: String, country: String, tin: String) {
        for ((id, label) in listOf(R.id.et_country_1 to country, R.id.et_spinner_doc_1 to "Passport")) {
            activity.findViewById<AutoCompleteTextView>(id).apply {
                setText(label)
                // An ArrayAdapter over just the label at position 0 makes the listener see the
                // typed label as the item picked.
                onItemClickListener.onItemClick(ListView(activity).also { it.adapter = ArrayAdapter(activity, 0, listOf(label)) }, null, 0, 0)
            }
        }
        // The place of birth and TIN are typed last, and then [button] is pressed.
        fillAndNext(button, R.id.et_place_of_birth_spinner to place, R.id.et_tin_1 to tin)
    }

    /** The FATCA entries the stand-in stored, as (name, the rows' country and TIN). */
    private fun mfuFatcaStored(): List<Pair<String, List<String>>> {
        val record = server.store.table("can").getValue("3001")
        // fatcaArray appears only once the FATCA save has reached the server.
        assertTrue(idleUntil { record.has("fatcaArray") })
        val entries = record.getJSONArray("fatcaArray")
        return (0 until entries.length()).map { i ->
            val rows = entries.getJSONObject(i).getJSONArray("taxRecords")
            entries.getJSONObject(i).getString("name") to (0 until rows.length()).map { j ->
                rows.getJSONObject(j).run { "${getString("countryCode")} ${getString("taxPayerIdNo")} ${getString("idDocType")}" }
            }
        }
    }

    @Test
    fun mfuJointHoldersEachSendOneEntryWithTheirOwnTaxRow() {
        mfuFatcaTaxResident("ABCPR1234K" to "Asha Rao", "ABCPK5678L" to "Kiran Rao")
        // The first btn_add_jh1_fatca press saves Asha's row.
        taxRowAnd(R.id.btn_add_jh1_fatca, "Mumbai", "Germany", "DE123")
        // The second press saves Kiran's row.
        taxRowAnd(R.id.btn_add_jh1_fatca, "Pune", "Canada", "CA456")
        activity.findViewById<View>(R.id.btn_next_fatca).performClick()
        // Each holder ends with one entry holding only their own row, not both rows.
        assertEquals(listOf("Asha Rao" to listOf("DE DE123 A"), "Kiran Rao" to listOf("CA CA456 A")), mfuFatcaStored())
    }

    @Test
    fun mfuSingleHolderSendsTheTaxRowTyped() {
        mfuFatcaTaxResident("ABCPR1234K" to "Asha Rao")
        // Single holder: Next saves the row typed, with no add press.
        taxRowAnd(R.id.btn_next_fatca, "Mumbai", "Germany", "DE123")
        assertEquals(listOf("Asha Rao" to listOf("DE DE123 A")), mfuFatcaStored())
    }
}
