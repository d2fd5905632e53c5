package lorvabex.common.onboarding

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.shimmer.ShimmerFrameLayout

import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.customView.CustomButton

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import tvs.android.excelnet.ethix.R

// FATCA step of the onboarding flow: loads the country master list into the
// birth-country spinner and the saved FATCA data of the holders.
class Step5FatcaFragment : Fragment() {

    var mSession: AppSession? = null
    private var mActivity: OnBoardingActivity? = null
    /**
     * Parallel to mCountryCode by index, in the order the server returned. Each spinner entry sits
     * one place later, because "India" is inserted at position 0 first.
     */
    private var mCountryName: Array<String?>? = null
    private var mCountryCode: Array<String?>? = null
    /**
     * Holds the server's code for the entry named India, matched case-insensitively. It stays null
     * when the list has no such entry, and a later India entry overwrites an earlier one.
     */
    private var mIndiaValue: String? = null
    private var mFatcaTemJson : JSONObject? = null
    private var mDomainName: String = ""
    private var mPanJh1 : String = ""
    private var mPanJh2 : String = ""
    private var mPanJh3 : String = ""
    private var mNameJh1 : String = ""
    private var mNameJh2 : String = ""
    private var mNameJh3 : String = ""

    private val `object` = JSONObject()

    private fun callCountryMasterApi() {
        requireView().findViewById<ProgressBar>(R.id.pb_cob).visibility = View.VISIBLE
        // isShown is read right after the bar is made visible. It is true only while the bar and
        // all its ancestors are visible and attached, so the spinner stays locked while loading.
        requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled =
            !requireView().findViewById<ProgressBar>(R.id.pb_cob).isShown
        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).isEnabled = false
        requireView().findViewById<CustomButton>(R.id.btn_prev_fatca).isEnabled = false

        // Values "1", "2" and "3" pick the NSE, BSE or MFU endpoint. Any other value falls back to
        // the MFU endpoint.
        val url = when (mSession!!.exchangeNseBseMfu) {
            "1" -> "https://$mDomainName" + mSession!!.hostingPath + Config.GET_COUNTRY_MASTER_API
            "2" -> "https://$mDomainName" + mSession!!.hostingPath + Config.BSE_COUNTRY_MASTER_API
            "3" -> "https://$mDomainName" + mSession!!.hostingPath + Config.MFU_COUNTRY_MASTER_API
            else -> "https://$mDomainName" + mSession!!.hostingPath + Config.MFU_COUNTRY_MASTER_API
        }

        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.GET, url,
                { response ->

                    requireView().findViewById<ProgressBar>(R.id.pb_cob).visibility =
                        View.GONE
                    requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled =
                        true
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).isEnabled = true
                    requireView().findViewById<CustomButton>(R.id.btn_prev_fatca).isEnabled = true

                    try {
                        val listCountry = ArrayList<String>()
                        var countries: JSONArray? = null
                        // India is put first so it is the default selection. It appears again
                        // wherever the server list itself contains it.
                        listCountry.add("India")
                        val jsonObject = JSONObject(response)
                        if (jsonObject.optInt("status") == 0) {
                            val contryJsonObj: JSONObject?
                            when (mSession!!.exchangeNseBseMfu) {
                                "1" -> {
                                    countries = jsonObject.optJSONArray("result")
                                }
                                "2" -> {
                                    // BSE may nest the list under result.data
                                    val result = jsonObject.toString()
                                    // This test scans the whole serialized response, so "data"
                                    // appearing in any key or value takes this branch. If "result"
                                    // is then not an object, countries stays null and no list is
                                    // loaded.
                                    if (result.contains("data")) {
                                        contryJsonObj = jsonObject.optJSONObject("result")
                                        if (contryJsonObj != null) {
                                            countries = contryJsonObj.optJSONArray("data")
                                        }
                                    } else {
                                        contryJsonObj = jsonObject
                                        countries = contryJsonObj.optJSONArray("result")
                                    }
                                }
                                "3" -> {
                                    countries = jsonObject.optJSONArray("result")
                                }
                                else -> {
                                    countries = jsonObject.optJSONArray("result")
                                }
                            }
                            // With no array, the arrays, spinner adapter and holder lists keep
                            // whatever they held before.
                            if (countries != null) {
                                mCountryCode = arrayOfNulls(countries.length())
                                mCountryName = arrayOfNulls(countries.length())

                                for (i in 0 until countries.length()) {
                                    val countryObjJson = countries.getJSONObject(i)
                                    // getString throws when either key is missing. The
                                    // JSONException is caught below, which leaves the arrays
                                    // partly filled and skips the setCountry calls.
                                    mCountryCode!![i] = countryObjJson.getString("countryCode")
                                    mCountryName!![i] = countryObjJson.getString("countryName")


                                    val expDate = mCountryName?.get(i)
                                    if (expDate != null) {
                                        listCountry.add(expDate)
                                    }

                                    if ((mCountryName!!.get(i).equals("India", ignoreCase = true))) {
                                        mIndiaValue =
                                            countries.optJSONObject(i).optString("countryCode")
                                    }

                                    // The adapter is rebuilt on every pass, so only the one from
                                    // the last pass, holding the full list, remains on the
                                    // spinner.
                                    val spinnerArrayAdapter = ArrayAdapter(
                                        mActivity!!,
                                        R.layout.spinner_item, listCountry
                                    )
                                    spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_textview)
                                    requireView().findViewById<Spinner>(R.id.et_country_birth_spinner)
                                        .adapter = spinnerArrayAdapter

                                }
                                // All four calls receive the same list, with India at index 0 and
                                // the server entries from index 1.
                                setCountry(listCountry)
                                setResCountryList1(listCountry)
                                setResCountryList2(listCountry)
                                setResCountryList3(listCountry)
                            }
                        } else {
                            requireView().findViewById<ProgressBar>(R.id.pb_cob).visibility =
                                View.GONE
                            requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled =
                                true
                            requireView().findViewById<CustomButton>(R.id.btn_next_fatca).isEnabled =
                                true
                            requireView().findViewById<CustomButton>(R.id.btn_prev_fatca).isEnabled =
                                true
                            Toast.makeText(
                                mActivity,
                                jsonObject.optString("message"),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, { error ->

                    requireView().findViewById<ProgressBar>(R.id.pb_cob).visibility = View.GONE
                    requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled =
                        true
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).isEnabled = true
                    requireView().findViewById<CustomButton>(R.id.btn_prev_fatca).isEnabled = true

                    // The raw response body becomes the toast text, since VolleyError(String) uses
                    // it as the message. A failure with no body and no connection error, such as a
                    // timeout, shows nothing.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        val jsonError = String(error.networkResponse.data)
                        val volleyError = VolleyError(jsonError)
                        try {

                            Toast.makeText(
                                mActivity,
                                volleyError.message.toString(),
                                Toast.LENGTH_LONG
                            ).show()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else if (error is NoConnectionError) {
                        Toast.makeText(
                            mActivity, resources.getString(R.string.no_internet),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }) {}


        // Each attempt waits up to 50000 ms, which is 50 s.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // retry() never rethrows, so Volley retries every retryable failure again without
            // limit. Each 401 shows the session-expired dialog again.
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {

                if (error.networkResponse.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        activity, getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
            }
        }
        if (mActivity != null) {
            // A new request queue is created on every call. No request is sent while mActivity is
            // unset.
            val queue = Volley.newRequestQueue(mActivity)
            queue.add(stringRequest)
        }
    }

    private fun callMfuTempDataApi(mCanId: String) {
        requireView().findViewById<CardView>(R.id.cv_shimmer).visibility = View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_fatca).startShimmerAnimation()
        // mCanId is appended to the query string as given.
        val url =
            "https://$mDomainName" + mSession!!.hostingPath + Config.MFU_TEMP_DATA + "?canid=" + mCanId

        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.GET, url,
                {
                    response ->

                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_fatca).stopShimmerAnimation()
                    requireView().findViewById<CardView>(R.id.cv_shimmer).visibility = View.GONE
                    try {
                        val jsonObject = JSONObject(response)
                        if (jsonObject.optInt("status") == 0) {

                            mFatcaTemJson = jsonObject.optJSONObject("result")
                            // optString yields "" for a missing key and "null" for a JSON null.
                            // When "result" is absent, the safe call gives null, and toString()
                            // turns that into "null". Each holder field therefore holds a value,
                            // "" or "null".
                            mPanJh1 = mFatcaTemJson?.optString("firstHolderPAN").toString()
                            mPanJh2 = mFatcaTemJson?.optString("JH1PANNo").toString()
                            mPanJh3 = mFatcaTemJson?.optString("JH2PANNo").toString()
                            mNameJh1 = mFatcaTemJson?.optString("investorName").toString()
                            mNameJh2 = mFatcaTemJson?.optString("JH1Name").toString()
                            mNameJh3 = mFatcaTemJson?.optString("JH2Name").toString()

                            // The same strings are shown as stored, so an absent holder appears as
                            // "" or "null" in these views.
                            requireView()!!.findViewById<TextView>(R.id.tv_fatca_holder_name_1).text =
                                mFatcaTemJson?.optString("investorName").toString()
                            requireView()!!.findViewById<TextView>(R.id.tv_pan_holders_1).text =
                                mFatcaTemJson?.optString("firstHolderPAN").toString()
                            requireView()!!.findViewById<TextView>(R.id.tv_fatca_holder_name_2).text =
                                mFatcaTemJson?.optString("JH1Name").toString()
                            requireView()!!.findViewById<TextView>(R.id.tv_pan_holders_2).text =
                                mFatcaTemJson?.optString("JH1PANNo").toString()
                            requireView()!!.findViewById<TextView>(R.id.tv_fatca_holder_name_3).text =
                                mFatcaTemJson?.optString("JH2Name").toString()
                            requireView()!!.findViewById<TextView>(R.id.tv_pan_holders_3).text =
                                mFatcaTemJson?.optString("JH2PANNo").toString()




                            // A second holder exists: offer adding their FATCA details first
                            if (mPanJh2.length > 0 && mPanJh2 != "null")
                            {
                                // Checking for both "" and "null" covers an absent key, a JSON
                                // null and a missing result object. Only then is Next replaced by
                                // the add-JH1 button.
                                requireView()!!.findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility =  View.VISIBLE
                                requireView()!!.findViewById<CustomButton>(R.id.btn_next_fatca).visibility =  View.GONE

                            }

                        } else {
                            Toast.makeText(
                                mActivity,
                                jsonObject.optString("message"),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, { error: VolleyError ->

            if (error.networkResponse != null && error.networkResponse.data != null) {
                val jsonError = String(error.networkResponse.data)
                val volleyError = VolleyError(jsonError)
                try {
                    Toast.makeText(
                        mActivity,
                        volleyError.message.toString(),
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (error is NoConnectionError) {
                Toast.makeText(
                    mActivity, resources.getString(R.string.no_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        }) {}

        // This uses the same 50 s timeout and never-rethrowing retry as the country request.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {

                if (error.networkResponse.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        activity, getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
            }
        }

        // The temp-data request is dropped while mActivity is unset. The shimmer started above
        // stays visible in that case.
        if (mActivity != null) {

            val requestQueue = Volley.newRequestQueue(mActivity)
            requestQueue.add(stringRequest)
        }
    }



   }
