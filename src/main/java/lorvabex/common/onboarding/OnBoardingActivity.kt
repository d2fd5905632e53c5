package lorvabex.common.onboarding

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import lorvabex.common.debugmode.db.ApiDataBase
import lorvabex.common.debugmode.db.ApiDataModel
import lorvabex.common.debugmode.db.AppExecutors
import lorvabex.utils.AppSession
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.customView.CustomProgressBar
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

class OnBoardingActivity : AppCompatActivity(), OnFragmentChangeListener {
    var mSession: AppSession? = null
    private var db: ApiDataBase? = null
    private lateinit var dialog: Dialog
    lateinit var mBundle: Bundle
    private var mIInid: String? = null
    private var mDomainName = ""
    private var mResultData = ""
    private var mNavFrom = ""
    private var mKycStatusFromApi = ""
    public var mRequestCount = 0
    private var mStepNoToProceed: Int = 0
    private var isManageProfileSection: Boolean = false
    private var mHasBseId: Boolean = true
    private lateinit var mJSONObject: JSONObject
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
        val api = ApiDataModel(url, req, res, "Onboarding Step 1", dateTime, endPoint)
        AppExecutors.getInstance().diskIO().execute(Runnable {
            // Runs on the disk IO executor so the insert stays off the main thread. db!! throws if
            // initializer has not run.
            db!!.apiDao().insertApiData(api)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding)

        // Must run before getDataFromBundle, which dereferences mSession and needs db set for
        // insertApiData.
        initializer()
        getDataFromBundle()

        findViewById<ImageView>(R.id.iv_back_on_board).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
    }

    private fun initializer() {
        db = ApiDataBase.getInstance(getApplicationContext())
        mSession = AppSession.getInstance(this)
        mBundle = Bundle()

    }

    private fun getDataFromBundle() {
        val intent = intent
        // The intent extra takes priority over the broker domain stored in the session.
        mDomainName = if (intent != null && intent.hasExtra("domain_name")) {
            intent.getStringExtra("domain_name")!!
        } else {
            mSession!!.userBrokerDomain
        }

        if (intent != null && intent.hasExtra("route")) {
            // Only route "mp" marks the manage-profile section. Any other route value leaves the
            // default false.
            if (intent.getStringExtra("route").equals("mp")) {
                isManageProfileSection = true
            }
        } else {
            isManageProfileSection = false
        }

        // When the extra is missing, "nowhere" is used, which is never "profile", so exchange "2"
        // reads uccid.
        mNavFrom = if (intent != null && intent.hasExtra("fromNavigationPoint")) {
            intent.getStringExtra("fromNavigationPoint")!!
        } else {
            "nowhere"
        }

        // getStringExtra returns null for a missing extra, and toString() turns that into "null",
        // hence the check. A missing result gives an empty JSONObject, while malformed JSON throws
        // JSONException here.
        mJSONObject =
            if (!TextUtils.isEmpty(intent.getStringExtra("result").toString()) && !(intent.getStringExtra(
                    "result"
                ).toString()).equals("null", ignoreCase = true)
            ) JSONObject(
                intent.getStringExtra("result").toString()
            ) else JSONObject()

        if (intent != null && intent.hasExtra("bseID")) {
            mHasBseId = intent.getBooleanExtra("bseID", true)
        }
        // Uses the explicit extra if present; otherwise optInt gives 0 when "stepNo" is missing
        // from the result.
        mStepNoToProceed = if (intent != null && intent.hasExtra("stepNo")) {
            intent.getIntExtra("stepNo", 5)
        } else {
            Integer.valueOf(mJSONObject.optInt("stepNo"))
        }

        // mHasBseId defaults to true, so the increment happens unless the caller passes
        // bseID=false. With stepNo 2 and bseID true this gives 3, and the session gets 2.
        if (mHasBseId) {
            mStepNoToProceed++
        }
        // The session stepNo is the zero-based fragment index. Values below 1 are stored
        // unchanged, for example -1 stays -1 until it is reset to 0 further down.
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
                mIInid = mJSONObject.optString("bseid")
            } else {
                mIInid = mJSONObject.optString("uccid")
            }
            else -> if (mNavFrom.equals(
                    "profile",
                    ignoreCase = true
                )
            ) {
                mIInid = mJSONObject.optString("canid")
            } else {
                mIInid = mJSONObject.optString("canid")
            }
        }

        mBundle.putString("domain_name", mDomainName)
        mBundle.putString("result", mJSONObject.toString())
        mBundle.putString("cameFrom", mNavFrom)

        /**
         * for NSE send iinid (or nseid) in the bundle, otherwise pick the exchange id
         */
        when (mSession!!.exchangeNseBseMfu) {
            "1" -> {
                // optString returns "" for a missing key, so an empty iinid falls back to nseid.
                if (mJSONObject.optString("iinid").length > 0) {
                    mBundle.putString("iinid", mJSONObject.optString("iinid"))
                } else {
                    mBundle.putString("iinid", mJSONObject.optString("nseid"))
                }
            }

            "2" -> {
                if (mNavFrom.equals("profile", ignoreCase = true)) {
                    mIInid = mJSONObject.optString("bseid")
                } else {
                    mIInid = mJSONObject.optString("uccid")
                }
            }

            "3" -> {
                if (mNavFrom.equals("profile", ignoreCase = true)) {
                    mIInid = mJSONObject.optString("canid")
                } else {
                    mIInid = mJSONObject.optString("canid")
                }
            }
        }
        mBundle.putString("appid", mJSONObject.optString("appid"))
        // The bundle carries the incremented step, not the zero-based session value.
        mBundle.putInt("stepNo", mStepNoToProceed)

        /**
         * if the session stepNo is equal to -1, set it to 0
         */
        if (mSession != null && mSession!!.stepNo == -1) {
            if (mSession != null) {
                mSession!!.stepNo = 0
            }
        }

        /**
         * initialize UI according to stepNo
         */
        if (mSession != null) {
            // Session stepNo 0 to 4 picks the step fragment. Any other value reopens the PAN/KYC
            // step through the else branch.
            initiateUiSetup(mSession!!.stepNo, mBundle)
        }
    }

    /**
     * initialize UI according to stepNo
     */
    private fun initiateUiSetup(mStepNo: Int, mBundle: Bundle) {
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
                    replaceFragments(0, mBundle)
                }
            }
        }

    private fun loadFragment(mFragment: Fragment) {
        val mFragmentManager: FragmentManager = supportFragmentManager
        // Every step is pushed onto the back stack, so the back icon pops to the previous step
        // before the activity closes.
        mFragmentManager.beginTransaction()
            .replace(R.id.fl_main_container, mFragment)
            // Add this transaction to the back stack
            .addToBackStack(null)
            .apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                commit()
            }
    }

    /**
     * fragmentId outside 0 to 4 loads no fragment and triggers no step callback.
     */
    override fun replaceFragments(fragmentId: Int, mBundle: Bundle?) {
        var fragment: Fragment? = null
            when (fragmentId) {
                0 -> {
                    fragment = Step1PanKycFragment()
                    fragment.setArguments(mBundle)
                    loadFragment(fragment)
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
}
