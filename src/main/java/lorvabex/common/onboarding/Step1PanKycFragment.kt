package lorvabex.common.onboarding

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_pan_kyc.*
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import org.json.JSONArray
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Onboarding step 1: PAN (with its KYC status, looked up as step 2 does for a joint holder), name, e-mail, mobile,
 * date of birth and, for BSE, gender; Next sends them as the first step of the exchange's account
 * (getExchangeNseBseMfu "1" IIN, "2" UCC, "3" CAN).
 */
class Step1PanKycFragment : Fragment() {
    private var mSession: AppSession? = null
    private var mActivity: OnBoardingActivity? = null
    private var mDomainName = ""
    /**
     * "0" verified, "-1" not verified, "" not looked up; the activity shows the video-KYC prompt for all but "0".
     */
    private var mKycStatus = ""
    val myCalendar: Calendar = Calendar.getInstance()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBoardingActivity) {
            mActivity = context
            mSession = AppSession.getInstance(mActivity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pan_kyc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDataFromBundle()
        setListener()
    }

    /**
     * Fills the form from "result" (the details saved so far) before the PAN watcher is attached, so a saved PAN
     * starts no lookup; its KYC status comes back in "mKycStatus".
     */
    private fun getDataFromBundle() {
        val mJsonObject = JSONObject(arguments?.getString("result") ?: "{}")
        mDomainName = arguments?.getString("domain_name").toString()
        mKycStatus = arguments?.getString("mKycStatus") ?: ""
        if (!TextUtils.isEmpty(mJsonObject.optString("firstHolderPAN")) && !mJsonObject.optString("firstHolderPAN").equals("null", true)) {
            et_pan.setText(mJsonObject.optString("firstHolderPAN"))
        }
        if (!TextUtils.isEmpty(mJsonObject.optString("investorName")) && !mJsonObject.optString("investorName").equals("null", true)) {
            et_name.setText(mJsonObject.optString("investorName"))
        }
        if (!TextUtils.isEmpty(mJsonObject.optString("email")) && !mJsonObject.optString("email").equals("null", true)) {
            et_email.setText(mJsonObject.optString("email"))
        }
        if (!TextUtils.isEmpty(mJsonObject.optString("mobileNo")) && !mJsonObject.optString("mobileNo").equals("null", true)) {
            et_mobile.setText(mJsonObject.optString("mobileNo"))
        }
        if (!TextUtils.isEmpty(mJsonObject.optString("dob")) && !mJsonObject.optString("dob").equals("null", true)) {
            et_dob.setText(mJsonObject.optString("dob"))
        }
        rg_gender.visibility = if (mSession!!.exchangeNseBseMfu == "2") View.VISIBLE else View.GONE
    }

    private fun setListener() {
        et_mobile.filters = arrayOf(Step1PanKycDigitsFilter(), *et_mobile.filters)
        et_pan.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mKycStatus = ""
                tv_error_pan.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {
                // A PAN has 10 characters
                if (s.toString().length > 9) {
                    callVerifyPanApi(s.toString())
                }
            }
        })
        et_dob.setOnClickListener {
            mActivity?.let {
                DatePickerDialog(it, { _, year, month, day ->
                    myCalendar.set(year, month, day)
                    et_dob.setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar.time))
                }, myCalendar[Calendar.YEAR], myCalendar[Calendar.MONTH], myCalendar[Calendar.DAY_OF_MONTH]).show()
            }
        }
        btn_next_pan.setOnClickListener { proceed() }
    }

    /**
     * POSTs {"panNo":[pan]}; result.data[0] gives Kyc_Status ("0" verified, "-1" not) and the name on record.
     */
    private fun callVerifyPanApi(mPan: String) {
        pb_pan.visibility = View.VISIBLE
        val url = "https://" + mDomainName + mSession!!.hostingPath + Config.POST_CHECK_PAN_KYC_API
        val jsonObject = JSONObject().put("panNo", JSONArray().put(mPan))
        val request = JsonObjectRequest(Request.Method.POST, url, jsonObject, Response.Listener { response ->
            pb_pan.visibility = View.GONE
            if (response.optInt("status") == 0) {
                val obj = response.optJSONObject("result")?.optJSONArray("data")?.optJSONObject(0)
                if (obj != null) {
                    mKycStatus = obj.optString("Kyc_Status")
                    if (!TextUtils.isEmpty(obj.optString("AppName")) && !obj.optString("AppName").equals("null", true)) {
                        et_name.setText(obj.optString("AppName"))
                    }
                    tv_error_pan.visibility = View.VISIBLE
                    if (mKycStatus == "0") {
                        tv_error_pan.text = "KYC Verified"
                        tv_error_pan.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorVerifiedGreen))
                    } else {
                        tv_error_pan.text = "KYC Not Verified"
                        tv_error_pan.setTextColor(Color.RED)
                    }
                }
            } else {
                Toast.makeText(mActivity, response.optString("message"), Toast.LENGTH_LONG).show()
            }
        }, Response.ErrorListener { error ->
            pb_pan.visibility = View.GONE
            if (error is NoConnectionError) {
                Toast.makeText(mActivity, getString(R.string.no_internet), Toast.LENGTH_LONG).show()
            }
        })
        request.retryPolicy = Step2PersonalInfoFragmentVerifyPanRetryPolicy()
        (mActivity!!.application as AppApplication).requestQueue.add(request)
    }

    /**
     * Checks PAN, name, e-mail, mobile and date of birth in that order and shows the first failure only.
     */
    private fun proceed() {
        val mPan = et_pan.text.toString().trim()
        val mName = et_name.text.toString().trim()
        val mEmail = et_email.text.toString().trim()
        val mMobile = et_mobile.text.toString().trim()
        val mDob = et_dob.text.toString().trim()
        if (TextUtils.isEmpty(mPan)) {
            onFieldValidate(R.id.tv_error_pan, R.string.person_details_error_pan)
        } else if (mPan.length < 10) {
            onFieldValidate(R.id.tv_error_pan, R.string.person_details_error_pan_invalid)
        } else if (TextUtils.isEmpty(mName)) {
            onFieldValidate(R.id.tv_error_name, R.string.person_details_error_name)
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail).matches()) {
            onFieldValidate(R.id.tv_error_email, R.string.wizard_error_email)
        } else if (mMobile.length != 10) {
            onFieldValidate(R.id.tv_error_mobile, R.string.wizard_error_mobile)
        } else if (TextUtils.isEmpty(mDob)) {
            onFieldValidate(R.id.tv_error_dob, R.string.personal_form_error_invalid_date)
        } else if (mSession!!.exchangeNseBseMfu == "1") {
            mActivity?.callCreateIiNStepApi(1, mDob, mName, mEmail, mPan, mMobile, mKycStatus)
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            mActivity?.callCreateUccStepOneApi(1, mDob, mName, mEmail, mPan, mMobile, mKycStatus,
                if (rb_female.isChecked) "F" else "M")
        } else {
            mActivity?.callCreateCanStepOneApi(1, mDob, mName, mEmail, mPan, mMobile, mKycStatus)
        }
    }

    /**
     * tv_error_pan also shows the KYC status, so it is left as it is (a PAN edit hides it).
     */
    private fun onFieldValidate(mErrorId: Int, mMessage: Int) {
        requireView().findViewById<TextView>(R.id.tv_error_name).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_error_email).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_error_mobile).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_error_dob).visibility = View.GONE
        val mError = requireView().findViewById<TextView>(mErrorId)
        mError.setTextColor(Color.RED)
        mError.text = getString(mMessage)
        mError.visibility = View.VISIBLE
    }
}
