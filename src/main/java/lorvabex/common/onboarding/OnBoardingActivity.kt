package lorvabex.common.onboarding

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.android.volley.AuthFailureError
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import kotlin.text.Charsets
import lorvabex.activity.AppApplication
import lorvabex.client.activity.ClientActivity
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.common.onboarding.profile.ChooseOnBoardBseProfileActivity
import lorvabex.common.onboarding.profile.ChooseOnBoardMfuProfileActivity
import lorvabex.common.onboarding.profile.ChooseOnBoardNseProfileActivity
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.TimeDateUtils
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomProgressBar
import lorvabex.utils.customView.CustomTextViewBold
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Implements OnFragmentChangeListener through the replaceFragments override, so anything holding
 * the listener can switch the wizard to step index 0 to 4 and get the matching header repaint.
 */
class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    /**
     * Filled in initializer before getDataFromBundle runs; most code dereferences it with !!, so a
     * step call made before onCreate would throw a NullPointerException.
     */
    var mSession: AppSession? = null
    /**
     * Assigned in initializer; insertApiData dereferences it on the disk executor, so it must be
     * set before any API response arrives.
     */
    private var db: ApiDataBase? = null
    /**
     * Assigned only in callKYCDialog; the video-KYC success handlers dismiss it, so they rely on
     * that dialog having been built first, or lateinit access throws.
     */
    private lateinit var dialog: Dialog
    /**
     * Passed as the arguments of every step fragment; each successful step call writes ids such as
     * "iinid", "appid" and "result" into it before the next fragment is created, so later steps
     * receive values from earlier ones.
     */
    lateinit var mBundle: Bundle
    /**
     * Client id picked in getDataFromBundle from the result JSON by exchange value; the UCC and
     * CAN step calls fall back to it when the caller passes an empty id.
     */
    private lateinit var mIInid: String
    private var mDomainName = ""
    /**
     * Forwarded as the "result" extra to the KYC screens through callKYCDialog and the video-KYC
     * calls.
     */
    private var mResultData = ""
    /**
     * "profile" changes which id is read for exchange "2" and makes Back on the FATCA step close
     * the activity; when the extra is missing it holds "nowhere", which never matches.
     */
    private var mNavFrom = ""
    /**
     * Set by the step-one calls before their request is sent; onBackPressed on step two reads it
     * to choose between closing the screen and returning to step one.
     */
    private var mKycStatusFromApi = ""
    public var mRequestCount = 0
    /**
     * Working step number; after the server's stepNo is reduced by one it is the zero-based
     * fragment index stored in the session, e.g. server stepNo 3 gives index 2, the nominee step.
     */
    private var mStepNoToProceed: Int = 0
    /**
     * True only when the "route" extra equals "mp"; sent as isManageProfileSection in the IIN and
     * UCC step-one bodies.
     */
    private var isManageProfileSection: Boolean = false
    /**
     * Defaults to true, which adds one to the incoming step number before the minus-one conversion
     * below, so the extra's number is used as the index directly.
     */
    private var mHasBseId: Boolean = true
    /**
     * Running copy of the investor profile: parsed from the "result" extra, extended with each
     * step's entered values and serialized back into mBundle under "result".
     */
    private lateinit var mJSONObject: JSONObject
    /**
     * One instance shared by all calls: each call shows it before queuing its request and the
     * response or error handler dismisses its dialog.
     */
    val progressBar: CustomProgressBar = CustomProgressBar()

    /**
     * stores the API call in the local debug database
     */
    private fun insertApiData(
        url: String,
        req: String,
        res: String,
        step: String,
        dateTime: String,
        endPoint: String
    ) {
        // The row is built on the calling thread; only the database insert below is handed to the
        // disk executor.
        val api = ApiDataModel(url, req, res, "Onboarding Step 1", dateTime, endPoint)
        // Runs the insert on the disk I/O executor so the Volley callback that logs the call does
        // not wait on the write.
        AppExecutors.getInstance().diskIO().execute(Runnable {
            // Throws if db was never assigned, which initializer does in onCreate.
            db!!.apiDao().insertApiData(api)
        })
    }

    /**
     * Sets up the layout first, then the session and database, then reads the extras and shows the
     * first step; the order matters because each stage uses what the previous one set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before getDataFromBundle, because initiateUiSetup ends in
        // the onStep methods that look up the toolbar title and step indicator views with
        // findViewById.
        setContentView(R.layout.activity_on_boarding)

        // Must run before getDataFromBundle, which dereferences mSession with !! when it chooses
        // the client id.
        initializer()
        getDataFromBundle()

        // The toolbar arrow goes through onBackPressed, so it follows the same per-step rules as
        // the system Back key.
        findViewById<ImageView>(R.id.iv_back_on_board).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Gets the database and session singletons and creates the empty argument bundle that
     * getDataFromBundle fills.
     */
    private fun initializer() {
        // Uses the application context so the database singleton does not keep a reference to this
        // activity.
        db = ApiDataBase.getInstance(getApplicationContext())
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()

    }

    /**
     * Reads the launching extras into the fields, builds mBundle, stores the zero-based step index
     * in the session and shows the matching fragment; it runs once from onCreate.
     */
    private fun getDataFromBundle() {
        // The "domain_name" extra takes precedence over the session's broker domain; if the extra
        // exists but holds null, the !! throws.
        mDomainName = if (intent != null && intent.hasExtra("domain_name")) {
            intent.getStringExtra("domain_name")!!
        } else {
            // Used when the activity was started without a "domain_name" extra.
            mSession!!.userBrokerDomain
        }

        // Only the exact value "mp" turns manage-profile mode on; any other "route" value leaves
        // the field at its default false.
        if (intent != null && intent.hasExtra("route")) {
            if (intent.getStringExtra("route").equals("mp")) {
                isManageProfileSection = true
            }
        } else {
            isManageProfileSection = false
        }

        // A missing extra gives "nowhere", which no "profile" check matches.
        mNavFrom = if (intent != null && intent.hasExtra("fromNavigationPoint")) {
            intent.getStringExtra("fromNavigationPoint")!!
        } else {
            "nowhere"
        }

        // getStringExtra returns null for a missing extra, which ?.toString() keeps as null (empty),
        // and a result of "null" is checked too. A missing result gives an empty JSONObject, while
        // malformed JSON throws JSONException here.
        mJSONObject =
            if (!TextUtils.isEmpty(intent.getStringExtra("result")?.toString()) && !(intent.getStringExtra(
                    "result"
                ).toString()).equals("null", ignoreCase = true)
            ) JSONObject(
                intent.getStringExtra("result").toString()
            ) else JSONObject()

        // The extra only overrides the default true when it is present; getBooleanExtra's own
        // default of true applies if the stored value is not a boolean.
        if (intent != null && intent.hasExtra("bseID")) {
            mHasBseId = intent.getBooleanExtra("bseID", true)
        }
        // A "stepNo" extra wins; without it the number comes from the result JSON, where optInt
        // gives 0 for a missing or non-numeric value.
        mStepNoToProceed = if (intent != null && intent.hasExtra("stepNo")) {
            intent.getIntExtra("stepNo", 5)
        } else {
            mJSONObject.optInt("stepNo")
        }

        // Trace: extra stepNo 2 with bseID true becomes 3, and the check below stores index 2
        // (nominee step); with bseID false it stays 2 and the index is 1 (personal info step).
        if (mHasBseId) {
            mStepNoToProceed++
        }
        // Numbers of 1 or more are turned into a zero-based index by subtracting one; 0 and
        // negative numbers are stored unchanged, e.g. -1 is stored as -1 and reset to 0 further
        // down.
        if (mStepNoToProceed >= 1) {
            if (mSession != null) {
                mSession!!.stepNo = mStepNoToProceed - 1
            }
        } else {
            if (mSession != null) {
                mSession!!.stepNo = mStepNoToProceed
            }
        }

        /**
         * pick the client id according to exchange value
         */
        when (mSession!!.exchangeNseBseMfu) {
            "1" -> mIInid = mJSONObject.optString("iinid")
            "2" -> if (mNavFrom.equals(
                    "profile",
                    ignoreCase = true
                )
            ) {
                // For exchange "2", an opening from the profile screen uses the "bseid" field and
                // any other origin uses "uccid"; optString returns an empty string when the field
                // is missing.
                mIInid = mJSONObject.optString("bseid")
            } else {
                mIInid = mJSONObject.optString("uccid")
            }
            else -> if (mNavFrom.equals(
                    "profile",
                    ignoreCase = true
                )
            ) {
                // Every value other than "1" and "2" reads "canid", whichever origin opened the
                // screen.
                mIInid = mJSONObject.optString("canid")
            } else {
                mIInid = mJSONObject.optString("canid")
            }
        }

        // These three keys go into the bundle for every exchange; the step calls later overwrite
        // "result" as they add fields to mJSONObject.
        mBundle.putString("domain_name", mDomainName)
        // The serialized form of mJSONObject, so a missing or "null" result extra puts "{}" here.
        mBundle.putString("result", mJSONObject.toString())
        mBundle.putString("cameFrom", mNavFrom)

        /**
         * for NSE send iinid (or nseid) in the bundle, otherwise pick the exchange id
         */
        when (mSession!!.exchangeNseBseMfu) {
            "1" -> {
                // For exchange "1" the bundle's "iinid" is the JSON's iinid, or its nseid when
                // iinid is missing or empty, e.g. iinid "" and nseid "N1" gives "N1".
                if (mJSONObject.optString("iinid").length > 0) {
                    mBundle.putString("iinid", mJSONObject.optString("iinid"))
                } else {
                    mBundle.putString("iinid", mJSONObject.optString("nseid"))
                }
            }

            "2" -> {
                if (mNavFrom.equals("profile", ignoreCase = true)) {
                    // For exchange "2" no "iinid" key is put into the bundle here; only mIInid is
                    // assigned from bseid or uccid.
                    mIInid = mJSONObject.optString("bseid")
                } else {
                    mIInid = mJSONObject.optString("uccid")
                }
            }

            "3" -> {
                // For exchange "3" mIInid is assigned from canid and the bundle gets no "iinid"
                // key here; for a value outside "1" to "3" this block does nothing.
                if (mNavFrom.equals("profile", ignoreCase = true)) {
                    mIInid = mJSONObject.optString("canid")
                } else {
                    mIInid = mJSONObject.optString("canid")
                }
            }
        }
        // An empty string when the result JSON has no appid.
        mBundle.putString("appid", mJSONObject.optString("appid"))
        // This is the number after the bseID increment but before the minus one, e.g. extra 2 with
        // bseID true puts 3 here while the session holds index 2.
        mBundle.putInt("stepNo", mStepNoToProceed)

        /**
         * if the session stepNo is equal to -1, set it to 0
         */
        if (mSession != null && mSession!!.stepNo == -1) {
            // Only -1 is rewritten; any other negative index still reaches initiateUiSetup, whose
            // else branch also shows step one.
            if (mSession != null) {
                mSession!!.stepNo = 0
            }
        }

        /**
         * initialize UI according to stepNo
         */
        if (mSession != null) {
            // The index is read back from the session rather than taken from mStepNoToProceed, so
            // what is shown matches what was stored.
            initiateUiSetup(mSession!!.stepNo, mBundle)
        }
    }

    /**
     * initialize UI according to stepNo
     */
    private fun initiateUiSetup(mStepNo: Int, mBundle: Bundle) {
            // Indexes 0 to 4 map to the same fragment id; anything else, e.g. 5 from a server
            // stepNo of 6 or a negative value, falls back to step one.
            when (mStepNo) {
                0 -> {
                    replaceFragments(0, mBundle)
                }
                1 -> {
                    replaceFragments(1, mBundle)
                }
                2 -> {
                    replaceFragments(2, mBundle)

                }
                3 -> {
                    replaceFragments(3, mBundle)
                }
                4 -> {
                    replaceFragments(4, mBundle)
                }
                else -> {
                    // Out-of-range indexes show the PAN/KYC step instead of leaving the container
                    // empty.
                    replaceFragments(0, mBundle)
                }
            }
        }

    /**
     * Replaces whatever is in fl_main_container and records the change on the back stack, so each
     * step change adds one entry even when moving backwards.
     */
    private fun loadFragment(mFragment: Fragment) {
        val mFragmentManager: FragmentManager = supportFragmentManager
        // Each call starts a new transaction on the activity's fragment manager.
        mFragmentManager.beginTransaction()
            .replace(R.id.fl_main_container, mFragment)
            // Add this transaction to the back stack
            .addToBackStack(null)
            .apply {
                // A fade transition between steps.
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                // commit() only schedules the transaction, so the new fragment is attached after
                // this method returns; it also throws IllegalStateException if called after the
                // activity has saved its state.
                commit()
            }
    }

    /**
     * Loads a new fragment for step id 0 to 4 with the given bundle as arguments and repaints the
     * header for that step; any other id does nothing, leaving the current fragment and header as
     * they are.
     */
    override fun replaceFragments(fragmentId: Int, mBundle: Bundle?) {
        // Each call creates a fresh fragment instance, so moving back to an earlier step does not
        // reuse the earlier instance.
        var fragment: Fragment? = null
            when (fragmentId) {
                0 -> {
                    fragment = Step1PanKycFragment()
                    // The fragment reads what earlier steps stored in the bundle through its
                    // arguments.
                    fragment.setArguments(mBundle)
                    loadFragment(fragment)
                    // The header views belong to the activity layout, so they can be updated right
                    // away even though the fragment transaction is still pending.
                    onStepOneProceed()

                }
                1 -> {
                    fragment = Step2PersonalInfoFragment()
                    fragment.setArguments(mBundle)
                    loadFragment(fragment)
                    onStepTwoProceed()
                }
                2 -> {
                    fragment = Step3NomineeFragment()
                    fragment.setArguments(mBundle)
                    loadFragment(fragment)
                    onStepThreeProceed()

                }
                3 -> {
                    fragment = Step4BankDetailFragment()
                    fragment.setArguments(mBundle)
                    loadFragment(fragment)
                    onStepFourProceed()

                }
                4 -> {
                    fragment = Step5FatcaFragment()
                    fragment.setArguments(mBundle)
                    loadFragment(fragment)
                    onStepFiveProceed()

                }
            }
        }

    /*
       Sets the PAN title and highlights step one in the progress indicator
    */
    private fun onStepOneProceed() {
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text =
            getString(R.string.toolBar_title_on_boarding_pan)
        // Done or current steps get a colorPrimary circle and a white label, while pending steps
        // get a white circle and a colorPrimary label.
        findViewById<FloatingActionButton>(R.id.fab_step_1).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        // The first connector is colorPrimary even on step one, while connectors two to four are
        // white.
        findViewById<TextView>(R.id.tv_horizontal_1).setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_1).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorWhite
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_2).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_2).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_2).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_3).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_3).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_3).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_4).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_4).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_4).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        // Step five has no connector after it, so only its circle and label are set.
        findViewById<FloatingActionButton>(R.id.fab_step_5).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<CustomTextViewBold>(R.id.tv_step_5).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
    }

    /*
    Sets the Personal Details title and highlights steps one and two in the progress indicator
     */
    private fun onStepTwoProceed() {
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text =
            getString(R.string.toolBar_title_on_boarding_personal)
        findViewById<FloatingActionButton>(R.id.fab_step_1).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_1).setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_1).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorWhite
            )
        )
        // Step two becomes current: colorPrimary circle and connector, white label.
        findViewById<FloatingActionButton>(R.id.fab_step_2).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_2).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_2).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        // Steps three to five are reset to white circles and connectors with colorPrimary labels,
        // which also undoes a later step's colours when going back.
        findViewById<FloatingActionButton>(R.id.fab_step_3).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_3).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_3).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_4).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_4).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_4).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_5).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<CustomTextViewBold>(R.id.tv_step_5).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
    }

    /*
   Sets the Nominee Details title and highlights steps one to three in the progress indicator
    */
    private fun onStepThreeProceed() {
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text =
            getString(R.string.toolBar_title_on_boarding_nominee_details)
        findViewById<FloatingActionButton>(R.id.fab_step_1).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_1).setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_1).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorWhite
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_2).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_2).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_2).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        // Step three becomes current, with its connector also turned colorPrimary.
        findViewById<FloatingActionButton>(R.id.fab_step_3).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_3).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_3).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        // Step four and five stay in the pending colours.
        findViewById<FloatingActionButton>(R.id.fab_step_4).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_horizontal_4).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_4).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_5).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<CustomTextViewBold>(R.id.tv_step_5).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )

    }

    /*
 Sets the Bank Details title and highlights steps one to four in the progress indicator
  */
    private fun onStepFourProceed() {
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text =
            getString(R.string.toolBar_title_on_boarding_bank_details)
        findViewById<FloatingActionButton>(R.id.fab_step_1).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_1).setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_1).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorWhite
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_2).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_2).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_2).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_3).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_3).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_3).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        // Step four becomes current, including the connector leading to step five.
        findViewById<FloatingActionButton>(R.id.fab_step_4).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_4).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_4).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        // Step five stays white with a colorPrimary label until the FATCA step is reached.
        findViewById<FloatingActionButton>(R.id.fab_step_5).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        findViewById<CustomTextViewBold>(R.id.tv_step_5).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )

    }

    /*
Sets the FATCA title and highlights all five steps in the progress indicator
 */
    private fun onStepFiveProceed() {
        findViewById<CustomTextViewBold>(R.id.tv_toolbar_title).text =
            getString(R.string.toolBar_title_on_boarding_fatca)
        findViewById<FloatingActionButton>(R.id.fab_step_1).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_1).setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_1).setTextColor(
            ContextCompat.getColor(
                this, R.color.colorWhite
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_2).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_2).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_2).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_3).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_3).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_3).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        findViewById<FloatingActionButton>(R.id.fab_step_4).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tv_horizontal_4).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<CustomTextViewBold>(R.id.tv_step_4).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )
        // The last circle turns colorPrimary, the only difference from the step-four header apart
        // from its label and title.
        findViewById<FloatingActionButton>(R.id.fab_step_5).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<CustomTextViewBold>(R.id.tv_step_5).setTextColor(
            ContextCompat.getColor(
                this, R.color.white
            )
        )

    }

    /*
     Function to handle Back Press with respect to OnboardingActivity
      */

    override
    /**
     * Chooses the previous step by pushing a fresh fragment for it instead of popping the back
     * stack, so the stack keeps growing as the user moves back and forth.
     */
    fun onBackPressed() {
        // Decides by the fragment that is currently in the container, not by the top back stack
        // entry.
        val mFragment = supportFragmentManager.findFragmentById(R.id.fl_main_container)
        val fragmentManager = supportFragmentManager
        // Only used for fragment types outside the five steps.
        val fragmentCount = fragmentManager.backStackEntryCount

        when (mFragment) {
            is Step1PanKycFragment -> {
                // Step one is the start of the flow, so Back closes the whole activity together
                // with its back stack.
                this.finish()
            }
            is Step2PersonalInfoFragment -> {
                // KYC status "0", empty (no step-one call in this session, e.g. opened directly at
                // step two) or "null" closes the screen; any other status, e.g. "1", shows the PAN
                // step again.
                if (mKycStatusFromApi.equals("0", ignoreCase = true) || mKycStatusFromApi == "" || mKycStatusFromApi.equals(
                        "null",
                        ignoreCase = true
                    )
                ) {
                    this.finish()
                } else {
                    replaceFragments(0, mBundle)
                }
            }
            is Step3NomineeFragment -> {
                replaceFragments(1, mBundle)
            }
            is Step4BankDetailFragment -> {
                // Once lead is "0" the user cannot go back from the bank step and only sees a
                // snackbar; a null session gives a null lead, which equals() treats as different
                // from "0", so that case returns to the nominee step.
                if (mSession?.lead.equals("0", ignoreCase = true)) {
                    UtilityKotlin.onSnackSuccess(
                        findViewById<ImageView>(R.id.iv_back_on_board),
                        "You profile is already created.Please proceed further", this
                    )
                } else replaceFragments(2, mBundle)
            }
            is Step5FatcaFragment -> {
                // When opened from the profile screen the FATCA step is the only step to return
                // from, so Back closes the activity; otherwise it goes back to the bank step.
                if (mNavFrom.equals("profile", ignoreCase = true)) {
                    this.finish()
                } else {
                    replaceFragments(3, mBundle)
                }
            }
            else -> {
                // With a single back stack entry the activity is closed directly; with more
                // entries the default handling pops one.
                if (fragmentCount == 1) {
                    this.finish()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }


    /*
    Method to show AlertDialog with Two Buttons
     */
    fun showDialogMessage(
        mTitle: String,
        mMessage: String,
        mPositive: String,
        mNegative: String
    ) {
        // Both buttons have empty listeners, so either one just closes the dialog; the label
        // passed as mNegative is placed on the neutral button.
        MaterialAlertDialogBuilder(this, R.style.CutShapeTheme)
            .setTitle(mTitle)
            .setMessage(mMessage)
            .setPositiveButton(mPositive) { _, _ -> }
            .setNeutralButton(mNegative) { _, _ -> }
            .show()
    }

    //reveal for dialogs
    private fun revealShow(dialogView: View, dialog: Dialog) {
        // Animates the dialog's "dialog" view open with a circular reveal that starts near the
        // activity's fab.
        val view = dialogView.findViewById<View>(R.id.dialog)
        // These are the view's full width and height, used only to size the final radius.
        val cx = view.width
        val cy = view.height
        // The hypotenuse covers the whole view from any corner, e.g. a 300 by 400 view gives a
        // radius of 500.
        val endRadius = Math.hypot(cx.toDouble(), cy.toDouble()).toInt()
        val anim: Animator
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        // Horizontal start is the fab's centre, e.g. fab.x 100 and width 56 gives 128.
        val locationX = (fab.x + fab.width / 2).toInt()
        // Vertical start is 56 pixels below the fab's bottom edge.
        val locationY = fab.y.toInt() + fab.height + 56
        anim =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                // The reveal starts from a radius of 0 at that point and grows to endRadius.
                ViewAnimationUtils.createCircularReveal(view, locationX, locationY, 0f, endRadius.toFloat())
            else
                TODO("VERSION.SDK_INT < LOLLIPOP")
        // The view is made visible right before the animation so it appears as the circle grows.
        view.visibility = View.VISIBLE
        // The reveal lasts 700 milliseconds.
        anim.duration = 700
        anim.start()
    }

    /**
     * Shows the end-of-flow dialog with the server's message; its only button opens the profile
     * chooser for the session's exchange value and clears the task, while Back is handled by the
     * key listener.
     */
    private fun showAccountConfirmationDialog(mMessage: String, mBundle: Bundle) {
        val dialogView = View.inflate(this, R.layout.dialog_account_confirm, null)
        val dialog = Dialog(this, R.style.MyAlertDialogStyle)
        // The title feature must be requested before setContentView, or the window rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)

        val backButton = dialog.findViewById<View>(R.id.iv_back_conf_profile) as ImageView
        // The layout's own back arrow is hidden, leaving the button and the Back key as the only
        // ways to act.
        backButton.visibility = View.GONE

        val tvMessage = dialog.findViewById<View>(R.id.textView23) as TextView
        tvMessage.text = mMessage

        val tvButton = dialog.findViewById<View>(R.id.button2) as Button

        // The reveal runs when the dialog is shown, when its views have been laid out and have a
        // size for the radius.
        dialog.setOnShowListener { di -> revealShow(dialogView, dialog) }

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {

                // Returning true consumes the Back key, so the dialog is never cancelled by Back;
                // with lead "0" the user only gets a snackbar, otherwise the activity's own
                // step-back logic runs while the dialog stays open.
                return if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mSession?.lead.equals("0", true))
                        UtilityKotlin.onSnackSuccess(
                            tvMessage,
                            "You profile is already created.Please proceed further",
                            this@OnBoardingActivity
                        )
                    else
                        onBackPressed()
                    true

                } else false

            }
        })

        tvButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The reveal plays again before leaving the screen.
                revealShow(dialogView, dialog)
                // "1" opens the NSE chooser, "2" the BSE chooser and "3" the MFU chooser; any
                // other value only closes the dialog and stays on this screen.
                if (mSession!!.exchangeNseBseMfu.equals("1", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardNseProfileActivity::class.java)
                    // NEW_TASK with CLEAR_TASK clears the existing task, so the chooser becomes
                    // the only activity and Back cannot return to onboarding.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()
                } else if (mSession!!.exchangeNseBseMfu.equals("2", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardBseProfileActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()

                } else if (mSession!!.exchangeNseBseMfu.equals("3", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardMfuProfileActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()

                }

                // Runs for every exchange value, after the chooser has been started or when no
                // chooser matched.
                dialog.dismiss()
            }

        })

        // Makes the window background transparent so only the dialog layout's own shape is
        // visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

    }

    /**
     * Shown after a step-four UCC response with a popup message; the user can leave the flow for
     * now or confirm and continue to the FATCA step with the data in response.
     */
    private fun showStepFourDialog(mMessage: String, response: JSONObject?) {
        val dialogView = View.inflate(this, R.layout.dialog_step_four, null)
        val dialog = Dialog(this, R.style.MyAlertDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)

        // The layout's back arrow is hidden, as in the other confirmation dialogs.
        val backButton = dialog.findViewById<View>(R.id.iv_back_conf_profile) as ImageView
        backButton.visibility = View.GONE

        val tvMessage = dialog.findViewById<View>(R.id.textView23) as TextView
        tvMessage.text = mMessage

        val btnDoLater = dialog.findViewById<View>(R.id.btn_do_later) as Button
        val btnContinue = dialog.findViewById<View>(R.id.btn_continue) as Button


        dialog.setOnShowListener { di -> revealShow(dialogView, dialog) }

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {

                // Back is consumed as in showAccountConfirmationDialog: a snackbar when lead is
                // "0", otherwise the activity's step-back logic with this dialog left open.
                return if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mSession?.lead.equals("0", true))
                        UtilityKotlin.onSnackSuccess(
                            tvMessage,
                            "You profile is already created.Please proceed further",
                            this@OnBoardingActivity
                        )
                    else
                        onBackPressed()
                    true

                } else false

            }
        })
        btnDoLater.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The skip dialog opens on top; this dialog stays open underneath.
                showSkipDialog()

            }
        })
        btnContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This dialog is passed along so a Yes in the continue dialog can close both.
                showContinueDialog(response, dialog)

            }

        })

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

    }

    /**
     * Asks for confirmation, then on Yes stores the BSE id and appid from the step-four result in
     * the bundle and jumps straight to the FATCA step; No only closes this dialog and leaves the
     * step-four dialog open.
     */
    fun showContinueDialog(response: JSONObject?, stepFourDialog: Dialog) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent; the builder's view supplies the layout.
        val dialogView = inflater.inflate(R.layout.dialog_continue, null)
        builder.setView(dialogView)

        val alertDialog = builder.create()

        val tvAlert: TextView = dialogView.findViewById(R.id.alert)
        tvAlert.text = getString(R.string.alert)

        val tvNo: TextView = dialogView.findViewById(R.id.textView31)
        tvNo.text = getString(R.string.txt_no)
        val tvYes: TextView = dialogView.findViewById(R.id.textView36)
        tvYes.text = getString(R.string.txt_yes)

        val tvMessage: TextView = dialogView.findViewById(R.id.textView30)
        // The message text comes from a string resource, not from the server response.
        tvMessage.text = getString(R.string.done_authentication_in_email)
        tvAlert.isSelected = true



        // Transparent window so the custom layout's own background shape shows.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvNo.setOnClickListener { alertDialog.dismiss() }
        tvYes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With a null response both keys are stored as null.
                mBundle.putString("iinid", response?.optString("bseid"))
                mBundle.putString("appid", response?.optString("appid"))

                // 5 minus one gives index 4, so the FATCA fragment is shown whatever step the
                // server reported.
                mStepNoToProceed = 5
                mStepNoToProceed--
                if (mSession != null) mSession!!.setStepNo(mStepNoToProceed)
                // Reads the index back from the session, as getDataFromBundle does.
                if (mSession != null) initiateUiSetup(mSession!!.stepNo, mBundle)

                alertDialog.dismiss()
                // Closes the step-four dialog as well, so the user lands on the FATCA step with no
                // dialog open.
                stepFourDialog.dismiss()


            }

        })
        alertDialog.show()
    }


    /**
     * Offers a way back to the client home screen while the step-four dialog stays open
     * underneath.
     */
    fun showSkipDialog() {
        // Uses the platform AlertDialog builder, unlike showContinueDialog which uses the
        // AppCompat one.
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_do_later, null)
        builder.setView(dialogView)

        val alertDialog = builder.create()

        // The go-home text is the only view in this layout that gets a listener here.
        val tvGoHome = dialogView.findViewById<TextView>(R.id.textView31)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        tvGoHome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val intent = Intent(
                    this@OnBoardingActivity,
                    ClientActivity::class.java
                )
                // Started without flags and without finish(), so this activity stays on the back
                // stack below the home screen.
                startActivity(intent)
                alertDialog.dismiss()

            }

        })

        alertDialog.show()
    }

    /**
     * Builds the same dialog as showAccountConfirmationDialog: the message, a Back key that gives
     * a snackbar when lead is "0", and a button that opens the exchange's profile chooser with the
     * task cleared.
     */
    private fun showUccConfirmDialog(mMessage: String, mBundle: Bundle) {
        val dialogView = View.inflate(this, R.layout.dialog_account_confirm, null)
        val dialog = Dialog(this, R.style.MyAlertDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)

        val backButton = dialog.findViewById<View>(R.id.iv_back_conf_profile) as ImageView
        backButton.visibility = View.GONE

        val tvMessage = dialog.findViewById<View>(R.id.textView23) as TextView
        tvMessage.text = mMessage

        val tvButton = dialog.findViewById<View>(R.id.button2) as Button


        // The reveal runs once the dialog is shown and laid out.
        dialog.setOnShowListener { di -> revealShow(dialogView, dialog) }

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {

                // Consumes Back in the same way as the other confirmation dialogs.
                return if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mSession?.lead.equals("0", true))
                        UtilityKotlin.onSnackSuccess(
                            tvMessage,
                            "You profile is already created.Please proceed further",
                            this@OnBoardingActivity
                        )
                    else
                        onBackPressed()
                    true

                } else false

            }
        })

        tvButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                revealShow(dialogView, dialog)

                // Same routing as the other confirmation dialog: "1", "2" and "3" pick the NSE,
                // BSE and MFU choosers, and any other value only dismisses.
                if (mSession!!.exchangeNseBseMfu.equals("1", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardNseProfileActivity::class.java)
                    // Clears the task, so onboarding cannot be reached again with Back.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()
                } else if (mSession!!.exchangeNseBseMfu.equals("2", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardBseProfileActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION

                    startActivity(intent)
                    finish()
                } else if (mSession!!.exchangeNseBseMfu.equals("3", ignoreCase = true)) {
                    val intent = Intent(this@OnBoardingActivity, ChooseOnBoardMfuProfileActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(intent)
                    finish()

                }

                dialog.dismiss()
            }

        })

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

    }

    /**
     * Builds the video-KYC dialog into the shared dialog field; Later goes on to the step already
     * stored in the session, and Proceed starts the video-KYC call for the session's exchange
     * value.
     */
    fun callKYCDialog(
        mMail: String,
        mMobile: String,
        mAppId: String,
        mName: String,
        mRedirectUrl: String,
        mResultData: String,
        mBundle: Bundle,
    ) {
        // Reassigns the shared field that the video-KYC success handlers later dismiss.
        dialog = Dialog(this, R.style.Theme_AppCompat_Light)
        dialog.setContentView(R.layout.dialog_video_kyc)

        val mTextViewEmail = dialog.findViewById<TextView>(R.id.TvEmail)
        val mTextViewMobile = dialog.findViewById<TextView>(R.id.TvMobile)
        val mInformTextView = dialog.findViewById<TextView>(R.id.info)

        // The view is cast without a type check, so the layout must contain later_btn.
        val mTextViewlLater = dialog.findViewById(R.id.later_btn) as View
        mTextViewlLater.setOnClickListener {
            // Callers store the next step index in the session before opening this dialog, so
            // Later continues the wizard without KYC.
            dialog.dismiss()

            // The check only fails when the session itself is null; otherwise stepNo always has a
            // value.
            if (mSession?.stepNo != null)
            {
                mSession?.stepNo?.let { it1 -> initiateUiSetup(it1,mBundle) }
            }
        }

        val mTextViewlProceed = dialog.findViewById(R.id.proceed_btn) as View
        // Proceed leaves the dialog open; the API call's success handler closes it.
        mTextViewlProceed.setOnClickListener {

            // "1" uses the NSE video-KYC call, "2" the BSE one and "3" the MFU one. Any other
            // value makes Proceed do nothing.
            if (mSession!!.exchangeNseBseMfu == "1")
            {
                // The session name is sent as the username; the !! throws if the session or its
                // name is null.
                callVideoKycApi(mMail, mMobile, mAppId, mSession?.name!!, mName, mRedirectUrl, mResultData)
            }
            else if (mSession!!.exchangeNseBseMfu == "2")
            {
                callVideoKycBseApi(mMail, mMobile, mAppId, mSession?.name!!, mName, mRedirectUrl, mResultData)
            }
            else if (mSession!!.exchangeNseBseMfu == "3")
            {
                callVideoKycMfuApi(mMail, mMobile, mAppId, mSession?.name!!, mName, mRedirectUrl, mResultData)
            }
        }

        // The contact text is built from the app_name string, and the email and phone below come
        // from the session.
        mInformTextView.text = "You can also contact "+getString(R.string.app_name)+" for KYC at:"
        mTextViewEmail.text = mSession?.userEmail
        mTextViewMobile.text = mSession?.telNumber
        // Cancelling by Back or an outside touch just closes the dialog, without moving to the
        // next step.
        dialog.setCancelable(true)
        // Nothing to do when the dialog is dismissed
        dialog.setOnDismissListener { }
        dialog.show()
    }

    /**
     * Builds the uid and levelNo of the user the request is for; the result is appended to several
     * request URLs.
     */
    private fun getSelectedUser(): JSONObject {
        var mJsonObject = JSONObject()
        try {
            // A logged-in broker acts for the selected client
            var mUid = ""
            var mLevelNo=""
            // Both checks must pass: a broker who is logged in acts for the client held in
            // AppApplication.mJsonObjectClient, and every other case uses the session's own uid
            // and levelNo.
            if(mSession!!.hasLoging && mSession!!.loginType=="broker")
            {
                 mUid =AppApplication.mJsonObjectClient.optString("uid")
                 mLevelNo =AppApplication.mJsonObjectClient.optString("levelNo")
            }
            else
            {
                 mUid =mSession!!.uid
                 mLevelNo =mSession!!.levelNo
            }

            // If the value is null, put removes the key instead of storing it, so the object can
            // end up with fewer than two fields.
            mJsonObject.put("uid",mUid)
            mJsonObject.put("levelNo",mLevelNo)
        } catch (ex: UnsupportedEncodingException) {
            ex.printStackTrace()
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        // Returns whatever was built, an empty object if nothing was added.
        return mJsonObject
    }

    /**
     * Submits step one (PAN, date of birth, contact details); on success it stores the new iinid
     * and either shows the next step (KYC status "0") or opens the video-KYC dialog first.
     */
    fun callCreateIiNStepApi(mStepNo: Int, mDob: String, mInvestorName: String, mEmail: String, mPan: String, mMob: String, mKycStatus: String) {

        // Shown before the request is queued; every response and error path below dismisses it.
        progressBar.show(this, "Saving your Details...",R.drawable.ic_form_submit)


        // The JSON text of getSelectedUser is appended to the endpoint path.
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.POST_CREATE_IIN_API+getSelectedUser()
        try {
            val jsonObject = JSONObject()
            jsonObject.put("stepNo", mStepNo)
            // Tax status "01"/"Individual" and gender "M" are fixed values; only date of birth,
            // name, email, mobile and PAN come from the caller.
            jsonObject.put("taxStatusCode", "01")
            jsonObject.put("taxStatusDescription", "Individual")
            jsonObject.put("dob", mDob)
            jsonObject.put("investorName", mInvestorName)
            jsonObject.put("email", mEmail)
            jsonObject.put("gender", "M")

            jsonObject.put("mobileNo", mMob)
            jsonObject.put("firstHolderPAN", mPan)
            // Tells the server whether the flow was opened from manage profile ("route" extra
            // "mp").
            jsonObject.put("isManageProfileSection", isManageProfileSection)
            // Updated before the request is sent, so it changes even if the call then fails.
            mSession?.personName = mInvestorName
            // Also stored before the response, so the step-two Back rule sees this status whether
            // or not the call succeeds.
            mKycStatusFromApi = mKycStatus

            val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url, jsonObject, Response.Listener { response ->

                try {
                    // Dismissed first so every branch below starts with the progress dialog gone.
                    progressBar.dialog.dismiss()

                    // optInt gives 0 when "status" is missing or not a number, so such a response
                    // also takes the success branch.
                    if (response.optInt("status") == 0) {
                        val result = response.optJSONObject("result")

                        // Log the API call
                        insertApiData(url, jsonObject.toString(), result?.toString() ?: "", "Onboarding Step 1", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.POST_CREATE_IIN_API)

                        // A success status without a "result" object is treated as a failure and
                        // shows the server message.
                        if (result != null) {

                            val iinAppId = result.optString("iinid")
                            val mRedirectUrl = "https://" + mDomainName + ".portal.example/" + Config.REDIRECT_URL + iinAppId

                            // KYC status "0" skips the video-KYC dialog and moves straight on; any
                            // other value, e.g. "1", goes through callKYCDialog.
                            if (mKycStatus.equals("0", true)) {

                                // The session keeps the new iinid for later steps and screens.
                                mSession?.iinId = result.optString("iinid")

                                    // Add bundle for the KYC screen
                                    mJSONObject.put("investorName",mInvestorName)
                                    // These fields are added to the shared profile JSON so the
                                    // next fragment can prefill them from the "result" key.
                                    mJSONObject.put("email",mEmail)
                                    mJSONObject.put("mobileNo",mMob)
                                    mJSONObject.put("firstHolderPAN",mPan)
                                    mJSONObject.put("dob",mDob)
                                    mBundle.putString("result",mJSONObject.toString())
                                    mBundle.putString("mKycStatus", mKycStatus)
                                    mBundle.putString("iinid", result.optString("iinid"))
                                    // Overwrites the appid stored in getDataFromBundle with the
                                    // one the server just returned.
                                    mBundle.putString("appid", result.optString("appid"))

                                    //Update StepNo for API Calling
                                    mStepNoToProceed = result.optInt("stepNo")
                                    // Server stepNo 2 becomes index 1, the personal info step; a
                                    // missing stepNo gives 0 and then -1, which initiateUiSetup
                                    // shows as step one.
                                    mStepNoToProceed = mStepNoToProceed-1
                                    mSession?.stepNo = mStepNoToProceed

                                    //UI Call
                                    if (mSession?.stepNo != null)
                                    {
                                        // The next fragment is loaded right away in this branch.
                                        mSession?.stepNo?.let { it1 ->

                                            initiateUiSetup(it1,mBundle)
                                        }
                                    }


                            } else {//others flow
                                // Same bundle and profile updates as the KYC "0" branch; only what
                                // happens afterwards differs.
                                mSession?.iinId = result.optString("iinid")

                                // Add bundle for the KYC screen
                                mJSONObject.put("investorName",mInvestorName)
                                mJSONObject.put("email",mEmail)
                                mJSONObject.put("mobileNo",mMob)
                                mJSONObject.put("firstHolderPAN",mPan)
                                mJSONObject.put("dob",mDob)
                                mBundle.putString("result",mJSONObject.toString())
                                mBundle.putString("mKycStatus", mKycStatus)
                                mBundle.putString("iinid", result.optString("iinid"))
                                mBundle.putString("appid", result.optString("appid"))


                                //Update StepNo for API Calling
                                mStepNoToProceed = result.optInt("stepNo")
                                // The index is stored before the KYC dialog opens, so its Later
                                // button knows which step to show.
                                mStepNoToProceed = mStepNoToProceed-1
                                mSession?.stepNo = mStepNoToProceed


                                //UI Call
                                callKYCDialog(mEmail, mMob, result.optString("appid"), mInvestorName, mRedirectUrl, mResultData,mBundle)
                            }

                        } else {
                            // Reached when status is 0 but no "result" object came back.
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)

                            progressBar.dialog.dismiss()
                        }

                    } else {

                        progressBar.dialog.dismiss()

                        // Any non-zero status marks the first step as completed in the session,
                        // whether it is -1 or another code.
                        mSession?.firstStepCompleted=true
                        // Status -1 gets a modal dialog with the server message; other codes get a
                        // snackbar.
                        if (response.optInt("status") == -1) {
                            showDialogMessage("Message", response.optString("message"), "Ok", "Cancel")
                        } else {
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)
                        }
                    }
                } catch (ex: Exception) {
                    // A failure while handling the response is only printed; the progress dialog
                    // was already dismissed at the top.
                    ex.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                progressBar.dialog.dismiss()
                // Only errors with a response body make the window touchable again and show its
                // "error" field; a non-JSON body throws JSONException, which is caught and
                // printed.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    // String(ByteArray) decodes with the platform default charset, which is UTF-8
                    // on Android.
                    val jsonError = String(error.networkResponse.data)
                    val volleyError = VolleyError(jsonError)
                    try {
                        if (volleyError.message != null) {
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), JSONObject(jsonError).optString("error"), this@OnBoardingActivity)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }


                }
                else if (error is NoConnectionError) {
                    // Errors without a body that are not connection errors, e.g. a timeout, show
                    // nothing.
                    UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))
                }
            }) {}
            // retry() rethrows every error, so Volley sends the request once and passes the error
            // to the error listener; a 401 also shows the session-expired dialog first.
            jsonObjectRequest.setRetryPolicy(object : RetryPolicy {
                override fun retry(retryError: VolleyError) {
                    when (retryError.networkResponse?.statusCode) {

                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            (application as AppApplication).showCommonDailog(
                                this@OnBoardingActivity,
                                getString(R.string.txt_session_expired),
                                getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                        }
                    }
                    throw retryError
                }

                override fun getCurrentTimeout(): Int {
                    // 50 000 ms, a 50-second socket timeout.
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }
            })
            (application as AppApplication).requestQueue.add(jsonObjectRequest)
        } catch (ex: Exception) {
            // Catches JSONException from building the body and any exception from creating or
            // queuing the request.
            ex.printStackTrace()
        }
    }

    /**
     * Asks the server for a video-KYC link; on success it closes the KYC dialog and opens
     * KycActivity with that link and the redirect URL, otherwise it shows the server message.
     */
    private fun callVideoKycApi(
        mEmail: String,
        mMob: String,
        mAppId: String,
        mUserName: String,
        mName: String,
        mUrl: String,
        mResultData: String?
    ) {
        progressBar.show(
            this@OnBoardingActivity,
            "Proceeding to Video KYC...",
            R.drawable.ic_form_submit
        )
        // No selected-user JSON is appended to this endpoint.
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.POST_DO_VIDEO_KYC_API


        try {
            //POST PARAM
            val jsonObject = JSONObject()

            jsonObject.put("email", mEmail)
            jsonObject.put("phone", mMob)
            jsonObject.put("appid", mAppId)
            jsonObject.put("username", mUserName)
            jsonObject.put("name", mName)
            jsonObject.put("redirectUrl", mUrl)

            val jsObjRequest = object : JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonObject,
                Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()

                        if (response.optInt("status") == 0) {
                            // Closes the dialog opened by callKYCDialog, which is the only caller
                            // of this method.
                            dialog.dismiss()
                            val logValue = response.optString("result")
                            insertApiData(
                                url,
                                jsonObject.toString(),
                                logValue,
                                "Onboarding Step 2",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.POST_CREATE_IIN_API
                            )
                            // The "result" field holds the KYC link itself.
                            val mKycUrl = response.optString("result")
                            // Both an empty value and the text "null" are rejected; optString
                            // returns "null" when the field holds JSON null.
                            if (!TextUtils.isEmpty(mKycUrl) && !mKycUrl.equals("null", ignoreCase = true)) {

                                val intent =
                                    Intent(this@OnBoardingActivity, KycActivity::class.java)
                                // KycActivity gets the domain, the link to load and the redirect
                                // URL that the step-one call built.
                                intent.putExtra("result", mResultData)
                                intent.putExtra("domain_name", mDomainName)
                                intent.putExtra("kyc_url", mKycUrl)
                                intent.putExtra("redirect_url", mUrl)
                                startActivity(intent)
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"), this@OnBoardingActivity
                                )
                            }
                        } else {
                            // Status not 0: the progress dialog was already dismissed above, and
                            // the server's message is shown.
                            progressBar.dialog.dismiss()

                            UtilityKotlin.onSnackFailure(
                                findViewById<AppBarLayout>(R.id.appbar),
                                response.optString("message"), this@OnBoardingActivity
                            )

                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    progressBar.dialog.dismiss()
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Errors with a body make the window touchable again before the snackbar.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                        val `jsonError` = String((error.networkResponse.data), Charsets.UTF_8)
                        val volleyErrors = VolleyError(jsonError)
                        try {
                            if (volleyErrors.message != null) {

                                val errorMessage = jsonObject.optString("error")

                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    errorMessage, this@OnBoardingActivity
                                )

                            }
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }

                    } else if (error is NoConnectionError) {
                        val error_msg = getString(R.string.no_internet)
                        // A connection failure without a body shows the no-internet message; other
                        // errors without a body show nothing.
                        UtilityKotlin.showSnack(this@OnBoardingActivity, error_msg)
                    }
                }) {

                // This request sends only a Content-Type header.
                override fun getHeaders(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/json"
                    return params
                }
            }

            // Used below as the 50-second timeout.
            val socketTimeout = 50000

            val policy: RetryPolicy = object : RetryPolicy {

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // A 401 shows the session-expired dialog; the error is rethrown in every case,
                    // so the request is never resent.
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {

                        val application = application as AppApplication
                        application.showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )

                    }

                    throw error
                }

                override fun getCurrentTimeout(): Int {
                    return socketTimeout

                }

                override fun getCurrentRetryCount(): Int {
                    return socketTimeout

                }
            }
            jsObjRequest.retryPolicy = policy


            // Adding request to request queue
            val requestQueue = (application as AppApplication).requestQueue
            requestQueue.add(jsObjRequest)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Submits step two (address and holding type) for the IIN; on success it records the ids and
     * address, then either ends in the confirmation dialog (isLead 0) or moves to the next step.
     */
    fun callCreateIiNStepTwoApi(
        mStepNo: Int,
        mIinId: String,
        mPin: String,
        mCity: String,
        mState: String,
        mCountry: String,
        mAdd1: String,
        mAdd2: String
    ) {
        progressBar.show(
            this,
            "Saving your  details...",
            R.drawable.ic_form_submit
        )

        // Same endpoint as step one, with the selected-user JSON appended.
        val url: String =
            "https://" + mDomainName + mSession!!.hostingPath + Config.POST_CREATE_IIN_API + getSelectedUser()


        try {
            //POST PARAM
            val jsonObject = JSONObject()

            jsonObject.put("stepNo", mStepNo)
            jsonObject.put("iinid", mIinId)
            // Holding is fixed to single ("SI"/"Single").
            jsonObject.put("holdingCode", "SI")
            jsonObject.put("holdingNatureDescription", "Single")
            jsonObject.put("pincode", mPin)
            jsonObject.put("city", mCity)
            jsonObject.put("state", mState)
            jsonObject.put("country", mCountry)
            jsonObject.put("address1", mAdd1)
            jsonObject.put("address2", mAdd2)

            val jsObjRequest = object : JsonObjectRequest(
                com.android.volley.Request.Method.POST,
                url,
                jsonObject,
                Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()

                        if (response.optInt("status") == 0) {
                            val result = response.optJSONObject("result")
                            insertApiData(
                                url,
                                jsonObject.toString(),
                                result.toString(),
                                "Onboarding Step 2",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.POST_CREATE_IIN_API
                            )
                            if (result != null) {
                                // The session keeps the iinid the server returns for this step.
                                mSession?.setIinId(result.optString("iinid"))
                                mBundle.putString("iinid", result.optString("iinid"))
                                mBundle.putString("appid", result.optString("appid"))
                                // The address fields are added to the profile JSON so later steps
                                // and the "result" bundle entry carry them.
                                mJSONObject.put("address1", mAdd1)
                                mJSONObject.put("address2", mAdd2)
                                mJSONObject.put("pincode", mPin)
                                mJSONObject.put("city", mCity)
                                mJSONObject.put("state", mState)
                                mJSONObject.put("country", mCountry)
                                mBundle.putString("result", mJSONObject.toString())
                                // Server stepNo minus one, e.g. 3 becomes index 2, the nominee
                                // step.
                                mStepNoToProceed = result.optInt("stepNo") - 1
                                mSession?.setStepNo(mStepNoToProceed)
                                // isLead 0 stores lead "0" (which also blocks Back from the bank
                                // step) and shows the confirmation dialog in place of the next
                                // step; getInt throws for a non-numeric value, and the outer catch
                                // prints it.
                                if (result.has("isLead") && result.getInt("isLead") == 0) {
                                    mSession?.setLead(result.optInt("isLead").toString())
                                    showAccountConfirmationDialog(
                                        response.optString("message"),
                                        mBundle
                                    )
                                } else {
                                    // Any other lead value, or none, continues to the step stored
                                    // just above.
                                    mSession?.let { session ->
                                        initiateUiSetup(session.stepNo, mBundle)
                                    }
                                }

                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"), this@OnBoardingActivity
                                )
                                // Reached when status is 0 but no result object came back.
                                progressBar.dialog.dismiss()
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            // Status -1 gets a modal dialog; other codes get a snackbar.
                            if (response.optInt("status") == -1) {

                                showDialogMessage(
                                    "Message",
                                    response.optString("message"),
                                    "Ok",
                                    "Cancel"
                                )
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"), this@OnBoardingActivity
                                )
                            }

                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    progressBar.dialog.dismiss()

                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Errors with a body make the window touchable again.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                        val `jsonError` = String((error.networkResponse.data), Charsets.UTF_8)
                        val volleyErrors = VolleyError(jsonError)
                        try {
                            if (volleyErrors.message != null) {

                                val errorMessage = jsonObject.optString("error")

                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    errorMessage, this@OnBoardingActivity
                                )

                            }
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }

                    } else if (error is NoConnectionError) {
                        val error_msg = getString(R.string.no_internet)
                        // Connection failures without a body show the no-internet message; other
                        // errors without a body show nothing.
                        UtilityKotlin.showSnack(this@OnBoardingActivity, error_msg)
                    }
                }) {

                override fun getHeaders(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/json"
                    return params
                }
            }

            val socketTimeout = 50000

            val policy: RetryPolicy = object : RetryPolicy {

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // A 401 shows the session-expired dialog; the error is always rethrown, so
                    // Volley does not resend.
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {

                        val application = application as AppApplication
                        application.showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )

                    }

                    throw error
                }

                override fun getCurrentTimeout(): Int {
                    return socketTimeout

                }

                override fun getCurrentRetryCount(): Int {
                    return socketTimeout

                }
            }
            jsObjRequest.retryPolicy = policy

            // Adding request to request queue
            val requestQueue = (application as AppApplication).requestQueue
            requestQueue.add(jsObjRequest)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Submits step three (nominees) for the IIN; on success it records the ids and the first
     * nominee's details and shows the step the server returns minus one.
     */
    fun callCreateIiNStepThreeApi(
        mStepNo: Int,
        mIinId: String,
        mNomineeJson: JSONObject
    ) {
        progressBar.show(
            this@OnBoardingActivity,
            "Saving your nominee details...",
            R.drawable.ic_form_submit
        )
        // Same endpoint as the other IIN steps, with the selected-user JSON appended.
        val getUrl = "https://$mDomainName" + mSession!!.hostingPath + Config.POST_CREATE_IIN_API + getSelectedUser()
        try {
            val postObject = JSONObject()
            postObject.put("stepNo", mStepNo)
            postObject.put("iinid", mIinId)
            // The caller's nominee object is sent as is, under "nominees".
            postObject.put("nominees", mNomineeJson)
            val jsonObject = object : JsonObjectRequest(
                Request.Method.POST,
                getUrl,
                postObject,
                Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()
                        if (response.optInt("status") == 0) {
                            val responseObject: JSONObject? = response.optJSONObject("result")
                            // The template turns a null responseObject into the text "null" in the
                            // log.
                            insertApiData(getUrl, "$postObject", "$responseObject", "Onboarding Step 3", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.POST_CREATE_IIN_API)
                            if (responseObject != null) {
                                // iinid and appid are stored before the nominee fields are read
                                // below.
                                mSession?.setIinId(responseObject.optString("iinid"))
                                mBundle.putString("iinid", responseObject.optString("iinid"))
                                mBundle.putString("appid",responseObject.optString("appid"))
                                // Only nominee1 is copied into the profile JSON; if the object has
                                // no "nominee1", getJSONObject throws, the outer catch prints it
                                // and the next step is not shown, though the ids above are already
                                // stored.
                                mJSONObject.put("nominee1Name", mNomineeJson.getJSONObject("nominee1").optString("name"))
                                mJSONObject.put("nominee1Relation", mNomineeJson.getJSONObject("nominee1").optString("relation"))
                                mJSONObject.put("nominee1Percent", mNomineeJson.getJSONObject("nominee1").optString("percent"))
                                mBundle.putString("result", mJSONObject.toString())
                                mStepNoToProceed = responseObject.optInt("stepNo")
                                mStepNoToProceed -= 1
                                // Server stepNo minus one, e.g. 4 gives index 3, the bank step.
                                mSession?.setStepNo(mStepNoToProceed)
                                mSession?.stepNo?.let {
                                    initiateUiSetup(
                                        it,
                                        mBundle
                                    )
                                }
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"),
                                    this
                                )
                                // Reached when status is 0 but no result object came back.
                                progressBar.dialog.dismiss()
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            UtilityKotlin.onSnackFailure(
                                findViewById<AppBarLayout>(R.id.appbar),
                                response.optString("message"),
                                this@OnBoardingActivity
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    progressBar.dialog.dismiss()
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Errors with a body make the window touchable again before the snackbar.
                        window
                            .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val errorReporter = VolleyError(String(error.networkResponse.data))
                        try {
                            if (errorReporter.message != null) {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    postObject.optString("error"),
                                    this@OnBoardingActivity
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))
                    }
                }) {
            }

            // On a 401 the session has expired, so the user is asked to log in again
            jsonObject.setRetryPolicy(object : RetryPolicy {
                // A 401 shows the session-expired dialog; the error is always rethrown, so there
                // is a single attempt.
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        (application as AppApplication).showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }
            })

            (application as AppApplication).requestQueue.add(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Submits step four (bank) for the IIN; on success with isLead 0 it stores lead "0" and hands
     * over to callCheckFatcaApi, which decides between the confirmation dialog and the FATCA step.
     */
    fun callCreateIiNStepFourApi(
        mStepNo: Int,
        mIinId: String,
        mBankJson: JSONObject
    ) {
        progressBar.show(
            this@OnBoardingActivity,
            "Saving your Bank details...",
            R.drawable.ic_form_submit
        )
        val getUrl = "https://$mDomainName" + mSession!!.hostingPath + Config.POST_CREATE_IIN_API + getSelectedUser()
        try {
            val postObject = JSONObject()
            postObject.put("stepNo", mStepNo)
            postObject.put("iinid", mIinId)
            // The caller's bank object is sent as is, under "banks".
            postObject.put("banks", mBankJson)
            val jsonObject = object : JsonObjectRequest(
                Request.Method.POST,
                getUrl,
                postObject,
                Response.Listener { response ->
                    try {
                        // On status 0 the progress dialog is left showing here; callCheckFatcaApi
                        // dismisses it when its own response arrives.
                        if (response.optInt("status") == 0) {
                            val responseObject: JSONObject? = response.optJSONObject("result")
                            insertApiData(getUrl, "$postObject", "$responseObject", "Onboarding Step 4", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.POST_CREATE_IIN_API)
                            if (responseObject != null) {
                                // Only "bank1" is copied into the profile JSON; a missing "bank1"
                                // throws JSONException, which the outer catch prints.
                                mJSONObject.put("ifscCode1", mBankJson.getJSONObject("bank1").optString("ifscCode"))
                                mJSONObject.put("accountNo1", mBankJson.getJSONObject("bank1").optString("accountNo"))
                                mJSONObject.put("bankName1", mBankJson.getJSONObject("bank1").optString("bankName"))
                                mJSONObject.put("branchName1", mBankJson.getJSONObject("bank1").optString("branchName"))
                                mJSONObject.put("bankAddr1", mBankJson.getJSONObject("bank1").optString("bankAddr"))
                                // The investor name in the profile JSON is replaced by the first
                                // bank account's holder name.
                                mJSONObject.put("investorName", mBankJson.getJSONObject("bank1").optString("bankHolderName"))
                                mJSONObject.put("bankHolderName1", mBankJson.getJSONObject("bank1").optString("bankHolderName1"))
                                mJSONObject.put("bankHolderName2", mBankJson.getJSONObject("bank1").optString("bankHolderName2"))
                                mBundle.putString("result", mJSONObject.toString())
                                // isLead 0 continues to the FATCA check using the nseid from the
                                // result; any other lead value shows the server message as a
                                // failure and stays on the bank step.
                                if (responseObject.has("isLead") && responseObject.getInt("isLead") == 0) {
                                    mSession?.setLead("" + responseObject.optInt("isLead"))
                                    // The bank step's message is passed along so it can be shown
                                    // in the confirmation dialog or given to the FATCA step.
                                    callCheckFatcaApi(responseObject.optString("nseid"), response.optString("message"))
                                } else {
                                    UtilityKotlin.onSnackFailure(
                                        findViewById<AppBarLayout>(R.id.appbar),
                                        response.optString("message"),
                                        this
                                    )

                                }
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"),
                                    this
                                )

                            }
                        } else {
                            // Status not 0: the progress dialog is dismissed and the message
                            // shown.
                            progressBar.dialog.dismiss()
                            UtilityKotlin.onSnackFailure(
                                findViewById<AppBarLayout>(R.id.appbar),
                                response.optString("message"),
                                this@OnBoardingActivity
                            )

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    progressBar.dialog.dismiss()
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Errors with a body make the window touchable again.
                        window
                            .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val errorReporter = VolleyError(String(error.networkResponse.data))
                        try {
                            if (errorReporter.message != null) {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    postObject.optString("error"),
                                    this@OnBoardingActivity
                                )
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))

                    }
                }) {
            }

            // On a 401 the session has expired, so the user is asked to log in again
            jsonObject.setRetryPolicy(object : RetryPolicy {
                // A 401 shows the session-expired dialog; every error is rethrown, so the request
                // is sent once.
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        (application as AppApplication).showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }
            })

            (application as AppApplication).requestQueue.add(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used to call check fatca code
     * @param mNseFatcaCode fatca code to check fatca id
     */
    private fun callCheckFatcaApi(mNseFatcaCode: String, message: String) {
        // Sends the nseid and the selected-user JSON as query parameters of a GET request.
        val url = "https://" + mDomainName + mSession!!.getHostingPath() + Config.GET_CHECK_NSE_FATCA_API + "?nseid=" + mNseFatcaCode + "&selectedUser=" + getSelectedUser()
        val stringRequest: StringRequest = object : StringRequest(
                Request.Method.GET, url,
                object : Response.Listener<String> {
                    override fun onResponse(response: String?) {
                        // The progress dialog is dismissed here; it may still be the one
                        // callCreateIiNStepFourApi showed before its own request.
                        progressBar.dialog.dismiss()
                        try {
                            // The body arrives as a String and is parsed here; a non-JSON body
                            // throws JSONException, which is caught below.
                            val res = JSONObject(response)
                            if (res.optInt("status") == 0) {
                                val resObj = res.optJSONObject("result")
                                // The parsed response is logged in the request column, since a GET
                                // has no body of its own.
                                insertApiData(url, res.toString(), resObj.toString(), "Onboarding Step 5", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.GET_CHECK_NSE_FATCA_API)

                                if (resObj != null) {
                                    // "Y" (any case) means FATCA is already registered, so the
                                    // flow ends in the confirmation dialog; any other value opens
                                    // the FATCA step.
                                    if (resObj.optString("fatcaReg").equals("Y", ignoreCase = true)) {
                                        showAccountConfirmationDialog(message, mBundle)
                                    } else {
                                        mSession?.iinId = resObj.optString("iinid")
                                        // The bundle's "iinid" becomes the nseid that was checked,
                                        // not the iinid stored in the session just above.
                                        mBundle.putString("iinid", mNseFatcaCode)
                                        // Hands the bank step's message to the FATCA fragment
                                        // under this key.
                                        mBundle.putString("messageFromBankScree", message)
                                        // 5 minus one gives index 4, the FATCA step, whatever
                                        // stepNo the server sent.
                                        mStepNoToProceed = 5
                                        --mStepNoToProceed
                                        mSession?.stepNo = mStepNoToProceed
                                        // The fallback -1 would only apply if stepNo were null,
                                        // and initiateUiSetup would then show step one.
                                        if (mSession != null) initiateUiSetup(mSession?.stepNo ?: -1, mBundle)
                                    }
                                }

                            } else {
                                progressBar.dialog.dismiss()
                                // Non-zero status is shown as a Toast here rather than a snackbar.
                                Toast.makeText(this@OnBoardingActivity, res.optString("message"), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError?) {
                        progressBar.dialog.dismiss()

                        if (error?.networkResponse != null && error.networkResponse.data != null) {
                            val jsonError = String(error.networkResponse.data, Charsets.UTF_8)
                            val errors = VolleyError(jsonError)
                            try {
                                // The whole error body text is shown as the message, without
                                // parsing it as JSON.
                                UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar)!!, errors.message.toString(), this@OnBoardingActivity)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else if (error is NoConnectionError) {
                            // Connection failures without a body show the no-internet message;
                            // other errors without a body show nothing.
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar)!!, resources.getString(R.string.no_internet), this@OnBoardingActivity)
                        }
                    }
                }) {
        }
        // 50-second timeout; retry() below rethrows every error, so the GET is sent once.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {
                // A 401 shows the session-expired dialog before the error is rethrown.
                if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    (application as AppApplication).showCommonDailog(this@OnBoardingActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
                throw error
            }
        }
        val queue = (application as AppApplication).requestQueue
        queue.add(stringRequest)

    }


    /**
     * Saves the FATCA details of the NSE account.
     */
    fun callSubmitNseApi(mIinId: String, mAddressTye: String, mPlaceOfBirth: String, mCountryBirth: String, mIncomeCode: String, mPoliticallyExposed: String, mInvestorName: String, mPan: String, mDob: String, mEmail: String, mTaxResidency: String, mJsonCountry: JSONObject) {

        // Submits the NSE FATCA details; on status 0 it logs the call and shows the confirmation
        // dialog with the server's result text.
        progressBar.show(this, "Saving your FATCA details...", R.drawable.ic_form_submit)
        // The selected-user JSON is appended as a selectedUser query parameter.
        val url = "https://" + mDomainName + mSession!!.getHostingPath() + Config.POST_NSE_FATCA_API + "?selectedUser=" + getSelectedUser()

        try {
            val jsonObject = JSONObject()
            // Tax residency "Y" (any case) adds the other-country references; otherwise the same
            // fields are sent without them.
            if (mTaxResidency.equals("Y",true)) {
                jsonObject.put("nseid", mIinId)
                jsonObject.put("addrType", mAddressTye)
                jsonObject.put("placeBirth", mPlaceOfBirth)
                jsonObject.put("countryOfBirth", mCountryBirth)
                jsonObject.put("appIncomeCode", mIncomeCode)
                jsonObject.put("pep", mPoliticallyExposed)
                jsonObject.put("investorName", mInvestorName)
                jsonObject.put("pan", mPan)
                jsonObject.put("email", mEmail)
                jsonObject.put("dob", mDob)
                // fatcaType is "Y" in both branches.
                jsonObject.put("fatcaType", "Y")
                jsonObject.put("taxResidency", mTaxResidency)
                jsonObject.put("otherCountryReferences", mJsonCountry)
            } else {
                jsonObject.put("nseid", mIinId)
                jsonObject.put("addrType", mAddressTye)
                jsonObject.put("placeBirth", mPlaceOfBirth)
                jsonObject.put("countryOfBirth", mCountryBirth)
                jsonObject.put("appIncomeCode", mIncomeCode)
                jsonObject.put("pep", mPoliticallyExposed)
                jsonObject.put("investorName", mInvestorName)
                jsonObject.put("pan", mPan)
                jsonObject.put("email", mEmail)
                jsonObject.put("dob", mDob)
                jsonObject.put("fatcaType", "Y")
                jsonObject.put("taxResidency", mTaxResidency)
            }

            val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
                    Request.Method.POST, url, jsonObject,
                    object : Response.Listener<JSONObject> {
                        override fun onResponse(response: JSONObject) {
                            progressBar.dialog.dismiss()
                            // Every response makes the window touchable again, success or not.
                            this@OnBoardingActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            try {
                                if (response.optInt("status") == 0) {
                                    insertApiData(url, jsonObject.toString(), response.optString("result"), "Onboarding Step 5", TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()), Config.POST_NSE_FATCA_API)
                                    // The "result" field is used as the dialog's message text.
                                    showAccountConfirmationDialog(response.optString("result"), mBundle)
                                } else {
                                    progressBar.dialog.dismiss()
                                    // Failure snackbars for this call are anchored on the first
                                    // step label rather than the app bar.
                                    UtilityKotlin.onSnackFailure(findViewById<CustomTextViewBold>(R.id.tv_step_1)!!, response.optString("message"), this@OnBoardingActivity)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    },
                    object : Response.ErrorListener {
                        override fun onErrorResponse(error: VolleyError?) {
                            progressBar.dialog.dismiss()
                            // Errors with a body make the window touchable again, and the body is
                            // parsed as JSON for its "error" field; a non-JSON body throws
                            // JSONException, which is caught.
                            if (error?.networkResponse != null && error.networkResponse.data != null) {
                                this@OnBoardingActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                val jsonError = String(error.networkResponse.data, Charsets.UTF_8)
                                val errors = VolleyError(jsonError)
                                try {
                                    if (errors.message != null)
                                        UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar)!!, JSONObject(errors.message).optString("error"), this@OnBoardingActivity)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            } else if (error is NoConnectionError) {
                                // Connection failures without a body show the no-internet message;
                                // other errors without a body show nothing.
                                UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))
                            }
                        }
                    }) {
            }
            // 50-second timeout; the retry() below rethrows every error, so there is no second
            // attempt.
            jsonObjectRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        (application as AppApplication).showCommonDailog(this@OnBoardingActivity, getString(R.string.txt_session_expired), getString(R.string.txt_please_login_again_for_continue), "sessionExpired")

                    }
                    throw error
                }
            }
            val queue = (application as AppApplication).requestQueue
            queue.add(jsonObjectRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the step-one account creation call, builds its success and error handling, and
     * applies the retry policy.
     */
    fun callCreateUccStepOneApi(mStepNo: Int, mDob: String, mInvestorName: String, mEmail: String, mPan: String, mMob: String, mKycStatus: String, mGender: String) {

        // Submits UCC step one; on success it stores the new uccid as the bundle's "iinid" and
        // either moves on (KYC status "0") or opens the video-KYC dialog.
        progressBar.show(this@OnBoardingActivity,
            "Saving your Details...",
            R.drawable.ic_form_submit)
        var mApi = ""

        // Only a broker login gets the selected-user JSON appended to the URL, whether or not
        // hasLoging is set.
        if (mSession?.loginType=="broker")
            mApi =
                "https://$mDomainName" + mSession!!.hostingPath + Config.BSE_CREATE_UCC_API + getSelectedUser()
        else
            mApi =
                "https://$mDomainName" + mSession!!.hostingPath + Config.BSE_CREATE_UCC_API
        try {
            val mJsonObject = JSONObject()
            mJsonObject.put("stepNo", mStepNo)
            mJsonObject.put("taxStatusCode", "01")
            mJsonObject.put("dob", mDob)
            mJsonObject.put("investorName", mInvestorName)
            mJsonObject.put("email", mEmail)
            // Unlike the IIN step, gender comes from the caller.
            mJsonObject.put("gender", mGender)
            // Every "+91" is removed, e.g. "+919876543210" becomes "9876543210".
            mJsonObject.put("mobile", mMob.replace("+91", ""))
            mJsonObject.put("firstHolderPAN", mPan)
            mJsonObject.put("isManageProfileSection",isManageProfileSection)
            // Set before the request is sent, so it changes even if the call fails.
            mSession?.personName=mInvestorName
            // Also stored before the response; the step-two Back rule reads it.
            mKycStatusFromApi=mKycStatus
            val mResponseListener: Response.Listener<JSONObject?> = object : Response.Listener<JSONObject?> {
                override fun onResponse(response: JSONObject?) {
                    try {
                        progressBar.dialog.dismiss()
                        // The !! throws on a null response, and the catch below prints it.
                        if (response!!.optInt("status") == 0) {
                            val mResult = response.optJSONObject("result")
                            insertApiData(
                                mApi,
                                mJsonObject.toString(),
                                mResult.toString(),
                                "Onboarding Step 1",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.BSE_CREATE_UCC_API
                            )
                            if (mResult != null) {
                                val iinId: String = mResult.optString("iinid")
                                val redirectURL = "https://" + mDomainName + ".fundportal.example/" + Config.REDIRECT_URL + iinId
                                // KYC status "0" shows the next step directly; any other value
                                // opens the video-KYC dialog first.
                                if (mKycStatus.equals("0", ignoreCase = true)) {
                                    mJSONObject.put("investorName",mInvestorName)
                                    mJSONObject.put("email", mEmail)
                                    mJSONObject.put("mobileNo", mMob)
                                    mJSONObject.put("firstHolderPAN", mPan)
                                    mJSONObject.put("dob", mDob)
                                    mBundle.putString("result", mJSONObject.toString())
                                    mBundle.putString("mKycStatus", mKycStatus)
                                    // For UCC the bundle's "iinid" key holds the uccid.
                                    mBundle.putString("iinid",  mResult.optString("uccid"))
                                    mBundle.putString("appid",  mResult.optString("appid"))

                                    // Server stepNo minus one, e.g. 2 gives index 1, the personal
                                    // info step.
                                    mStepNoToProceed = mResult.optInt("stepNo")
                                    mStepNoToProceed--
                                    mSession?.stepNo = mStepNoToProceed
                                    mSession?.let { initiateUiSetup(it.stepNo,mBundle) }
                                } else {
                                    mJSONObject.put("investorName",mInvestorName)
                                    mJSONObject.put("email", mEmail)
                                    mJSONObject.put("mobileNo", mMob)
                                    mJSONObject.put("firstHolderPAN", mPan)
                                    mJSONObject.put("dob", mDob)
                                    mBundle.putString("result", mJSONObject.toString())
                                    mBundle.putString("mKycStatus", mKycStatus)
                                    mBundle.putString("iinid",  mResult.optString("uccid"))
                                    mBundle.putString("appid",  mResult.optString("appid"))

                                    // The index is stored before the dialog opens so its Later
                                    // button can show that step.
                                    mStepNoToProceed = mResult.optInt("stepNo")
                                    mStepNoToProceed--
                                    mSession?.stepNo = mStepNoToProceed
                                    callKYCDialog(mEmail, mMob, mResult.optString("appid"), mInvestorName, redirectURL,mResultData,mBundle)
                                }
                            } else {
                                val mRootView: View = findViewById(R.id.appbar)
                                UtilityKotlin.onSnackFailure(mRootView, response.optString("message"), this@OnBoardingActivity)
                                progressBar.dialog.dismiss()
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            // Any non-zero status marks the first step as completed in the
                            // session.
                            mSession?.firstStepCompleted=true
                            // Status -1 gets a modal dialog; other codes get a snackbar.
                            if (response.optInt("status") == -1) {
                                showDialogMessage("Message",response.optString("message"),"Ok","Cancel")
                            } else {
                                val mRootView: View = findViewById(R.id.appbar)
                                UtilityKotlin.onSnackFailure(mRootView, response.optString("message"), this@OnBoardingActivity)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            val mErrorListener: Response.ErrorListener = object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    progressBar.dialog.dismiss()
                    // Only errors that carry a response body make the window touchable again.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        this@OnBoardingActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val responseBody = String(error.networkResponse.data)
                        val jsonError = VolleyError(responseBody)
                        try {
                            if (jsonError.message != null) {
                                val mRootView: View = findViewById(R.id.appbar)
                                UtilityKotlin.onSnackFailure(mRootView, mJsonObject.optString("error"), this@OnBoardingActivity)
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        // Connection failures without a body show the no-internet message; other
                        // errors without a body show nothing.
                        val mContext: Context = this@OnBoardingActivity
                        UtilityKotlin.showSnack(this@OnBoardingActivity, mContext.getString(R.string.no_internet))
                    }
                }
            }
            val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
                Request.Method.POST,
                mApi,
                mJsonObject,
                mResponseListener,
                mErrorListener
            ) {
                // No custom headers are added to this request.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    return params
                }
            }
            // 50-second timeout; retry() rethrows every error, so the request is sent once.
            jsonObjReq.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    // A 401 shows the session-expired dialog through the application object.
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        (application as AppApplication).showCommonDailog(this@OnBoardingActivity, this@OnBoardingActivity.getString(R.string.txt_session_expired), this@OnBoardingActivity.getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                    }
                    throw error
                }
            }
            val queue = (application as AppApplication).requestQueue
            queue.add(jsonObjReq)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * BSE version of the video-KYC call: strips "+91" from the phone, and on success closes the
     * KYC dialog and opens KycActivity with the returned link.
     */
    private fun callVideoKycBseApi(mEmail: String, mMob: String, mAppId: String, mUserName: String, mName: String, mUrl: String, mResultData: String){
        progressBar.show(this,"Proceeding to Video KYC...", R.drawable.ic_form_submit)
        val mApi = StringBuilder("https://").append(mDomainName).append(mSession!!.hostingPath).append(Config.BSE_VIDEO_KYC_API).toString()
        try {
            val jsonBody = JSONObject()
            jsonBody.put("email", mEmail)
            // Every "+91" is removed from the number before it is sent.
            jsonBody.put("phone", mMob.replace("+91",""))
            jsonBody.put("appid", mAppId)
            jsonBody.put("username", mUserName)
            jsonBody.put("name", mName)
            jsonBody.put("redirectUrl", mUrl)
            val jsonObjectRequest: JsonObjectRequest = object :
                JsonObjectRequest(Request.Method.POST, mApi, jsonBody, Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()
                        val status = response.optInt("status")
                        if (status == 0){
                            // Closes the dialog built by callKYCDialog, the only caller of this
                            // method.
                            dialog.dismiss()
                            val mRequest = jsonBody.toString()
                            val mResult = response.optString("result")
                            val mDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                            insertApiData(mApi, mRequest, mResult, "Onboarding Step 1", mDate, Config.BSE_VIDEO_KYC_API)
                            val kycUrl = response.optString("result")
                            // Both an empty value and the text "null" are rejected before
                            // KycActivity is opened.
                            if (!TextUtils.isEmpty(kycUrl) && !kycUrl.equals("null", ignoreCase = true)){
                                val intent = Intent(this@OnBoardingActivity, KycActivity::class.java)
                                intent.putExtra("result", mResultData)
                                intent.putExtra("domain_name", mDomainName)
                                intent.putExtra("kyc_url", kycUrl)
                                intent.putExtra("redirect_url", mUrl)
                                startActivity(intent)
                            } else UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)
                        } else {
                            progressBar.dialog.dismiss()
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)
                        }
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    progressBar.dialog.dismiss()
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Errors with a body make the window touchable again.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                        val errorObj = VolleyError(responseBody)
                        try {
                            if (errorObj.message != null) {
                                UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), jsonBody.optString("error"), this@OnBoardingActivity)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        // Connection failures without a body show the no-internet message; other
                        // errors without a body show nothing.
                        UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))
                    }
                }) {}
            // 50-second timeout; retry() rethrows, so a 401 shows the session-expired dialog and
            // nothing is resent.
            jsonObjectRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }
                override fun getCurrentRetryCount(): Int {
                    return 50000
                }
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        (application as AppApplication).showCommonDailog(this@OnBoardingActivity,getString(R.string.txt_session_expired),getString(R.string.txt_please_login_again_for_continue),"sessionExpired")
                    }
                    throw error
                }
            }
            (application as AppApplication).requestQueue.add(jsonObjectRequest)
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Submits UCC step two (address, state code and occupation); on success it records the ids and
     * address and either ends in the confirmation dialog (isLead 0) or moves to the step the
     * server returns minus one.
     */
    fun callCreateUccStepTwoApi(
        mStepNo: Int, mUccId: String, mPin: String, mCity: String, mState: String,
        mStateCode: String, mAdd1: String, mAdd2: String, mOccupationCode: String
    ) {
        progressBar.show(this, "Saving your  details...", R.drawable.ic_form_submit)
        val mApi = "https://$mDomainName${mSession!!.hostingPath}${Config.BSE_CREATE_UCC_API}${getSelectedUser()}"
        try {
            val jsonBody = JSONObject()
            jsonBody.put("stepNo", mStepNo)
            // An empty or null id falls back to mIInid, the uccid or bseid read in
            // getDataFromBundle.
            if (!TextUtils.isEmpty(mUccId)) jsonBody.put("uccid", mUccId) else jsonBody.put("uccid", mIInid)
            // Holding code is fixed to "SI" and uccNumber is always sent empty.
            jsonBody.put("holdingCode", "SI")
            jsonBody.put("occupationCode", mOccupationCode)
            jsonBody.put("pincode", mPin)
            jsonBody.put("city", mCity)
            jsonBody.put("state", mState)
            jsonBody.put("stateCode", mStateCode)
            jsonBody.put("uccNumber", "")
            jsonBody.put("address1", mAdd1)
            jsonBody.put("address2", mAdd2)
            val jsonObjectRequest: JsonObjectRequest = object :
                JsonObjectRequest(Request.Method.POST, mApi, jsonBody, Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()
                        val status = response.optInt("status")
                        if (status == 0) {
                            val mRequest = jsonBody.toString()
                            val mResult = response.optString("result")
                            val mDate = TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis())
                            insertApiData(mApi, mRequest, mResult, "Onboarding Step 2", mDate, Config.BSE_CREATE_UCC_API)
                            val resultObject = response.optJSONObject("result")
                            if (resultObject != null) {
                                // For UCC the bundle's "iinid" key holds the uccid.
                                mBundle.putString("iinid", resultObject.optString("uccid"))
                                mBundle.putString("appid", resultObject.optString("appid"))
                                // Only the address fields go into the profile JSON; occupation and
                                // state code are sent but not kept.
                                mJSONObject.put("address1", mAdd1)
                                mJSONObject.put("address2", mAdd2)
                                mJSONObject.put("pincode", mPin)
                                mJSONObject.put("city", mCity)
                                mJSONObject.put("state", mState)
                                mBundle.putString("result", mJSONObject.toString())
                                // Server stepNo minus one, e.g. 3 gives index 2, the nominee step.
                                mStepNoToProceed = resultObject.optInt("stepNo") - 1
                                mSession?.stepNo = mStepNoToProceed
                                // isLead 0 stores lead "0" and ends in the confirmation dialog;
                                // otherwise the next step is shown.
                                if (resultObject.has("isLead") && resultObject.getInt("isLead") == 0) {
                                    mSession?.setLead(resultObject.optInt("isLead").toString())
                                    showAccountConfirmationDialog(response.optString("message"), mBundle)
                                } else mSession?.stepNo?.let { initiateUiSetup(it, mBundle) }
                            } else {
                                UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)
                                progressBar.dialog.dismiss()
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            // Status -1 gets a modal dialog; other codes get a snackbar.
                            if (response.optInt("status") == -1) {
                                showDialogMessage("Message", response.optString("message"), "Ok", "Cancel")
                            } else {
                                UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this@OnBoardingActivity)
                            }
                        }
                    } catch (e: Exception) { e.printStackTrace() } },
                    Response.ErrorListener { error ->
                        progressBar.dialog.dismiss()
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            // Errors with a body make the window touchable again.
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            val responseBody = String(error.networkResponse.data, Charsets.UTF_8)
                            val errorObj = VolleyError(responseBody)
                            try {
                                if (errorObj.message != null) {
                                    UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), jsonBody.optString("error"), this@OnBoardingActivity)
                                }
                            } catch (e: JSONException) { e.printStackTrace() }
                        } else if (error is NoConnectionError) {
                            // Connection failures without a body show the no-internet message;
                            // other errors without a body show nothing.
                            UtilityKotlin.showSnack(this@OnBoardingActivity, getString(R.string.no_internet))
                        }
                    }) {}
            // 50-second timeout; retry() rethrows every error, so the request goes out once.
            jsonObjectRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int = 50000
                override fun getCurrentRetryCount(): Int = 50000
                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        (application as AppApplication).showCommonDailog(
                            this@OnBoardingActivity, getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                        )
                    }
                    throw error
                }
            }
            (application as AppApplication).requestQueue.add(jsonObjectRequest)
        } catch (e: Exception) { e.printStackTrace() }
    }

    // Posts the nominee details as step three of the UCC creation.
    fun callCreateUccStepThreeApi(mStepNo: Int, mUccId: String, mNomineeJson: JSONObject) {
        // Submits UCC step three (nominees); on success it records the ids and moves to the step
        // the server returns minus one.
        progressBar.show(
            this@OnBoardingActivity,
            "Saving your nominee details...",
            R.drawable.ic_form_submit
        )
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.BSE_CREATE_UCC_API + getSelectedUser()

        try {
            // stepNo and uccid are added to the caller's own nominee object, so the caller sees
            // these keys afterwards.
            mNomineeJson.put("stepNo", mStepNo)
            // An empty or null id falls back to mIInid.
            if (!TextUtils.isEmpty(mUccId)) {
                mNomineeJson.put("uccid", mUccId)
            } else {
                mNomineeJson.put("uccid", mIInid)
            }
            val uccStepThreeRequest = object : JsonObjectRequest(
                Request.Method.POST,
                url,
                mNomineeJson,
                Response.Listener { response ->
                    try {
                        progressBar.dialog.dismiss()
                        if (response.optInt("status") == 0) {
                            val mResultJsonObj = response.optJSONObject("result")
                            insertApiData(
                                url,
                                mNomineeJson.toString(),
                                response.optString("result"),
                                "Onboarding Step 3",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.BSE_CREATE_UCC_API,
                            )
                            if (mResultJsonObj != null) {
                                mBundle.putString(
                                    "iinid",
                                    mResultJsonObj.optString("uccid")
                                )
                                mBundle.putString(
                                    "appid",
                                    mResultJsonObj.optString("appid")
                                )
                                // Nominee details are not copied into the profile JSON; the
                                // current profile is only refreshed in the bundle.
                                mBundle.putString("result", mJSONObject.toString())
                                // Server stepNo minus one, e.g. 4 gives index 3, the bank step.
                                mStepNoToProceed = mResultJsonObj.optInt("stepNo")
                                mStepNoToProceed -= 1
                                mSession?.setStepNo(mStepNoToProceed)
                                mSession?.let { initiateUiSetup(it.stepNo, mBundle) }
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<View>(R.id.appbar) as AppBarLayout,
                                    response.optString("message"), this@OnBoardingActivity,
                                )
                                progressBar.dialog.dismiss()
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            UtilityKotlin.onSnackFailure(
                                findViewById<View>(R.id.appbar) as AppBarLayout,
                                response.optString("message"), this@OnBoardingActivity,
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error: VolleyError ->
                    progressBar.dialog.dismiss()
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Errors with a body make the window touchable again and show a fixed
                        // "Something went wrong" message instead of the body's content.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val jsonStr =
                            String(error.networkResponse.data, Charsets.UTF_8)
                        var errorOb = VolleyError(jsonStr)
                        try {
                            if (errorOb.message != null) {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<View>(R.id.appbar) as AppBarLayout,
                                    "Something went wrong", this@OnBoardingActivity,
                                )
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        // Connection failures without a body show the no-internet message; other
                        // errors without a body show nothing.
                        UtilityKotlin.showSnack(
                            this@OnBoardingActivity, getString(R.string.no_internet),
                        )
                    }
                }
            ) {}
            // retry() shows the session-expired dialog on a 401 and rethrows, so the request is
            // not resent.
            uccStepThreeRequest.retryPolicy = object : RetryPolicy {

                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        (getApplication() as AppApplication).showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }
            }
            (application as AppApplication).requestQueue.add(uccStepThreeRequest)




        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Posts the bank details as step four of the UCC creation.
    fun callCreateUccStepFourApi(mStepNo: Int, mUccId: String, mBankJson: JSONObject) {

        // Submits UCC step four (bank); on success with isLead 0 it stores the bseid and appid
        // and, when the server sends a popup message, shows the step-four dialog that leads to
        // FATCA.
        progressBar.show(
            this@OnBoardingActivity,
            "Saving your Bank details...",
            R.drawable.ic_form_submit
        )
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.BSE_CREATE_UCC_API + getSelectedUser()

        try {

            val mUccDetailJson = JSONObject()
            mUccDetailJson.put("stepNo", mStepNo)
            // An empty or null id falls back to mIInid.
            if (!TextUtils.isEmpty(mUccId)) {
                mUccDetailJson.put("uccid", mUccId)
            } else {
                mUccDetailJson.put("uccid", mIInid)
            }
            // The caller's bank object is sent under "banks".
            mUccDetailJson.put("banks", mBankJson)

            val mUccStepFourRequest = object : JsonObjectRequest(
                Request.Method.POST,
                url,
                mUccDetailJson,
                Response.Listener { response ->
                    try {
                        if (response.optInt("status") == 0) {

                            // The progress dialog is only dismissed here on a success status, and
                            // in the else branch below for other statuses.
                            progressBar.dialog.dismiss()

                            val mResultJsonObj = response.optJSONObject("result")
                            insertApiData(
                                url,
                                mUccDetailJson.toString(),
                                response.optString("result"),
                                "Onboarding Step 4",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.BSE_CREATE_UCC_API,
                            )

                            if (mResultJsonObj != null) {
                                // Only "bank1" is copied into the profile JSON; a missing "bank1"
                                // throws JSONException, which the outer catch prints.
                                mJSONObject.put(
                                    "ifscCode1",
                                    mBankJson.getJSONObject("bank1").optString("ifscCode")
                                )
                                mJSONObject.put(
                                    "accountNo1",
                                    mBankJson.getJSONObject("bank1").optString("accountNo")
                                )
                                mJSONObject.put(
                                    "bankName1",
                                    mBankJson.getJSONObject("bank1").optString("bankName")
                                )
                                mJSONObject.put(
                                    "branchName1",
                                    mBankJson.getJSONObject("bank1").optString("branchName")
                                )
                                mJSONObject.put(
                                    "bankAddr1",
                                    mBankJson.getJSONObject("bank1").optString("bankAddr")
                                )
                                // The investor name is replaced by the first account's holder
                                // name.
                                mJSONObject.put(
                                    "investorName",
                                    mBankJson.getJSONObject("bank1").optString("bankHolderName")
                                )
                                mJSONObject.put(
                                    "bankHolderName1",
                                    mBankJson.getJSONObject("bank1").optString("bankHolderName1")
                                )
                                mJSONObject.put(
                                    "bankHolderName2",
                                    mBankJson.getJSONObject("bank1").optString("bankHolderName2")
                                )

                                mBundle.putString("result", mJSONObject.toString())

                                // isLead 0 stores lead "0", which blocks Back from the bank step;
                                // any other lead value shows the message as a failure.
                                if (mResultJsonObj.has("isLead") && mResultJsonObj.getInt(
                                        "isLead"
                                    ) == 0
                                ) {
                                    mSession?.setLead(mResultJsonObj.optInt("isLead").toString())

                                    // The bundle's "iinid" becomes the bseid here, which the FATCA
                                    // step then uses.
                                    mBundle.putString(
                                        "iinid",
                                        mResultJsonObj.optString("bseid")
                                    )
                                    mBundle.putString(
                                        "appid",
                                        mResultJsonObj.optString("appid")
                                    )

                                    if (mResultJsonObj.has("popupMessage") && mResultJsonObj.has("popupMessage").toString()
                                            .length > 0
                                    ) {
                                        // The popup text is the server's message for the step-four
                                        // dialog; showContinueDialog later reads bseid and appid
                                        // from the same result.
                                        val msg = mResultJsonObj.optString("popupMessage")
                                        showStepFourDialog(msg, mResultJsonObj)
                                    }

                                } else {
                                    UtilityKotlin.onSnackFailure(
                                        findViewById<View>(R.id.appbar) as AppBarLayout,
                                        response.optString("message"), this@OnBoardingActivity,
                                    )
                                }
                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<View>(R.id.appbar) as AppBarLayout,
                                    response.optString("message"), this@OnBoardingActivity,
                                )
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            // For a non-zero status this call shows the response's "error" field
                            // rather than its "message".
                            UtilityKotlin.onSnackFailure(
                                findViewById<View>(R.id.appbar) as AppBarLayout,
                                response.optString("error"), this@OnBoardingActivity,
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                },
                Response.ErrorListener { error: VolleyError ->
                    progressBar.dialog.dismiss()
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Errors with a body make the window touchable again.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val jsonStr =
                            String(error.networkResponse.data, Charsets.UTF_8)
                        var errorObj = VolleyError(jsonStr)
                        try {
                            if (errorObj.message != null) {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<View>(R.id.appbar) as AppBarLayout,
                                    mUccDetailJson.optString("error"),
                                    this@OnBoardingActivity,
                                )
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        // Connection failures without a body show the no-internet message; other
                        // errors without a body show nothing.
                        UtilityKotlin.showSnack(
                            this@OnBoardingActivity, getString(R.string.no_internet),
                        )
                    }
                }

            ) {}
            // retry() shows the session-expired dialog on a 401 and rethrows every error, so there
            // is one attempt.
            mUccStepFourRequest.retryPolicy = object : RetryPolicy {

                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        (getApplication() as AppApplication).showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }
            }
            (application as AppApplication).requestQueue.add(mUccStepFourRequest)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Uploads the investor's FATCA details to BSE and then opens the document submission screen.
    fun callSubmitBseApi(
        mBseId: String,
        mAddressTye: String,
        mPlaceOfBirth: String,
        mCountryBirth: String,
        mIncomeCode: String,
        mPoliticallyExposed: String,
        mInvestorName: String,
        mPan: String,
        mWs: String,
        mTaxResidency: String,
        mOcc: String,
        mJsonCountry: JSONObject
    ) {
        // Submits the BSE FATCA details; on status 0 it records the bseid in the profile JSON and
        // opens DocSubmitActivity for the document step.
        progressBar.show(this, "Saving your FATCA details...", R.drawable.ic_form_submit)
        // The selected-user JSON is appended as a selectedUser query parameter.
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.BSE_UPLOAD_FATCA_API + "?selectedUser=" + getSelectedUser()
        try {
            val obj = JSONObject()
            // Tax residency "Y" (any case) adds the other-country references; otherwise the same
            // fields go out without them.
            if (mTaxResidency.equals("Y", true)) {
                obj.put("bseid", mBseId)
                obj.put("addressType", mAddressTye)
                obj.put("placeOfBirth", mPlaceOfBirth)
                obj.put("countryOfBirth", mCountryBirth)
                obj.put("incomeSlab", mIncomeCode)
                obj.put("politicallyExposed", mPoliticallyExposed)
                obj.put("name", mInvestorName)
                obj.put("pan", mPan)
                obj.put("occupationCode", mOcc)
                obj.put("wealthSource", mWs)
                obj.put("otherCountryReferences", mJsonCountry)
                // The tax status comes from the profile JSON when present, otherwise "01".
                if (mJSONObject.has("taxStatusCode")) {
                    obj.put("taxStatusCode", mJSONObject.optString("taxStatusCode"))
                } else {
                    obj.put("taxStatusCode", "01")
                }
            } else {
                obj.put("bseid", mBseId)
                obj.put("addressType", mAddressTye)
                obj.put("placeOfBirth", mPlaceOfBirth)
                obj.put("countryOfBirth", mCountryBirth)
                obj.put("incomeSlab", mIncomeCode)
                obj.put("politicallyExposed", mPoliticallyExposed)
                obj.put("name", mInvestorName)
                obj.put("pan", mPan)
                obj.put("occupationCode", mOcc)
                obj.put("wealthSource", mWs)
                if (mJSONObject.has("taxStatusCode")) {
                    obj.put("taxStatusCode", mJSONObject.optString("taxStatusCode"))
                } else {
                    obj.put("taxStatusCode", "01")
                }
            }
            val jsonObjectRequest = object : JsonObjectRequest(
                Request.Method.POST, url, obj,
                Response.Listener<JSONObject> { response ->
                    progressBar.dialog.dismiss()
                    // Every response makes the window touchable again before it is examined.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    try {
                        if (response.optInt("status") == 0) {
                            response.optJSONObject("result")
                            insertApiData(
                                url,
                                obj.toString(),
                                response.optString("result")
                                    .toString(),
                                "Onboarding Step 5",
                                TimeDateUtils.getTimeFromTimeStamp(System.currentTimeMillis()),
                                Config.BSE_CREATE_UCC_API
                            )
                            // The same id is stored under both "nseid" and "bseid" in the profile
                            // JSON before it is handed on.
                            mJSONObject.put("nseid", mBseId)
                            mJSONObject.put("bseid", mBseId)
                            if (mSession != null && mSession!!.hasSignatureScreen) {
                                // DocSubmitActivity receives the domain, the appid (from the
                                // profile JSON, else from the bundle, else none), the signature
                                // file name, the profile JSON, step 5 and the "profile" origin.
                                val intent = Intent(this, DocSubmitActivity::class.java)
                                intent.putExtra("domain_name", mDomainName)
                                if (mJSONObject.has("appid")) {
                                    intent.putExtra("appid", mJSONObject.optString("appid"))
                                } else if (mBundle.containsKey("appid")) {
                                    intent.putExtra(
                                        "appid",
                                        mBundle.getString("appid").toString()
                                    )
                                }
                                intent.putExtra("signFile", mSession?.signFileName)
                                intent.putExtra("result", mJSONObject.toString())
                                intent.putExtra("stepNo", 5)
                                intent.putExtra("fromNavigationPoint", "profile")
                                startActivity(intent)
                            } else {
                                val intent = Intent(this, DocSubmitActivity::class.java)
                                intent.putExtra("domain_name", mDomainName)
                                if (mJSONObject.has("appid")) {
                                    intent.putExtra("appid", mJSONObject.optString("appid"))
                                } else if (mBundle.containsKey("appid")) {
                                    intent.putExtra(
                                        "appid",
                                        mBundle.getString("appid").toString()
                                    )
                                }
                                intent.putExtra("signFile", mSession?.signFileName)
                                intent.putExtra("result", mJSONObject.toString())
                                intent.putExtra("stepNo", 5)
                                intent.putExtra("fromNavigationPoint", "profile")
                                startActivity(intent)
                            }
                        } else {
                            progressBar.dialog.dismiss()
                            // With both fields present the snackbar shows the message upper-cased,
                            // a blank line, then the error passed through
                            // Utils.setFirstLetterCapital.
                            if (response.has("message") && response.has("error")) {
                                UtilityKotlin.onSnackFailure(findViewById<CustomTextViewBold>(R.id.tv_step_1),
                                    response.optString("message")
                                        .toUpperCase() + "\n\n" + Utils.setFirstLetterCapital(
                                        response.optString("error")
                                    ), this)
                            } else {
                                // Failure snackbars for this call are anchored on the first step
                                // label.
                                UtilityKotlin.onSnackFailure(findViewById<CustomTextViewBold>(R.id.tv_step_1), response.optString("message"), this)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    progressBar.dialog.dismiss()
                    // Errors with a body make the window touchable again and show the body's
                    // "error" field; a non-JSON body throws JSONException, which is caught.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val jsonError = VolleyError(String(error.networkResponse.data))
                        try {
                            if (jsonError.message != null) {
                                val errorJson = JSONObject(jsonError.message)
                                UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), errorJson.optString("error"), this)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else if (error is NoConnectionError) {
                        // Connection failures without a body show the no-internet message; other
                        // errors without a body show nothing.
                        UtilityKotlin.showSnack(this, this.getString(R.string.no_internet))
                    }
                }) {

                // Sends the serialized request body in x-auth, and a small JSON of "af" and "tx"
                // (the bseid) in x-agent for the agent app or x-cust otherwise.
                override fun getHeaders(): Map<String, String> {
                    val json =
                        JSONObject()
                    // The "af" value depends on the app flavour flag: "bse|dmAgent" for the agent
                    // app, "bse|dm" otherwise.
                    if (Utils.isAgentApp) {
                        json.put("af", "bse|dmAgent")
                    } else {
                        json.put("af", "bse|dm")
                    }
                    json.put("tx", mBseId)

                    val authMap = HashMap<String, String>()
                    // x-auth carries the same JSON that is sent as the body.
                    authMap["x-auth"] = obj.toString()
                    if (Utils.isAgentApp) {
                        authMap["x-agent"] = json.toString()
                    } else {
                        authMap["x-cust"] = json.toString()
                    }

                    // The content type is set explicitly because this override replaces the
                    // request's default headers.
                    authMap["Content-type"] = "application/json"
                    return authMap
                }
            }
            // A 401 shows the session-expired dialog; retry() always rethrows, so the request is
            // sent once.
            jsonObjectRequest.setRetryPolicy(object : RetryPolicy {
                override fun retry(error: VolleyError) {
                    if (error.networkResponse?.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        (application as AppApplication).showCommonDailog(
                            this@OnBoardingActivity,
                            getString(R.string.txt_session_expired),
                            getString(R.string.txt_please_login_again_for_continue),
                            "sessionExpired"
                        )
                    }
                    throw error
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                override fun getCurrentTimeout(): Int {
                    return 50000
                }
            })
            (application as AppApplication).requestQueue.add(jsonObjectRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Submits CAN step one; on success it stores the canid as the bundle's "iinid" and the
     * redirect URL, then either moves on (KYC status "0") or opens the video-KYC dialog.
     */
    fun callCreateCanStepOneApi(mStepNo: Int, mDob: String, mInvestorName: String, mEmail: String, mPan: String, mMob: String, mKycStatus: String) {
        progressBar.show(this, "Saving your Details...", R.drawable.ic_form_submit)
        // No selected-user JSON is appended to the CAN endpoints.
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_CREATE_CAN_API
        try {
            val mJsonObject = JSONObject()
            mJsonObject.put("stepNo", mStepNo)
            // Tax status is fixed to "RI" for this call.
            mJsonObject.put("taxStatusCode", "RI")
            mJsonObject.put("dob", mDob)
            mJsonObject.put("investorName", mInvestorName)
            mJsonObject.put("email", mEmail)
            // Every "+91" is removed from the mobile number before it is sent.
            mJsonObject.put("mobileNo", mMob.replace("+91", ""))
            mJsonObject.put("firstHolderPAN", mPan)
            // Stored before the response, for the step-two Back rule.
            mKycStatusFromApi = mKycStatus
            val mJsonObjRequest =
                    CreateCanStepOneJsonObjectRequest(this, url, mJsonObject, mKycStatus, mInvestorName, mEmail, mMob, mPan, mDob, Request.Method.POST, url, mJsonObject, Response.Listener { response ->
                        try {
                            progressBar.dialog.dismiss()
                            // The !! throws on a null response, and the catch below prints it.
                            if (response!!.optInt("status") == 0) {
                                val mResultObj = response.optJSONObject("result")
                                if (mResultObj != null) {
                                    val mAppId = mResultObj.optString("canid")
                                    val mRedirectUrl = "https://" + mDomainName + ".lorvabex.app/" + Config.REDIRECT_URL + mAppId
                                    // KYC status "0" shows the next step directly; any other value
                                    // opens the video-KYC dialog first.
                                    if (mKycStatus.equals("0", true)) {
                                        mJSONObject.put("investorName", mInvestorName)
                                        mJSONObject.put("email", mEmail)
                                        mJSONObject.put("mobileNo", mMob)
                                        mJSONObject.put("firstHolderPAN", mPan)
                                        mJSONObject.put("dob", mDob)
                                        mBundle.putString("result", mJSONObject.toString())
                                        mBundle.putString("mKycStatus", mKycStatus)
                                        // The redirect URL is also kept in the bundle for the next
                                        // fragment.
                                        mBundle.putString("mRedirectUrl", mRedirectUrl)
                                        mBundle.putString("iinid", mResultObj.optString("canid"))
                                        mBundle.putString("appid", mResultObj.optString("appid"))
                                        // Server stepNo minus one, e.g. 2 gives index 1, the
                                        // personal info step.
                                        mStepNoToProceed = mResultObj.optInt("stepNo")
                                        mStepNoToProceed -= 1
                                        mSession?.setStepNo(mStepNoToProceed)
                                        mSession?.let { initiateUiSetup(it.stepNo, mBundle) }
                                    } else {
                                        mJSONObject.put("investorName", mInvestorName)
                                        mJSONObject.put("email", mEmail)
                                        mJSONObject.put("mobileNo", mMob)
                                        mJSONObject.put("firstHolderPAN", mPan)
                                        mJSONObject.put("dob", mDob)
                                        mBundle.putString("result", mJSONObject.toString())
                                        mBundle.putString("mRedirectUrl", mRedirectUrl)
                                        mBundle.putString("mKycStatus", mKycStatus)
                                        mBundle.putString("iinid", mResultObj.optString("canid"))
                                        mBundle.putString("appid", mResultObj.optString("appid"))
                                        // The index is stored before the KYC dialog opens so its
                                        // Later button can show that step.
                                        mStepNoToProceed = mResultObj.optInt("stepNo")

                                        mStepNoToProceed -= 1
                                        mSession?.setStepNo(mStepNoToProceed)
                                        callKYCDialog(mEmail, mMob, mResultObj.optString("appid"), mInvestorName, mRedirectUrl, mResultData, mBundle)
                                    }
                                } else {
                                    UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this)
                                    progressBar.dialog.dismiss()
                                }
                            } else {
                                progressBar.dialog.dismiss()
                                // Any non-zero status marks the first step as completed in the
                                // session.
                                mSession?.setFirstStepCompleted(true)
                                // Status -1 gets a modal dialog; other codes get a snackbar.
                                if (response.optInt("status") == -1) {
                                    showDialogMessage("Message", response.optString("message"), "Ok", "Cancel")
                                } else {
                                    UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, Response.ErrorListener { error ->
                        progressBar.dialog.dismiss()
                        try {
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                // Errors with a body make the window touchable again.
                                this@OnBoardingActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                val errorResponse = VolleyError(String(error.networkResponse.data, Charsets.UTF_8))
                                if (errorResponse.message != null) {
                                    UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), mJsonObject.optString("error"), this)
                                }
                            } else if (error is NoConnectionError) {
                                // Connection failures without a body show the no-internet message
                                // anchored on the fab; other errors without a body show nothing.
                                UtilityKotlin.onSnackFailureWithoutAction(findViewById<FloatingActionButton>(R.id.fab), getString(R.string.txt_no_internet_connection), this)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    })
            mJsonObjRequest.retryPolicy = CreateCanStepOneRetryPolicy()
            (application as AppApplication).requestQueue.add(mJsonObjRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * MFU version of the video-KYC call: on success it closes the KYC dialog and opens
     * VideoKycActivity, not KycActivity, with the returned link.
     */
    private fun callVideoKycMfuApi(mEmail: String, mMob: String, mAppId: String, mUserName: String, mName: String, mUrl: String, mResultData: String) {
        progressBar.show(this, "Proceeding to Video KYC...", R.drawable.ic_form_submit)
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_VIDEO_KYC_API
        try {
            val mJsonObject = JSONObject()
            mJsonObject.put("email", mEmail)
            // Every "+91" is removed from the phone number before it is sent.
            mJsonObject.put("phone", mMob.replace("+91", ""))
            mJsonObject.put("appid", mAppId)
            mJsonObject.put("username", mUserName)
            mJsonObject.put("name", mName)
            mJsonObject.put("redirectUrl", mUrl)
            val mJsonObjRequest = OnBoardingActivityVideoKycJsonRequest(this, url, mJsonObject, mResultData, mUrl, Request.Method.POST, url, mJsonObject, Response.Listener { response ->
                try {
                    progressBar.dialog.dismiss()
                    if (response!!.optInt("status") == 0) {
                        // Closes the dialog built by callKYCDialog, the only caller of this
                        // method.
                        dialog.dismiss()
                        val mKycUrl: String = response.optString("result")
                        // Both an empty value and the text "null" are rejected before
                        // VideoKycActivity is opened.
                        if (!TextUtils.isEmpty(mKycUrl) && (!mKycUrl.equals("null", true))) {
                            val intent = Intent(this, VideoKycActivity::class.java)
                            intent.putExtra("result", mResultData)
                            intent.putExtra("domain_name", mDomainName)
                            intent.putExtra("kyc_url", mKycUrl)
                            intent.putExtra("redirect_url", mUrl)
                            startActivity(intent)
                        } else {
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this)
                        }
                    } else {
                        progressBar.dialog.dismiss()
                        UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), response.optString("message"), this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                progressBar.dialog.dismiss()
                try {
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Errors with a body make the window touchable again.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        val errorResponse = VolleyError(String((error.networkResponse.data), Charsets.UTF_8))
                        if (errorResponse.message != null) {
                            UtilityKotlin.onSnackFailure(findViewById<AppBarLayout>(R.id.appbar), mJsonObject.optString("error"), this)
                        }
                    } else if (error is NoConnectionError) {
                        // Connection failures without a body show the no-internet message anchored
                        // on the fab.
                        UtilityKotlin.onSnackFailureWithoutAction(findViewById<FloatingActionButton>(R.id.fab), getString(R.string.txt_no_internet_connection), this)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            })
            mJsonObjRequest.retryPolicy = OnBoardingActivityVideoKycRetryPolicy()
            (application as AppApplication).requestQueue.add(mJsonObjRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Volley requests that save the step two (account holding) and step three
    // (nominee) details, and the callbacks that move the onboarding flow forward.
    fun callCreateCanStepTwoApi(mStepNo: Int, mUccId: String, mJh1PanNo: String, mHoldingCode: String, mJh1Kyc: String, mJh1Dob: String, mJh2Name: String, mJh2Kyc: String, mJh2Dob: String, mJh1Name: String, mJh2PanNo: String) {
        // The progress dialog is dismissed by every response and error path below.
        progressBar.show(this, "Saving your  details...", R.drawable.ic_form_submit)
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_CREATE_CAN_API
        try {
            val mJsonObject = JSONObject()
            mJsonObject.put("stepNo", mStepNo)
            // An empty or null id falls back to mIInid, the canid read in getDataFromBundle.
            if (!TextUtils.isEmpty(mUccId)) mJsonObject.put("canid", mUccId) else mJsonObject.put("canid", mIInid)
            mJsonObject.put("holdingCode", mHoldingCode)
            // Joint holder one is sent alone when only their PAN is given, and both holders when
            // both PANs are given; with no first PAN no joint-holder fields are sent, e.g. PANs
            // "P1" and "" send only the JH1 keys.
            if (mJh2PanNo.isEmpty() && mJh1PanNo.isNotEmpty()) {
                mJsonObject.put("JH1Name", mJh1Name)
                mJsonObject.put("JH1PANNo", mJh1PanNo)
                mJsonObject.put("JH1KYC", mJh1Kyc)
                mJsonObject.put("JH1Dob", mJh1Dob)
            } else if (mJh1PanNo.isNotEmpty() && mJh2PanNo.isNotEmpty()) {
                mJsonObject.put("JH1Name", mJh1Name)
                mJsonObject.put("JH1PANNo", mJh1PanNo)
                mJsonObject.put("JH1KYC", mJh1Kyc)
                mJsonObject.put("JH1Dob", mJh1Dob)
                mJsonObject.put("JH2Name", mJh2Name)
                mJsonObject.put("JH2PANNo", mJh2PanNo)
                mJsonObject.put("JH2KYC", mJh2Kyc)
                mJsonObject.put("JH2Dob", mJh2Dob)
            }
            val mRequest = CreateCanStepTwoJsonObjectRequest(this, url, mJsonObject, Request.Method.POST, url, mJsonObject, { response ->
                try {
                    progressBar.dialog.dismiss()
                    if (response.optInt("status") == 0) {
                        val mJsonResult = response.optJSONObject("result")
                        if (mJsonResult != null) {
                            // For CAN the bundle's "iinid" key holds the canid.
                            mBundle.putString("iinid", mJsonResult.optString("canid"))
                            // appid is only replaced when the result contains one, so an earlier
                            // appid stays in the bundle otherwise.
                            if (mJsonResult.has("appid")) {
                                mBundle.putString("appid", mJsonResult.optString("appid"))
                            }
                            mBundle.putString("result", mJSONObject.toString())
                            // Server stepNo minus one, e.g. 3 gives index 2, the nominee step.
                            mStepNoToProceed = mJsonResult.optInt("stepNo") - 1
                            mSession?.stepNo = mStepNoToProceed
                            // isLead 0 stores lead "0" and ends in the confirmation dialog;
                            // otherwise the next step is shown.
                            if (mJsonResult.has("isLead") && mJsonResult.getInt("isLead") == 0) {
                                mSession?.lead = mJsonResult.optInt("isLead").toString()
                                showAccountConfirmationDialog(response.optString("message"), mBundle)
                            } else {
                                mSession?.let { initiateUiSetup(it.stepNo, mBundle) }
                            }
                        } else {
                            val fab = findViewById<AppBarLayout>(R.id.appbar)
                            UtilityKotlin.onSnackFailure(fab, response.optString("message"), this)
                            progressBar.dialog.dismiss()
                        }
                    } else {
                        progressBar.dialog.dismiss()
                        // Status -1 gets a modal dialog; other codes get a snackbar.
                        if (response.optInt("status") == -1) showDialogMessage("Message", response.optString("message"), "Ok", "Cancel") else {
                            val fab = findViewById<AppBarLayout>(R.id.appbar)
                            UtilityKotlin.onSnackFailure(fab, response.optString("message"), this)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }) { error ->
                progressBar.dialog.dismiss()
                // Without a body only a connection error gives a message; other errors, e.g. a
                // timeout, show nothing.
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    if (error is NoConnectionError) {
                        val fab = findViewById<FloatingActionButton>(R.id.fab)
                        UtilityKotlin.onSnackFailureWithoutAction(fab, getString(R.string.txt_no_internet_connection), this)
                    }
                } else {
                    // Errors with a body make the window touchable again before the snackbar.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    val body = error.networkResponse.data
                    val errorResponse = VolleyError(String(body, Charsets.UTF_8))
                    try {
                        if (errorResponse.message != null) {
                            val fab = findViewById<AppBarLayout>(R.id.appbar)
                            UtilityKotlin.onSnackFailure(fab, mJsonObject.optString("error"), this)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            mRequest.retryPolicy = CreateCanStepTwoRetryPolicy()
            (application as AppApplication).requestQueue.add(mRequest)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Submits CAN step three with a nominee array; on success it records the canid and moves to
     * the step the server returns minus one.
     */
    fun callCreateCanStepThreeApi(mStepNo: Int, mUccId: String, mNomineeJson: JSONArray) {
        progressBar.show(this, "Saving your nominee details...", R.drawable.ic_form_submit)
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_CREATE_CAN_API
        try {
            val mJsonObject = JSONObject()
            mJsonObject.put("stepNo", mStepNo)
            // An empty or null id falls back to mIInid.
            if (!TextUtils.isEmpty(mUccId)) mJsonObject.put("canid", mUccId) else mJsonObject.put("canid", mIInid)
            // The nominees are sent as an array here, unlike the object used by the IIN and UCC
            // nominee steps.
            mJsonObject.put("nominees", mNomineeJson)
            val mRequest = CreateCanStepThreeJsonObjectRequest(this, url, mJsonObject, Request.Method.POST, url, mJsonObject, { response ->
                try {
                    progressBar.dialog.dismiss()
                    if (response.optInt("status") == 0) {
                        val mJsonResult = response.optJSONObject("result")
                        if (mJsonResult != null) {
                            mBundle.putString("iinid", mJsonResult.optString("canid"))
                            // Nominee details are not copied into the profile JSON; only the
                            // current profile is refreshed in the bundle.
                            mBundle.putString("result", mJSONObject.toString())
                            // Server stepNo minus one, e.g. 4 gives index 3, the bank step.
                            mStepNoToProceed = mJsonResult.optInt("stepNo")
                            mStepNoToProceed -= 1
                            mSession?.stepNo = mStepNoToProceed
                            mSession?.let { initiateUiSetup(it.stepNo, mBundle) }
                        } else {
                            val fab = findViewById<AppBarLayout>(R.id.appbar)
                            UtilityKotlin.onSnackFailure(fab, response.optString("message"), this)
                            progressBar.dialog.dismiss()
                        }
                    } else {
                        progressBar.dialog.dismiss()
                        val fab = findViewById<AppBarLayout>(R.id.appbar)
                        UtilityKotlin.onSnackFailure(fab, response.optString("message"), this)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }) { error ->
                progressBar.dialog.dismiss()
                // Without a body only a connection error gives a message; other errors show
                // nothing.
                if (error.networkResponse == null || error.networkResponse.data == null) {
                    if (error is NoConnectionError) {
                        val fab = findViewById<FloatingActionButton>(R.id.fab)
                        UtilityKotlin.onSnackFailureWithoutAction(fab, getString(R.string.txt_no_internet_connection), this)
                    }
                } else {
                    // Errors with a body make the window touchable again.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    val body = error.networkResponse.data
                    val errorResponse = VolleyError(String(body, Charsets.UTF_8))
                    try {
                        if (errorResponse.message != null) {
                            val fab = findViewById<AppBarLayout>(R.id.appbar)
                            UtilityKotlin.onSnackFailure(fab, mJsonObject.optString("error"), this)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            mRequest.retryPolicy = CreateCanStepThreeRetryPolicy()
            (application as AppApplication).requestQueue.add(mRequest)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Submits CAN step four with a bank array; on success it records the canid and always moves to
     * the FATCA step.
     */
    fun callCreateCanStepFourApi(
        mStepNo: Int,
        mUccId: String,
        mBankJson: JSONArray
    ) {
        progressBar.show(this, "Saving your Bank details...", R.drawable.ic_form_submit)
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_CREATE_CAN_API

        try {

            val requestParameter = JSONObject()
            requestParameter.put("stepNo", mStepNo)
            // An empty or null id falls back to mIInid.
            requestParameter.put("canid", if (!TextUtils.isEmpty(mUccId)) mUccId else mIInid)
            requestParameter.put("banks", mBankJson)


            val createCanRequest = object : JsonObjectRequest(
                Request.Method.POST, url, requestParameter,
                Response.Listener<JSONObject> { response ->
                    try {
                        if (response.optInt("status") == 0) {

                            // The progress dialog is dismissed here for a success status and in
                            // the else branch for other statuses.
                            progressBar.dialog.dismiss()

                            val resultObject = response.optJSONObject("result")

                            if (resultObject != null) {

                                // Bank details are not copied into the profile JSON; only the
                                // current profile is refreshed in the bundle.
                                mBundle.putString(
                                    "result",
                                    mJSONObject.toString()
                                )
                                mBundle.putString(
                                    "iinid",
                                    resultObject.optString("canid")
                                )

                                // 5 minus one gives index 4, the FATCA step, whatever stepNo the
                                // server returned.
                                mStepNoToProceed = 5

                                mStepNoToProceed--

                                mSession?.stepNo = mStepNoToProceed

                                // Shows the FATCA fragment with the updated bundle.
                                mSession?.let { initiateUiSetup(it.stepNo, mBundle) }

                            } else {
                                UtilityKotlin.onSnackFailure(
                                    findViewById<AppBarLayout>(R.id.appbar),
                                    response.optString("message"),
                                    this@OnBoardingActivity
                                )
                            }
                        } else {
                            progressBar.dialog.dismiss()

                            UtilityKotlin.onSnackFailure(
                                findViewById<AppBarLayout>(R.id.appbar),
                                response.optString("message"),
                                this@OnBoardingActivity
                            )
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { volleyError ->
                    progressBar.dialog.dismiss()


                    when {
                        // Errors with a body make the window touchable again and show the body's
                        // "error" field; a non-JSON body throws JSONException, which is caught.
                        volleyError.networkResponse != null && volleyError.networkResponse.data != null -> {

                            // Let the screen take touches again
                            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            val json = String(volleyError.networkResponse.data)
                            val newError = VolleyError(json)

                            try {
                                if (newError.message != null) {

                                    val errorObject = JSONObject(newError.message)
                                    UtilityKotlin.onSnackFailure(
                                        findViewById<AppBarLayout>(R.id.appbar),
                                        errorObject.optString("error"),
                                        this@OnBoardingActivity
                                    )
                                }

                            } catch (e1: JSONException) {
                                e1.printStackTrace()

                            }

                        }

                        // Connection failures without a body show the no-internet message on the
                        // fab; other errors without a body show nothing.
                        volleyError is NoConnectionError -> {

                            UtilityKotlin.onSnackFailureWithoutAction(
                                findViewById<FloatingActionButton>(R.id.fab),
                                getString(R.string.txt_no_internet_connection),
                                this@OnBoardingActivity
                            )

                        }
                    }
                }) {
                // Sends the request parameters as the body
                override fun getBody(): ByteArray {
                    // The body is the JSON text of requestParameter, encoded as UTF-8 by Kotlin's
                    // toByteArray default.
                    return requestParameter.toString().toByteArray()
                }
            }

            // A 30-second timeout with a retry count of 0; retry() rethrows, so the request goes
            // out once.
            createCanRequest.retryPolicy = object : RetryPolicy {

                override fun getCurrentTimeout(): Int {
                    return 30 * 1000
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }

            }

            (application as AppApplication).requestQueue.add(createCanRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Submits the CAN FATCA array; on success it stores the CAN and MFU ids and, when isLead is 0,
     * ends in the confirmation dialog with the server's MFUResponse text.
     */
    fun callSubmitCanApi(mStepNo: Int, mBseId: String, mFatcaJson: JSONArray) {
        progressBar.show(this, "Saving your FATCA details...", R.drawable.ic_form_submit)
        // Same CAN endpoint as the other CAN steps, with stepNo telling them apart.
        val url =
            "https://" + mDomainName + mSession!!.hostingPath + Config.MFU_CREATE_CAN_API

        try {

            val requestParameter = JSONObject()
            requestParameter.put("stepNo", mStepNo)
            // The id parameter is sent as the canid.
            requestParameter.put("canid", mBseId)
            requestParameter.put("fatcaArray", mFatcaJson)

            val createCanRequest = object : JsonObjectRequest(
                Request.Method.POST, url, requestParameter,
                Response.Listener<JSONObject> { response ->

                    progressBar.dialog.dismiss()

                    // Let the screen take touches again
                    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                    // Every response makes the window touchable again before it is examined.
                    try {
                        if (response.optInt("status") == 0) {
                            val resultObject = response.optJSONObject("result")


                            if (resultObject != null) {

                                // The "can" and "mfuid" values from the result are stored in the
                                // bundle, an empty string when missing.
                                mBundle.putString(
                                    "can",
                                    resultObject.optString(
                                        "can"
                                    )
                                )
                                mBundle.putString(
                                    "mfuid",
                                    resultObject.optString("mfuid")
                                )

                                if (resultObject.has("appid")) {
                                    // These extras go onto the Intent that started this activity,
                                    // since no new Intent is created here; the appid comes from
                                    // the result, else the profile JSON, else the bundle.
                                    intent.putExtra("appid", resultObject.optString("appid"))
                                } else if (mJSONObject.has("appid")) {
                                    intent.putExtra("appid", mJSONObject.optString("appid"))
                                } else {
                                    if (mBundle.containsKey("appid")) {
                                        intent.putExtra(
                                            "appid",
                                            mBundle?.getString("appid").toString()
                                        )
                                    }

                                }
                                // Only isLead 0 leads to the confirmation dialog; any other value
                                // ends the handler with nothing further shown.
                                if (resultObject.has("isLead") && resultObject.getInt(
                                        "isLead"
                                    ) == 0
                                ) {
                                    mSession?.lead = resultObject.optInt("isLead").toString()
                                    showAccountConfirmationDialog(
                                        resultObject.optString("MFUResponse"),
                                        mBundle
                                    )
                                }
                            }

                        } else {
                            progressBar.dialog.dismiss()

                            // For a non-zero status the snackbar shows the response's "error"
                            // field, anchored on the first step label.
                            UtilityKotlin.onSnackFailure(
                                findViewById<CustomTextViewBold>(R.id.tv_step_1),
                                response.optString("error"),
                                this@OnBoardingActivity
                            )
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { volleyError ->
                    progressBar.dialog.dismiss()


                    when {

                        // Errors with a body make the window touchable again and show the body's
                        // "error" field; a non-JSON body throws JSONException, which is caught.
                        volleyError.networkResponse != null && volleyError.networkResponse.data != null -> {


                            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                            val json = String(volleyError.networkResponse.data)
                            val newError = VolleyError(json)

                            try {
                                if (newError.message != null) {

                                    val errorObject = JSONObject(newError.message)
                                    UtilityKotlin.onSnackFailure(
                                        findViewById<AppBarLayout>(R.id.appbar),
                                        errorObject.optString("error"),
                                        this@OnBoardingActivity
                                    )
                                }

                            } catch (e1: JSONException) {
                                e1.printStackTrace()

                            }

                        }

                        // Connection failures without a body show the no-internet message on the
                        // fab; other errors without a body show nothing.
                        volleyError is NoConnectionError -> {

                            UtilityKotlin.onSnackFailureWithoutAction(
                                findViewById<FloatingActionButton>(R.id.fab),
                                getString(R.string.txt_no_internet_connection),
                                this@OnBoardingActivity
                            )

                        }
                    }
                }) {
                // Sends the request parameters as the body
                override fun getBody(): ByteArray {
                    // The body is the JSON text of requestParameter, encoded as UTF-8.
                    return requestParameter.toString().toByteArray()
                }
            }

            // A 10-second timeout with a retry count of 0; retry() rethrows, so the request is
            // sent once.
            createCanRequest.retryPolicy = object : RetryPolicy {

                override fun getCurrentTimeout(): Int {
                    return 10 * 1000
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }

            }

            (application as AppApplication).requestQueue.add(createCanRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
