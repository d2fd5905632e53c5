/*
 * Shows an investor's profile summary and a list of onboarding steps still open, built from the
 * JSON record passed in the launching intent's "result" extra. onCreate runs initializer,
 * getDataFromBundle and setProfileAdapter in that order: the first sets up the session and hides
 * the optional sections, the second parses the record and fills the header, joint holders and
 * nominees, and the third attaches the RecyclerView and adds its rows. Which rows appear, and what
 * a tapped row opens, depend on the session's exchangeNseBseMfu value and, for "1", on the
 * record's fatcaReg and activationStatus fields. onProfileItemClick maps a row position back to a
 * step and starts DocSubmitActivity, OnBoardingActivity or MandateListActivity with the record's
 * JSON text, or shows a snackbar for a completed step, so its positions must follow the row order
 * that prepareIncompleteProfileData builds.
 */
package lorvabex.common.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lorvabex.client.fragments.mandate.MandateListActivity
import lorvabex.common.onboarding.adapter.IncompleteProfileAdapter
import lorvabex.common.onboarding.callback.OnItemProfileClickListener
import lorvabex.common.onboarding.model.IncompleteProfileModel
import lorvabex.utils.AppSession
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomTextViewBold
import lorvabex.utils.customView.CustomTextViewRegular

import org.json.JSONObject

import tvs.android.excelnet.ethix.R

/**
 * Receives row taps through OnItemProfileClickListener: setProfileAdapter hands this activity to
 * IncompleteProfileAdapter as the listener, so onProfileItemClick gets positions in the list built
 * by prepareIncompleteProfileData.
 */
class IncompleteProfileActivity : AppCompatActivity(), OnItemProfileClickListener {

    /**
     * Set in initializer and dereferenced with !! in every later method, so initializer must run
     * before getDataFromBundle, prepareIncompleteProfileData or onProfileItemClick, or those calls
     * throw.
     */
    var mSession: AppSession? = null
    private lateinit var mAdapter: IncompleteProfileAdapter
    /**
     * Rows for the adapter. They are added only in prepareIncompleteProfileData, after the adapter
     * is created, and in the order that onProfileItemClick relies on for its positions.
     */
    private lateinit var profileList: MutableList<IncompleteProfileModel>
    /**
     * The parsed "result" record. Header setup, row building and click handling all read it, and
     * every started activity gets it back as JSON text under "result".
     */
    private lateinit var mJSONObject: JSONObject
    private lateinit var mBundle: Bundle
    /**
     * The intent's "domain_name" extra, or the session's userBrokerDomain when that extra is
     * absent; forwarded as "domain_name" to OnBoardingActivity and DocSubmitActivity.
     */
    private var mDomainName = ""
    /**
     * The record's nseid when exchangeNseBseMfu is "1", its uccid for any other value; sent to
     * OnBoardingActivity under "iinid", and also under "bseid" for "2".
     */
    private lateinit var mNseId: String
    /**
     * Header text for the holding type, chosen per exchange in getDataFromBundle.
     */
    private var mHolding: String? = null
    /**
     * Header text for the profile id, chosen per exchange and per LoginUserType in
     * getDataFromBundle.
     */
    private var mProfileId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incomplete_profile)
        // The order matters: getDataFromBundle needs mSession and mBundle from initializer, and
        // setProfileAdapter builds rows from mJSONObject, which only getDataFromBundle sets.
        initializer()
        getDataFromBundle()
        setProfileAdapter()
    }

    /**
     * Sets up the session, the empty row list, the bundle and the fixed toolbar. It also hides the
     * three joint-holder sections and the nominee section, and getDataFromBundle shows each one
     * again only when the record has data for it.
     */
    private fun initializer() {
        mSession = AppSession.getInstance(this)
        profileList = mutableListOf()
        mBundle = Bundle()
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text = "Profile"
        findViewById<ImageView>(R.id.iv_back_on_board).setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.llJH1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llJH2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llJH3).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llNominee).visibility = View.GONE
    }

    /**
     * Parses the record and fills the profile card: domain, ids, holding text, joint holders,
     * nominees, name, initials and profile id.
     */
    private fun getDataFromBundle() {
        // The extra takes precedence over the session value; the session is only consulted when
        // the intent lacks "domain_name".
        mDomainName = if (intent != null && intent.hasExtra("domain_name")) {
            intent.getStringExtra("domain_name")!!
        } else {
            mSession!!.userBrokerDomain
        }
        // The extra must hold JSON object text. A missing extra becomes the text "null" through
        // toString, and the JSONObject constructor then throws, ending onCreate. Every lookup
        // below uses optString, so a missing key reads as an empty string rather than throwing.
        mJSONObject = JSONObject(intent.getStringExtra("result").toString())
        mBundle.putString("domain_name", mDomainName)
        mBundle.putString("result", mJSONObject.toString())
        // For "1" both the bundle entry and mNseId come from the nseid key. For "2", "3" or any
        // other value, mNseId comes from uccid.
        mNseId =
            if (mSession!!.exchangeNseBseMfu == "1") {
                mBundle.putString("nseid", mJSONObject.optString("nseid"))
                mJSONObject.optString("nseid")
            } else {
                mBundle.putString("nseid", mJSONObject.optString("bseid"))
                mJSONObject.optString("uccid")
            }

        // Profile id and holding text depend on the exchange. "1" reads iinNo or customerid and
        // holdingNatureDescription, "2" reads ucc or uccNumber and holding, and any other value
        // reads canNumber and maps holdingCode.
        if (mSession!!.exchangeNseBseMfu == "1") {
            // The broker check ignores case, so "Broker" also picks iinNo. Any other
            // LoginUserType, including a missing one that reads as "", picks customerid.
            mProfileId = if (mJSONObject.optString("LoginUserType").equals("broker", true)) {
                mJSONObject.optString("iinNo")
            } else {
                mJSONObject.optString("customerid")
            }
            mHolding = Utils.setFirstLetterCapital(mJSONObject.optString("holdingNatureDescription"))
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            mProfileId = if (mJSONObject.optString("LoginUserType").equals("broker", true)) {
                mJSONObject.optString("ucc")
            } else {
                mJSONObject.optString("uccNumber")
            }
            mHolding = Utils.setFirstLetterCapital(mJSONObject.optString("holding"))
        } else {
            mProfileId = if (mJSONObject.optString("LoginUserType").equals("broker", true)) {
                mJSONObject.optString("canNumber")
            } else {
                mJSONObject.optString("canNumber")
            }
            // Maps holdingCode to fixed text, e.g. "JO" gives "Joint" and "AS" gives "Anyone or
            // Survivor". The match is case-sensitive, and an unknown or missing code falls to "Not
            // Available".
            mHolding = when {
                mJSONObject.optString("holdingCode") == "SI" -> {
                    "Single"
                }
                mJSONObject.optString("holdingCode") == "JO" -> {
                    "Joint"
                }
                mJSONObject.optString("holdingCode") == "AS" -> {
                    "Anyone or Survivor"
                }
                mJSONObject.optString("holdingCode") == "ES" -> {
                    "Either or Survivor"
                }
                mJSONObject.optString("holdingCode") == "ES" -> {
                    "Either or Survivor"
                }
                else -> {
                    "Not Available"
                }
            }
        }

        // Each joint-holder section is shown only when its name key is non-empty. The PAN line
        // wraps the JHnPANNo value in parentheses, and the else branch keeps the section hidden.
        if (mJSONObject.optString("JH1Name").isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llJH1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvJhName1).text =
                Utils.setFirstLetterCapital(mJSONObject.optString("JH1Name"))
            findViewById<TextView>(R.id.tvJhPan1).text =
                "(" + mJSONObject.optString("JH1PANNo") + ")"
        } else {
            findViewById<LinearLayout>(R.id.llJH1).visibility = View.GONE
        }
        if (mJSONObject.optString("JH2Name").isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llJH2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvJhName2).text =
                Utils.setFirstLetterCapital(mJSONObject.optString("JH2Name"))
            findViewById<TextView>(R.id.tvJhPan2).text =
                "(" + mJSONObject.optString("JH2PANNo") + ")"
        } else {
            findViewById<LinearLayout>(R.id.llJH2).visibility = View.GONE
        }
        if (mJSONObject.optString("JH3Name").isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llJH3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvJhName3).text =
                Utils.setFirstLetterCapital(mJSONObject.optString("JH3Name"))
            findViewById<TextView>(R.id.tvJhPan3).text =
                "(" + mJSONObject.optString("JH3PANNo") + ")"
        } else {
            findViewById<LinearLayout>(R.id.llJH3).visibility = View.GONE
        }
        // Nominee names are joined with " & " in key order, e.g. names that setFirstLetterCapital
        // returns as "Ab" and "Cd" give "Ab & Cd". When all three keys are empty, the nominee
        // section stays hidden from initializer.
        var nomineeNameList = ""
        if (mJSONObject.optString("nominee1Name").isNotEmpty()) {
            nomineeNameList = Utils.setFirstLetterCapital(mJSONObject.optString("nominee1Name"))
        }
        if (mJSONObject.optString("nominee2Name").isNotEmpty()) {
            nomineeNameList += " & " + Utils.setFirstLetterCapital(mJSONObject.optString("nominee2Name"))
        }
        if (mJSONObject.optString("nominee3Name").isNotEmpty()) {
            nomineeNameList += " & " + Utils.setFirstLetterCapital(mJSONObject.optString("nominee3Name"))
        }
        if (nomineeNameList.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.llNominee).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNominee).text = nomineeNameList
        }
        mBundle.putString("appid", mJSONObject.optString("appid"))
        // The initials below read this view's text back, so they come from the name after
        // setFirstLetterCapital, not from the raw investorName.
        findViewById<TextView>(R.id.card_user_name).text =
            Utils.setFirstLetterCapital(mJSONObject.optString("investorName"))

        // Initials from at most the first two words of the investor name
        val name: String = findViewById<TextView>(R.id.card_user_name).text.toString()
        var abbreviation = ""
        // A blank name skips the split and leaves the initials view empty.
        if (name != "") {
            // With limit 2 the split yields at most two parts. "Ab Cd Ef" gives "Ab" and "Cd Ef",
            // so the initials are "AC". The empty part of a name that starts or ends with a space
            // ("Ab ") adds nothing.
            for (element in name.split(" ".toRegex(), 2).toTypedArray()) {
                abbreviation += element.take(1)
            }
        }
        findViewById<CustomTextViewRegular>(R.id.tv_abb_name).text = abbreviation
        // Every exchange branch above assigns both mProfileId and mHolding, so neither is null
        // when shown.
        findViewById<TextView>(R.id.card_profile_id).text = mProfileId
        findViewById<TextView>(R.id.tvHolding).text = mHolding
    }

    /**
     * Attaches a LinearLayoutManager, which lays rows out vertically by default, and an adapter
     * that gets this activity as its click listener, then adds the rows. The adapter exists before
     * any row is added, so prepareIncompleteProfileData has to end with notifyDataSetChanged.
     */
    private fun setProfileAdapter() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_incomplete_profile)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = IncompleteProfileAdapter(this, profileList, this)
        recyclerView.adapter = mAdapter
        prepareIncompleteProfileData()
    }

    /**
     * Adds one IncompleteProfileModel per open step, holding a status icon, a step icon, a text
     * and false. Each case fills two icon arrays and then picks entries by fixed index. With five
     * step icons, indices 2, 3 and 4 give the FATCA, document upload and autopay rows, and pan_kyc
     * and profile_second at 0 and 1 never become rows.
     */
    private fun prepareIncompleteProfileData() {
        // Each branch assigns stepImages and statusImages before reading them. When no branch runs,
        // neither is read, so these lateinit locals never throw.
        lateinit var stepImages: IntArray
        lateinit var statusImages: IntArray
        // For "1", fatcaReg and activationStatus choose the rows, and all comparisons ignore case.
        // Y with NO gives document upload and autopay. N or the text "null" with NO gives FATCA,
        // document upload and autopay. Y or "null" with YES gives the same three rows.
        if (mSession!!.exchangeNseBseMfu == "1") {
            if (mJSONObject.optString("fatcaReg").equals("Y", true) && mJSONObject.optString("activationStatus").equals("NO", true)) {
                stepImages = intArrayOf(
                    R.drawable.upload_cheque,
                    R.drawable.autoplay_icon
                )
                statusImages = intArrayOf(
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                )
                // Row 0 here is document upload and row 1 is autopay, read from step icons 0 and
                // 1.
                profileList.add(
                    IncompleteProfileModel(
                        statusImages[2],
                        stepImages[0],
                        getString(R.string.incomplete_profile_doc_upload_txt),
                        false
                    )
                )
                profileList.add(
                    IncompleteProfileModel(
                        statusImages[3],
                        stepImages[1],
                        getString(R.string.incomplete_profile_autopay_header_txt),
                        false
                    )
                )
            } else if ((mJSONObject.optString("fatcaReg")
                    .equals("N", true) || mJSONObject.optString("fatcaReg")
                    .equals("null", true)) && mJSONObject.optString("activationStatus")
                    .equals("NO", true)
            ) {
                stepImages = intArrayOf(
                    R.drawable.pan_kyc,
                    R.drawable.profile_second,
                    R.drawable.fatca,
                    R.drawable.upload_cheque,
                    R.drawable.autoplay_icon
                )
                statusImages = intArrayOf(
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                )
                // The row order FATCA, document upload, autopay matches positions 0, 1 and 2 in
                // onProfileItemClick for this case.
                profileList.add(
                    IncompleteProfileModel(
                        statusImages[2],
                        stepImages[2],
                        getString(R.string.incomplete_profile_fatca_desc_txt),
                        false
                    )
                )
                profileList.add(
                    IncompleteProfileModel(
                        statusImages[3],
                        stepImages[3],
                        getString(R.string.incomplete_profile_doc_upload_txt),
                        false
                    )
                )
                profileList.add(
                    IncompleteProfileModel(
                        statusImages[4],
                        stepImages[4],
                        getString(R.string.incomplete_profile_autopay_header_txt),
                        false
                    )
                )
            } else if ((mJSONObject.optString("fatcaReg")
                    .equals("Y", true) || mJSONObject.optString("fatcaReg")
                    .equals("null", true)) && mJSONObject.optString("activationStatus")
                    .equals("YES", true)
            ) {
                stepImages = intArrayOf(
                    R.drawable.pan_kyc,
                    R.drawable.profile_second,
                    R.drawable.fatca,
                    R.drawable.upload_cheque,
                    R.drawable.autoplay_icon
                )
                statusImages = intArrayOf(
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                )
                // The rows match the case above, but onProfileItemClick answers positions 0 and 1
                // in this case with a completed-step snackbar.
                profileList.add(
                    IncompleteProfileModel(
                        statusImages[2],
                        stepImages[2],
                        getString(R.string.incomplete_profile_fatca_desc_txt),
                        false
                    )
                )
                profileList.add(
                    IncompleteProfileModel(
                        statusImages[3],
                        stepImages[3],
                        getString(R.string.incomplete_profile_doc_upload_txt),
                        false
                    )
                )
                profileList.add(
                    IncompleteProfileModel(
                        statusImages[4],
                        stepImages[4],
                        getString(R.string.incomplete_profile_autopay_header_txt),
                        false
                    )
                )
            } else if (mJSONObject.optString("fatcaReg")
                    .equals("Y", true) && mJSONObject.optString("activationStatus")
                    .equals("YES", true)
            ) {
                stepImages = intArrayOf(
                    R.drawable.pan_kyc,
                    R.drawable.profile_second,
                    R.drawable.upload_cheque,
                    R.drawable.autoplay_icon,
                )
                statusImages = intArrayOf(
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic,
                    R.drawable.ic_investment_profile_generic
                )
                profileList.add(
                    IncompleteProfileModel(
                        statusImages[2],
                        stepImages[2],
                        getString(R.string.incomplete_profile_doc_upload_txt),
                        false
                    )
                )

                profileList.add(
                    IncompleteProfileModel(
                        statusImages[3],
                        stepImages[3],
                        getString(R.string.incomplete_profile_autopay_header_txt),
                        false
                    )
                )
            }
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            // For "2" the rows do not depend on fatcaReg. The FATCA row is always listed, and
            // onProfileItemClick checks fatcaReg only when that row is tapped.
            stepImages = intArrayOf(
                R.drawable.pan_kyc,
                R.drawable.profile_second,
                R.drawable.fatca,
                R.drawable.upload_cheque,
                R.drawable.autoplay_icon
            )
            statusImages = intArrayOf(
                R.drawable.ic_investment_profile_generic,
                R.drawable.ic_investment_profile_generic,
                R.drawable.ic_investment_profile_generic,
                R.drawable.ic_investment_profile_generic,
                R.drawable.ic_investment_profile_generic,
            )
            profileList.add(
                IncompleteProfileModel(
                    statusImages[2],
                    stepImages[2],
                    getString(R.string.incomplete_profile_fatca_desc_txt),
                    false
                )
            )
            profileList.add(
                IncompleteProfileModel(
                    statusImages[3],
                    stepImages[3],
                    getString(R.string.incomplete_profile_doc_upload_txt),
                    false
                )
            )
            profileList.add(
                IncompleteProfileModel(
                    statusImages[4],
                    stepImages[4],
                    getString(R.string.incomplete_profile_autopay_header_txt),
                    false
                )
            )
        } else if (mSession!!.exchangeNseBseMfu == "3") {
            // For "3" the list holds a single document upload row, at position 0.
            stepImages = intArrayOf(
                R.drawable.upload_cheque
            )
            statusImages = intArrayOf(
                R.drawable.ic_investment_profile_generic
            )
            profileList.add(
                IncompleteProfileModel(
                    statusImages[0],
                    stepImages[0],
                    getString(R.string.incomplete_profile_doc_upload_txt),
                    false
                )
            )
        }
        // Runs on every path, including an unknown exchange value or unmatched status fields,
        // where the list stays empty and the RecyclerView shows no rows.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Maps a tapped position back to its step, using the same exchangeNseBseMfu and
     * fatcaReg/activationStatus cases as prepareIncompleteProfileData. Changing the row order
     * there means changing the positions here. Each started activity gets the record as JSON text
     * under "result" and "profile" under "fromNavigationPoint". A position or case with no match
     * does nothing.
     */
    override fun onProfileItemClick(pos: Int) {
        if (mSession!!.exchangeNseBseMfu == "1") {
            if (mJSONObject.optString("fatcaReg").equals("Y", true) && mJSONObject.optString("activationStatus").equals("NO", true)) {
                // Chooses by row position for fatcaReg Y with activationStatus NO. The list has no
                // FATCA row here (its step is done, case 0), so row 0, document upload, is case 1
                // and row 1, autopay, is case 2.
                when (pos + 1) {
                    0 -> {
                        val view = findViewById<RecyclerView>(R.id.rv_incomplete_profile)
                        UtilityKotlin.onSnackFailureWithoutAction(view, "You already completed this step", this)
                    }

                    // Opens DocSubmitActivity for the document upload step. It passes the domain,
                    // the record's appid and nseid, and the session's signFileName under
                    // "signFile".
                    1 -> {
                        if (mSession?.hasSignatureScreen == true) {
                            val mIntent = Intent(this, DocSubmitActivity::class.java)
                            mIntent.putExtra("domain_name", mDomainName)
                            mIntent.putExtra("appid", mJSONObject.optString("appid"))
                            mIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                            mIntent.putExtra("result", mJSONObject.toString())
                            mIntent.putExtra("signFile", mSession?.signFileName)
                            // stepNo 5 is the value passed on every document upload path in this
                            // method.
                            mIntent.putExtra("stepNo", 5)
                            mIntent.putExtra("fromNavigationPoint", "profile")
                            startActivity(mIntent)
                        } else {
                            val mIntent = Intent(this, DocSubmitActivity::class.java)
                            mIntent.putExtra("domain_name", mDomainName)
                            mIntent.putExtra("appid", mJSONObject.optString("appid"))
                            mIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                            mIntent.putExtra("result", mJSONObject.toString())
                            mIntent.putExtra("signFile", mSession?.signFileName)
                            mIntent.putExtra("stepNo", 5)
                            mIntent.putExtra("fromNavigationPoint", "profile")
                            startActivity(mIntent)
                        }
                    }

                    // The autopay row opens MandateListActivity, which gets only the record and
                    // the navigation point.
                    2 -> {
                        val mIntent = Intent(this, MandateListActivity::class.java)
                        mIntent.putExtra("result", mJSONObject.toString())
                        mIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mIntent)
                    }
                }

            } else if ((mJSONObject.optString("fatcaReg")
                    .equals("N", true) || mJSONObject.optString("fatcaReg")
                    .equals("null", true)) && mJSONObject.optString("activationStatus")
                    .equals("NO", true)
            ) {
                // Here all three rows are open. Position 0, the FATCA row, starts
                // OnBoardingActivity with stepNo 4 and mNseId under "iinid"; 1 starts document
                // upload; 2 opens the mandate list.
                when (pos) {
                    0 -> {
                        val mIntent = Intent(this, OnBoardingActivity::class.java)
                        mIntent.putExtra("domain_name", mDomainName)
                        mIntent.putExtra("result", mJSONObject.toString())
                        mIntent.putExtra("stepNo", 4)
                        mIntent.putExtra("iinid", mNseId)
                        mIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mIntent)
                    }

                    1 -> {
                        if (mSession?.hasSignatureScreen == true) {
                            val mIntent = Intent(this, DocSubmitActivity::class.java)
                            mIntent.putExtra("domain_name", mDomainName)
                            mIntent.putExtra("appid", mJSONObject.optString("appid"))
                            mIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                            mIntent.putExtra("signFile", mSession?.signFileName)
                            mIntent.putExtra("result", mJSONObject.toString())
                            mIntent.putExtra("stepNo", 5)
                            mIntent.putExtra("fromNavigationPoint", "profile")
                            startActivity(mIntent)
                        } else {
                            val mIntent = Intent(this, DocSubmitActivity::class.java)
                            mIntent.putExtra("domain_name", mDomainName)
                            mIntent.putExtra("appid", mJSONObject.optString("appid"))
                            mIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                            mIntent.putExtra("signFile", mSession?.signFileName)
                            mIntent.putExtra("result", mJSONObject.toString())
                            mIntent.putExtra("stepNo", 5)
                            mIntent.putExtra("fromNavigationPoint", "profile")
                            startActivity(mIntent)
                        }
                    }

                    2 -> {
                        val mIntent = Intent(this, MandateListActivity::class.java)
                        mIntent.putExtra("result", mJSONObject.toString())
                        mIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mIntent)
                    }
                }

            } else if ((mJSONObject.optString("fatcaReg")
                    .equals("Y", true) || mJSONObject.optString("fatcaReg")
                    .equals("null", true)) && mJSONObject.optString("activationStatus")
                    .equals("YES", true)
            ) {
                // Positions 0 and 1 only show a snackbar on the list, and only the autopay row at
                // position 2 starts an activity.
                when (pos) {
                    0 -> {
                        val view = findViewById<RecyclerView>(R.id.rv_incomplete_profile)
                        UtilityKotlin.onSnackFailureWithoutAction(view, "You already completed this step", this)
                    }

                    1 -> {
                        val view = findViewById<RecyclerView>(R.id.rv_incomplete_profile)
                        UtilityKotlin.onSnackFailureWithoutAction(view, "You already completed this step", this)
                    }

                    2 -> {
                        val mIntent = Intent(this, MandateListActivity::class.java)
                        mIntent.putExtra("result", mJSONObject.toString())
                        mIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mIntent)
                    }
                }
            } else if (mJSONObject.optString("fatcaReg")
                    .equals("Y", true) && mJSONObject.optString("activationStatus")
                    .equals("YES", true)
            ) {
                when (pos) {
                    0 -> {
                        val view = findViewById<RecyclerView>(R.id.rv_incomplete_profile)
                        UtilityKotlin.onSnackFailureWithoutAction(view, "You already completed this step", this)
                    }

                    1 -> {
                        val view = findViewById<RecyclerView>(R.id.rv_incomplete_profile)
                        UtilityKotlin.onSnackFailureWithoutAction(view, "You already completed this step", this)
                    }

                    2 -> {
                        val mIntent = Intent(this, MandateListActivity::class.java)
                        mIntent.putExtra("result", mJSONObject.toString())
                        mIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mIntent)
                    }
                }
            }

        } else if (mSession!!.exchangeNseBseMfu == "2") {
            // For "2", tapping the FATCA row at position 0 checks fatcaReg at that moment. Y, in
            // any case, shows the completed-step snackbar. Any other value starts
            // OnBoardingActivity with mNseId, the record's uccid, under both "bseid" and "iinid".
            when (pos) {
                0 -> {
                    if (mJSONObject.optString("fatcaReg").equals("Y", true)) {
                        val view = findViewById<RecyclerView>(R.id.rv_incomplete_profile)
                        UtilityKotlin.onSnackFailureWithoutAction(view, "You already completed this step", this)
                    } else {
                        val mIntent = Intent(this, OnBoardingActivity::class.java)
                        mIntent.putExtra("domain_name", mDomainName)
                        mIntent.putExtra("result", mJSONObject.toString())
                        mIntent.putExtra("stepNo", 4)
                        mIntent.putExtra("bseid", mNseId)
                        mIntent.putExtra("iinid", mNseId)
                        mIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mIntent)
                    }
                }

                1 -> {
                    if (mSession?.hasSignatureScreen == true) {
                        val mIntent = Intent(this, DocSubmitActivity::class.java)
                        mIntent.putExtra("domain_name", mDomainName)
                        mIntent.putExtra("appid", mJSONObject.optString("appid"))
                        // The exchange value is read again here; when it reads "2", the "nseid"
                        // extra carries the record's bseid value.
                        if (mSession!!.exchangeNseBseMfu == "1") {
                            mIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                        } else if (mSession!!.exchangeNseBseMfu == "2") {
                            mIntent.putExtra("nseid", mJSONObject.optString("bseid"))
                        }
                        mIntent.putExtra("signFile", mSession?.signFileName)
                        mIntent.putExtra("result", mJSONObject.toString())
                        mIntent.putExtra("stepNo", 5)
                        mIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mIntent)
                    } else {
                        val mIntent = Intent(this, DocSubmitActivity::class.java)
                        mIntent.putExtra("domain_name", mDomainName)
                        mIntent.putExtra("appid", mJSONObject.optString("appid"))
                        if (mSession!!.exchangeNseBseMfu == "1") {
                            mIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                        } else if (mSession!!.exchangeNseBseMfu == "2") {
                            mIntent.putExtra("nseid", mJSONObject.optString("bseid"))
                        }
                        mIntent.putExtra("signFile", mSession?.signFileName)
                        mIntent.putExtra("result", mJSONObject.toString())
                        mIntent.putExtra("stepNo", 5)
                        mIntent.putExtra("fromNavigationPoint", "profile")
                        startActivity(mIntent)
                    }
                }

                2 -> {
                    val mIntent = Intent(this, MandateListActivity::class.java)
                    mIntent.putExtra("result", mJSONObject.toString())
                    mIntent.putExtra("fromNavigationPoint", "profile")
                    startActivity(mIntent)
                }
            }

        } else if (mSession!!.exchangeNseBseMfu == "3") {
            // For "3" only position 0 exists, and it starts DocSubmitActivity. When the session
            // reads "3", the "nseid" extra carries the record's canNumber.
            when (pos) {
                0 -> {
                    val mIntent = Intent(this, DocSubmitActivity::class.java)
                    mIntent.putExtra("domain_name", mDomainName)
                    mIntent.putExtra("appid", mJSONObject.optString("appid"))
                    if (mSession!!.exchangeNseBseMfu == "1") {
                        mIntent.putExtra("nseid", mJSONObject.optString("nseid"))
                    } else if (mSession!!.exchangeNseBseMfu == "2") {
                        mIntent.putExtra("nseid", mJSONObject.optString("bseid"))
                    } else if (mSession!!.exchangeNseBseMfu == "3") {
                        mIntent.putExtra("nseid", mJSONObject.optString("canNumber"))
                    }
                    mIntent.putExtra("signFile", mSession?.signFileName)
                    mIntent.putExtra("result", mJSONObject.toString())
                    mIntent.putExtra("stepNo", 5)
                    mIntent.putExtra("fromNavigationPoint", "profile")
                    startActivity(mIntent)
                }
            }
        }
    }
}
