/*
 * Runs one onboarding step. Here the investor enters place of birth, birth country, address type,
 * income slab, wealth source, occupation, a PEP choice and up to three tax-residency rows of
 * country, TIN and document type. For exchange code "3" up to two joint holders enter the same
 * details. onViewCreated reads the bundle, fills the pickers and starts Volley GET requests. One
 * request loads the country list. For exchange "3" another loads the saved holder names and PANs.
 * Picker listeners turn each chosen label into a code field, and the submit paths send those codes
 * rather than the visible text. For exchanges "1" and "2", Next checks the rows and hands one
 * shared JSON object to the activity's callSubmitNseApi or callSubmitBseApi. For "3", the add
 * buttons write one entry per holder into fatcaArrayForMfu at the index in mClickCount, and Next
 * sends that array through callSubmitCanApi. mSession.exchangeNseBseMfu and mSession.stepNo being
 * 4 decide which path runs.
 */
package lorvabex.common.onboarding

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.facebook.shimmer.ShimmerFrameLayout
import lorvabex.activity.AppApplication
import lorvabex.common.onboarding.adapter.FatcaHolderAdapter
import lorvabex.utils.AppSession
import lorvabex.utils.Config
import lorvabex.utils.OnFragmentChangeListener
import lorvabex.utils.UtilityKotlin
import lorvabex.utils.Utils
import lorvabex.utils.customView.CustomButton
import lorvabex.utils.customView.CustomEditText
import lorvabex.utils.customView.CustomTextViewRegular
import lorvabex.utils.model.FatcaHoldersModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * Expects arguments with a JSON string under "result" and, depending on the exchange, "iinid",
 * "domain_name" and "cameFrom". getDataFromBundle parses "result" during onViewCreated, so a
 * malformed value throws a JSONException there. The host must be an OnBoardingActivity. onAttach
 * fills mActivity, mContext and mSession only for that type, and later code dereferences mSession
 * with !!.
 */
class Step5FatcaFragment : Fragment() {

    /**
     * Set only in onAttach. Used for the submit calls, several adapters and the Volley request
     * queue. The two requests are not queued while it is null.
     */
    private var mActivity: OnBoardingActivity? = null
    private var mContext: Context? = null
    /**
     * Country code of the response entry named India, compared case-insensitively, filled while
     * the country list loads. If no entry is named India it stays null, and its toString() then
     * gives the text "null" as the code picked for India.
     */
    private var mIndiaValue: String? = null
    /**
     * Code of the chosen income slab, read from the code array at the spinner position.
     * createFatcaJson writes the same value as both grossIncome and netDate.
     */
    private var mSelectedInComeSlab: String = "31"
    /**
     * Investor id sent with every submit. getDataFromBundle fills it per exchange: bundle "iinid"
     * for "1", "bseid" or else "iinid" for "2", "canid" or else "iinid" for "3". A missing bundle
     * value becomes the text "null" through toString().
     */
    private var mIInId: String = ""
    private var mStepNoToProceed: Int = 0
    private var mRequestCount: Int = 0
    /**
     * Index of the holder whose entry onAddJh1Holder writes next into fatcaArrayForMfu: 0 is the
     * investor, 1 the first joint holder, 2 the second. The pencil icons set it directly to
     * rewrite one holder.
     */
    private var mClickCount: Int = 0
    /**
     * PEP code from rg_choose_pep. Exchanges "1" and "2" use "N", "Y" and "R". Exchange "3" uses
     * "NA", "PEP" and "RPEP", and getDataFromBundle sets the matching default.
     */
    private var mPep = "N"
    /**
     * "Y" after the first button of rg_choose_tax is checked, "N" after the second. It chooses
     * between the with-country and without-country paths and decides whether taxRecords is
     * attached to an entry.
     */
    private var mTaxReg = "N"

    /**
     * The fragment's arguments, kept so the Back button can hand the same bundle back to step 3.
     */
    private var mBundle: Bundle? = null
    /**
     * Parsed "result" argument. The submit calls read the first holder PAN, dob and email from it,
     * and the investor name and ids come from it too.
     */
    private lateinit var mJsonObject: JSONObject
    /**
     * The host activity itself. The Back button uses it to switch to fragment 3.
     */
    private var mOnFragmentChangeListener: OnFragmentChangeListener? = null
    private var mSession: AppSession? = null
    private var mBankScreenMsg: String = ""
    /**
     * The "result" object of the temp-data response. It stays null until a response with status 0
     * arrives.
     */
    private var mFatcaTemJson: JSONObject? = null
    /**
     * Code of the country picked in et_country_birth_spinner. It is sent as birthCountry,
     * citizenship and nationality alike, so these three fields cannot differ.
     */
    private var birthCountrySpinnerCode: String = ""
    /**
     * Set to true by the pencil icons. When true, onAddJh1Holder brings back the Next button after
     * rewriting a single holder instead of moving on to the next one. Nothing in this class sets
     * it back to false.
     */
    private var isEditable = false
    /**
     * Records take these codes, not the text shown in the country and document fields. That text
     * is only checked for being empty.
     * Each code stays empty until an item is picked in its matching field, and keeps its last
     * value if the text is later edited without picking.
     */
    private var mCountryCode1 = ""
    private var mCountryCode2 = ""
    private var mCountryCode3 = ""
    private var mIdTypeCode1 = ""
    private var mIdTypeCode2 = ""
    private var mIdTypeCode3 = ""
    /**
     * Holder PANs and names from the temp-data response: suffix 1 is the investor, 2 and 3 the
     * joint holders. An empty string (key missing) and the text "null" (for example when there is
     * no result object) both mean the holder is absent, which is why every check tests for both.
     */
    private var mPanJh1 = ""
    private var mPanJh2 = ""
    private var mPanJh3 = ""
    /**
     * Place-of-birth text saved per holder (1 investor, 2 and 3 joint holders) when that holder's
     * entry is added. A pencil icon puts it back into et_place_of_birth_spinner.
     */
    private var mbirthCountry1 = ""
    private var mbirthCountry2 = ""
    private var mbirthCountry3 = ""
    private var mNameJh1 = ""
    private var mNameJh2 = ""
    private var mNameJh3 = ""

    /**
     * Occupation code from Utils.occupation_code at the index of the chosen label in items. It
     * stays "01" until a pick is reported.
     */
    private var mOccupationSelectedCode: String = "01"
    /**
     * Wealth-source code set by label in setWealthSource. It keeps its value when a label matches
     * none of the cases there.
     */
    private var mWealthSelectedCode: String = "01"
    /**
     * Address type code set by label in setAddress and sent as KRAAddressType.
     */
    private var addressTypeCode: String = "1"
    /**
     * Carries the country1 to country3 rows for exchanges "1" and "2". It is created once with the
     * fragment and reused, so each submit puts its rows into the same object and passes it whole
     * to the activity.
     */
    private val `object` = JSONObject()
    private var mDomainName: String = ""
    /**
     * Name sent with the exchange "1" and "2" submits. getDataFromBundle chooses it.
     */
    private var mInvestorName = ""
    /**
     * Parallel arrays built from the country list response: mCountryCode[i] belongs to
     * mCountryName[i]. Both are lateinit, so reading them before the response fills them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCountryName: Array<String?>
    private lateinit var mCountryCode: Array<String?>
    private lateinit var placeOfBirthCode: Array<String>
    private lateinit var placeOfBirth: Array<String>
    /**
     * Label lists filled in setFatcaStaticSpinners. setAddress and setWealthSource read them, so
     * those must run after it.
     */
    private lateinit var wealthScore:Array<String>
    private lateinit var addressType: Array<String>
    /**
     * Codes index-aligned with items: the label at items[n] maps to occupationCode[n].
     */
    private lateinit var occupationCode: Array<String>
    /**
     * Occupation labels for et_occupation_spinner. Their order must match Utils.occupation_code,
     * because a pick is mapped to its code by index.
     */
    private val items = listOf(
        "Business", "Services",
        "Professional", "Agriculture",
        "Retired", "Housewife",
        "Student", "Others"
    )
    private var mRvAdapter: FatcaHolderAdapter? = null
    private var mFatcaHolderList = ArrayList<FatcaHoldersModel>()
    //MFU Data Collection Fatca
    /**
     * Collects one FATCA JSON object per holder. The step-5 submit call sends the whole array.
     * onAddJh1Holder puts each holder's entry at that holder's index, so adding a holder again replaces it.
     */
    private var fatcaArrayForMfu: JSONArray = JSONArray()
    /**
     * Tax rows of countryCode, taxPayerIdNo and idDocType for the holder being added.
     * proceedInvestorWithCountry gives it a new array at the start of each call. createFatcaJson
     * attaches it only when mTaxReg is "Y".
     */
    private var taxRecordArray: JSONArray = JSONArray()

    /**
     * For any other host, mActivity, mContext and mSession stay null, and onViewCreated then fails
     * on mSession!!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBoardingActivity) {
            mActivity = context
            mContext = context
            // The session supplies exchangeNseBseMfu, stepNo, hostingPath and the fallback person
            // name used throughout this fragment.
            mSession = AppSession.getInstance(mActivity)
            mOnFragmentChangeListener = mActivity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_fatca, container, false)

    }

    /**
     * Maps the checked PEP button to mPep by its child index in rg_choose_pep, and swaps the
     * button text colours between colorWhite and colorGrey_500. The mapping depends on the
     * exchange. An index with no branch, such as 2 for exchange "1" where rb_relative is hidden,
     * leaves mPep unchanged.
     */
    private val onCheckedChangeListener = object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, i: Int) {
                // Skipped once the fragment is detached, because the body needs requireActivity().
                if (activity != null) {
                    // Exchange "1" has two choices. getDataFromBundle hides rb_relative for it,
                    // and its branches do not recolour that button.
                    if (mSession!!.exchangeNseBseMfu == "1") {
                        val radioButton: RadioGroup = view!!.findViewById(R.id.rg_choose_pep)
                        // indexOfChild gives -1 when the found view is not a direct child of
                        // rg_choose_pep. No branch matches then and mPep keeps its value.
                        val pepResponse: Int =
                            radioButton.indexOfChild(requireActivity().findViewById(i))
                        when (pepResponse) {
                            0 -> {
                                mPep = "N"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )

                            }

                            1 -> {
                                mPep = "Y"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )

                            }
                        }
                    } else if (mSession!!.exchangeNseBseMfu == "2"){


                        // Exchange "2" adds a third position, rb_relative, coded "R", so all three
                        // buttons are recoloured in each branch.
                        val radioButton: RadioGroup = view!!.findViewById(R.id.rg_choose_pep)
                        val pepResponse: Int =
                            radioButton.indexOfChild(requireActivity().findViewById(i))
                        when (pepResponse) {
                            0 -> {
                                mPep = "N"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )

                            }

                            1 -> {
                                mPep = "Y"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )

                            }

                            2 -> {
                                mPep = "R"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )

                            }
                        }

                    }else if (mSession?.exchangeNseBseMfu == "3"){

                        // Exchange "3" uses the codes "NA", "PEP" and "RPEP" for the same three
                        // positions, matching the "NA" default set in getDataFromBundle.
                        val radioButton: RadioGroup = view!!.findViewById(R.id.rg_choose_pep)
                        val pepResponse: Int =
                            radioButton.indexOfChild(requireActivity().findViewById(i))
                        when (pepResponse) {
                            0 -> {
                                mPep = "NA"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )

                            }

                            1 -> {
                                mPep = "PEP"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )

                            }

                            2 -> {
                                mPep = "RPEP"
                                view!!.findViewById<RadioButton>(R.id.rb_no).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_yes).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorGrey_500
                                    )
                                )
                                view!!.findViewById<RadioButton>(R.id.rb_relative).setTextColor(
                                    ContextCompat.getColor(
                                        requireActivity(), R.color.colorWhite
                                    )
                                )

                            }
                        }

                    }





                }
            }

        }

    /**
     * Maps rg_choose_tax to mTaxReg. Child 0 gives "Y" and shows group_tax with its country rows.
     * Child 1 gives "N" and hides them. Any other index changes nothing.
     */
    private val onCheckedChangeTaxListener = object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, i: Int) {
            if (activity != null) {
                val radioButton: RadioGroup = view!!.findViewById(R.id.rg_choose_tax)
                val taxResponse: Int =
                    radioButton.indexOfChild(requireActivity().findViewById(i))
                when (taxResponse) {
                    0 -> {
                        mTaxReg = "Y"
                        view!!.findViewById<RadioButton>(R.id.rb_no_tax).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorGrey_500
                            )
                        )
                        view!!.findViewById<RadioButton>(R.id.rb_yes_tax).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorWhite
                            )
                        )

                        view!!.findViewById<Group>(R.id.group_tax).visibility = View.VISIBLE
                        // Slides group_tax up into place from a distance equal to the fragment
                        // view's height, over 500 ms. fillAfter keeps the final position once the
                        // animation ends.
                        val animation = TranslateAnimation(
                            0f, 0f,
                            requireView().height.toFloat(),
                            0.toFloat()
                        )
                        animation.duration = 500
                        animation.fillAfter = true
                        view!!.findViewById<Group>(R.id.group_tax).startAnimation(animation)

                    }

                    1 -> {
                        mTaxReg = "N"
                        view!!.findViewById<RadioButton>(R.id.rb_no_tax).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorWhite
                            )
                        )
                        view!!.findViewById<RadioButton>(R.id.rb_yes_tax).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.colorGrey_500
                            )
                        )

                        // The group is hidden before the slide-out starts. The animation moves it
                        // down by the group's own height.
                        view!!.findViewById<Group>(R.id.group_tax).visibility = View.GONE
                        val animation = TranslateAnimation(
                            0f, 0f,
                            0.toFloat(),
                            view!!.findViewById<Group>(R.id.group_tax).height.toFloat()
                        )
                        animation.duration = 500
                        animation.fillAfter = true
                        view!!.findViewById<Group>(R.id.group_tax).startAnimation(animation)

                    }
                }
            }

        }

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first. It parses mJsonObject and sets mIInId, mDomainName and the PEP default
        // that later calls and both requests use. For exchange "3" it also starts the temp-data
        // request.
        getDataFromBundle()

        // Fills the addressType and wealthScore arrays that setAddress and setWealthSource read
        // next. Swapping this order would throw on the uninitialised lateinit arrays.
        setFatcaStaticSpinners()
        setAddress()
        setWealthSource()
        // Runs after getDataFromBundle so the URL includes mDomainName. Next and Back stay
        // disabled until its response or error listener enables them again.
        callCountryMasterApi()
        // Exchange "1" hides the occupation and wealth-source groups, and "2" and "3" show them.
        // callSubmitNseApi, used for "1", takes neither code.
        if (mSession!!.exchangeNseBseMfu == "1") {
            requireView().findViewById<Group>(R.id.grp_occupation).visibility = View.GONE
            requireView().findViewById<Group>(R.id.group_wsc).visibility = View.GONE
        } else if (mSession!!.exchangeNseBseMfu == "2") {
            requireView().findViewById<Group>(R.id.grp_occupation).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.group_wsc).visibility = View.VISIBLE
        } else if (mSession?.exchangeNseBseMfu == "3") {
            requireView().findViewById<Group>(R.id.grp_occupation).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.group_wsc).visibility = View.VISIBLE
        }

        setIdType1()
        setIdType2()
        setIdType3()
        setListeners()
        setInComeSlab()

        // stepNo 4 opens the form for editing. Any other step shows it read-only with the edit
        // icon, and tapping that icon sets stepNo to 4.
        if (mSession?.stepNo == 4) {
            enableUi()
            requireView().findViewById<ImageView>(R.id.iv_fatca_form_edit).visibility = View.GONE
        } else {
            disableUi()
            requireView().findViewById<ImageView>(R.id.iv_fatca_form_edit).visibility = View.VISIBLE
        }
    }

    private fun getDataFromBundle() {
        mBundle = arguments
        mJsonObject = JSONObject(mBundle?.getString("result"))
        mDomainName = mBundle?.getString("domain_name").toString()
        // Name order: "name" if it is non-empty and not the text "null", else "investorName" under
        // the same test, else the session's person name. Example:
        // {"name":"null","investorName":"X"} gives "X".
        mInvestorName =
            if (!TextUtils.isEmpty(mJsonObject.optString("name")) && !mJsonObject.optString("name").equals("null")) {
                mJsonObject.optString("name")
            } else if (!TextUtils.isEmpty(mJsonObject.optString("investorName")) && !mJsonObject.optString(
                    "investorName",
                ).equals("null")
            ) {
                mJsonObject.optString("investorName")
            } else {
                mSession?.getPersonName().toString()
            }


        mJsonObject.optString("investorName")

        mStepNoToProceed = mJsonObject.optInt("stepNo")
        // Each exchange picks its id key, whether the holder list and rb_relative are shown, and
        // the PEP default. Any other value sets none of these and leaves mIInId empty.
        when (mSession!!.exchangeNseBseMfu) {
            "1" -> {
                requireView().findViewById<LinearLayout>(R.id.ll_holders).visibility = View.GONE
                mIInId = mBundle?.getString("iinid").toString()
                requireView().findViewById<RadioButton>(R.id.rb_relative).visibility = View.GONE
                mPep = "N"
            }

            "2" -> {
                requireView().findViewById<LinearLayout>(R.id.ll_holders).visibility = View.GONE
                mIInId = mJsonObject.optString("bseid")
                mIInId =
                    if (mJsonObject.has("bseid")) {
                        mJsonObject.optString("bseid")
                    } else {
                        mBundle
                            ?.getString("iinid")
                            .toString()
                    }
                requireView().findViewById<RadioButton>(R.id.rb_relative).visibility = View.VISIBLE
                mPep = "N"
            }

            "3" -> {
                mPep = "NA"
                mIInId =
                    if (mJsonObject.has("canid")) {
                        mJsonObject.optString("canid")
                    } else {
                        mBundle
                            ?.getString("iinid")
                            .toString()
                    }
                // Only exchange "3" loads the saved holder names and PANs. The joint-holder flow
                // in onAddJh1Holder depends entirely on that response.
                callMfuTempDataApi(mIInId)
                requireView().findViewById<LinearLayout>(R.id.ll_holders).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rb_relative).visibility = View.VISIBLE
            }
        }
        mBankScreenMsg = mBundle?.getString("messageFromBankScree").toString()

        // Set before setOccupationList, so its listener can map a pick to a code.
        occupationCode = Utils.occupation_code

        setOccupationList()
    }

    /**
     * Binds the occupation labels and maps each pick back to a code. setFatcaStaticSpinners later
     * replaces this adapter with one over the same items. The listener set here stays, because
     * only the adapter is swapped.
     */
    private fun setOccupationList() {
        val adapter = mContext?.let { ArrayAdapter(it, R.layout.spinner_textview, items) }
        adapter?.setDropDownViewResource(R.layout.spinner_textview)
        requireView().findViewById<Spinner>(R.id.et_occupation_spinner).adapter = adapter
        requireView().findViewById<Spinner>(R.id.et_occupation_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long,
                ) {
                    // The selected label is read back from the spinner. The cast below needs the
                    // spinner's first child, built from spinner_textview, to be a TextView.
                    val occupationSelectedValue =
                        requireView().findViewById<Spinner>(R.id.et_occupation_spinner).selectedItem.toString()
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)

                    // Linear search for the label. Example: "Retired" is items[4], so the code
                    // becomes occupationCode[4]. With no match the previous code stays.
                    var n = 0
                    while (n < items.size) {
                        if (items[n] == occupationSelectedValue) {
                            mOccupationSelectedCode = occupationCode[n]
                            break
                        }
                        n++
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Builds one holder's entry. Only name, pan and birthCity come from the arguments. Every other
     * field reads the fragment's current selections, so the shared pickers and radios must hold
     * that holder's values at call time. With mTaxReg not "Y", the taxRecords key is left out
     * entirely.
     */
    private fun createFatcaJson(
        fatcaJsonArray: JSONArray?,
        name: String?,
        pan: String?,
        cityOfBirth: String?,
    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        `object`.put("netDate", mSelectedInComeSlab)
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        `object`.put("taxResidenceFlag", mTaxReg)

        if (mTaxReg.equals("Y", ignoreCase = true)) {
            `object`.put("taxRecords", fatcaJsonArray)
        }
        return `object`
    }

    /**
     * Builds the same keys from the same sources as createFatcaJson. onAddJh1Holder uses it for
     * the entry at index 1.
     */
    private fun createFatcaJson1(
        fatcaJsonArray: JSONArray?,
        name: String?,
        pan: String?,
        cityOfBirth: String?,
    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        `object`.put("netDate", mSelectedInComeSlab)
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        `object`.put("taxResidenceFlag", mTaxReg)

        if (mTaxReg.equals("Y", ignoreCase = true)) {
            `object`.put("taxRecords", fatcaJsonArray)
        }
        return `object`
    }

    /**
     * Same keys again. onAddJh1Holder uses it for the entry at index 2.
     */
    private fun createFatcaJson2(
        fatcaJsonArray: JSONArray?,
        name: String?,
        pan: String?,
        cityOfBirth: String?,
    ): JSONObject {
        val `object` = JSONObject()
        `object`.put("KRAAddressType", addressTypeCode)
        `object`.put("birthCountry", birthCountrySpinnerCode)
        `object`.put("name", name)
        `object`.put("pan", pan)
        `object`.put("birthCity", cityOfBirth)
        `object`.put("sourceOfWealth", mWealthSelectedCode)
        `object`.put("grossIncome", mSelectedInComeSlab)
        `object`.put("pep", mPep)
        `object`.put("occupation", mOccupationSelectedCode)
        `object`.put("netDate", mSelectedInComeSlab)
        `object`.put("citizenship", birthCountrySpinnerCode)
        `object`.put("nationality", birthCountrySpinnerCode)
        `object`.put("taxResidenceFlag", mTaxReg)

        if (mTaxReg.equals("Y", ignoreCase = true)) {
            `object`.put("taxRecords", fatcaJsonArray)
        }
        return `object`
    }


    /**
     * Validates the place of birth and the country, TIN and document fields, then
     * stores the filled tax-residency entries as tax records.
     */
    private fun proceedInvestorWithCountry(isInvOnly: Boolean, isJh1Only: Boolean, isJh2Only: Boolean) {
        taxRecordArray = JSONArray() // each holder's entry carries only the rows typed for it
        // The place of birth is checked first. When it is empty, only its error shows and none of
        // the rows are checked.
        val cityOfBirth = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
        if (cityOfBirth.text.toString() == "") {
            onPlaceOfBirthValidate()
        } else {
            // Only the first failing check is reported on each call. Nothing is stored until every
            // check passes, and a call that reports an error adds no entry.
            if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1)).text.toString() == "") {
                onCountry1Validate()
            } else if ((requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString() == "") {
                onTin1Validate()
            } else if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)).text.toString() == "") {
                onDoc1Validate()
            } else if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isNotEmpty() && ((requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString() == "")) {
                onTin2Validate()
            } else if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isNotEmpty() && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString() == "")) {
                onDoc2Validate()
            } else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString().isNotEmpty() || (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString().isNotEmpty()) && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString() == "")) {
                onCountry2Validate()
            } else if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isNotEmpty() && ((requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString() == "")) {
                onTin3Validate()
            } else if ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isNotEmpty() && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString() == "")) {
                onDoc3Validate()
            } else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString().isNotEmpty() || (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString().isNotEmpty()) && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString() == "")) {
                onCountry3Validate()
            }
//                Country 1 Only
            else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString().isEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString().isEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString().isEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString().isEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isEmpty())
            ) {

                // After the checks above, row 1 is fully filled and rows 2 and 3 are each either
                // fully empty or fully filled, so exactly one of the four branches here runs. This
                // one is row 1 alone, giving a single tax row.
                val cFatcaOwnerInfo = JSONObject()
                cFatcaOwnerInfo.put("countryCode", mCountryCode1)
                cFatcaOwnerInfo.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString())
                cFatcaOwnerInfo.put("idDocType", mIdTypeCode1)
                taxRecordArray.put(cFatcaOwnerInfo)

                // isInvOnly appends the investor's entry at the end of the array. The joint-holder
                // flags hand over to onAddJh1Holder, which reads the tax rows just built and picks
                // the holder by mClickCount.
                if (isInvOnly){
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)).text.toString()))
                }else if (isJh1Only){
                    onAddJh1Holder()
                }else if (isJh2Only){
                    onAddJh1Holder()
                }

            }
//                 Country 1 and 2
            else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString().isEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString().isEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isEmpty())
            ) {

                // Rows 1 and 2 give two tax rows in on-screen order.
                val cFatcaOwnerInfo1 = JSONObject()
                cFatcaOwnerInfo1.put("countryCode", mCountryCode1)
                cFatcaOwnerInfo1.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString())
                cFatcaOwnerInfo1.put("idDocType", mIdTypeCode1)
                taxRecordArray.put(cFatcaOwnerInfo1)

                val cFatcaOwnerInfo2 = JSONObject()
                cFatcaOwnerInfo2.put("countryCode", mCountryCode2)
                cFatcaOwnerInfo2.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString())
                cFatcaOwnerInfo2.put("idDocType", mIdTypeCode2)
                taxRecordArray.put(cFatcaOwnerInfo2)

                if (isInvOnly){
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)).text.toString()))
                }else if (isJh1Only){
                    onAddJh1Holder()
                }else if (isJh2Only){
                    onAddJh1Holder()
                }
            }
//                 Country 1 and 3
            else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString().isEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString().isEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isNotEmpty())
            ) {

                // Row 2 is empty and row 3 filled. Row 3's values become the second tax row, so
                // the array has no gap.
                val cFatcaOwnerInfo1 = JSONObject()
                cFatcaOwnerInfo1.put("countryCode", mCountryCode1)
                cFatcaOwnerInfo1.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString())
                cFatcaOwnerInfo1.put("idDocType", mIdTypeCode1)
                taxRecordArray.put(cFatcaOwnerInfo1)

                val cFatcaOwnerInfo2 = JSONObject()
                cFatcaOwnerInfo2.put("countryCode", mCountryCode3)
                cFatcaOwnerInfo2.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString())
                cFatcaOwnerInfo2.put("idDocType", mIdTypeCode3)
                taxRecordArray.put(cFatcaOwnerInfo2)

                if (isInvOnly){
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)).text.toString()))
                }else if (isJh1Only){
                    onAddJh1Holder()
                }else if (isJh2Only){
                    onAddJh1Holder()
                }

            }
//                 Country 1 and 2 and 3
            else if (((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2)).text.toString().isNotEmpty())
                && ((requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)).text.toString().isNotEmpty() && (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString().isNotEmpty() && (requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3)).text.toString().isNotEmpty())
            ) {

                // All three rows filled gives three tax rows in on-screen order.
                val cFatcaOwnerInfo1 = JSONObject()
                cFatcaOwnerInfo1.put("countryCode", mCountryCode1)
                cFatcaOwnerInfo1.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_1)).text.toString())
                cFatcaOwnerInfo1.put("idDocType", mIdTypeCode1)
                taxRecordArray.put(cFatcaOwnerInfo1)

                val cFatcaOwnerInfo2 = JSONObject()
                cFatcaOwnerInfo2.put("countryCode", mCountryCode2)
                cFatcaOwnerInfo2.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_2)).text.toString())
                cFatcaOwnerInfo2.put("idDocType", mIdTypeCode2)
                taxRecordArray.put(cFatcaOwnerInfo2)

                val cFatcaOwnerInfo3 = JSONObject()
                cFatcaOwnerInfo3.put("countryCode", mCountryCode3)
                cFatcaOwnerInfo3.put("taxPayerIdNo", (requireView().findViewById<CustomEditText>(R.id.et_tin_3)).text.toString())
                cFatcaOwnerInfo3.put("idDocType", mIdTypeCode3)
                taxRecordArray.put(cFatcaOwnerInfo3)

                if (isInvOnly){
                    fatcaArrayForMfu.put(createFatcaJson(taxRecordArray, mNameJh1, mPanJh1, (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)).text.toString()))
                }else if (isJh1Only){
                    onAddJh1Holder()
                }else if (isJh2Only){
                    onAddJh1Holder()
                }

            }
        }
    }

    /**
     * Used when mTaxReg is not "Y", and only the place of birth is required. taxRecordArray is
     * passed on, but createFatcaJson leaves it out because mTaxReg is not "Y".
     */
    private fun proceedInvestorWithoutCountry(
        isInvOnly: Boolean, isJh1Only: Boolean,
        isJh2Only: Boolean
    ) {
        if (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString().isNotEmpty()) {
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.GONE
            if (isInvOnly) {
                fatcaArrayForMfu.put(
                    createFatcaJson(
                        taxRecordArray,
                        mNameJh1,
                        mPanJh1,
                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                    )
                )
            } else if (isJh1Only) {
                onAddJh1Holder()
            } else if (isJh2Only) {
                onAddJh1Holder()
            }
        } else {
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.VISIBLE
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).text =
                getString(R.string.error_place_of_birth)
        }
    }

    /**
     * Adds the investor's entry by the with-country path when mTaxReg is "Y" (case-insensitive),
     * else by the place-of-birth-only path.
     */
    private fun proceedWithInvestorDataOnly() {
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(true, false, false)
        } else {
            proceedInvestorWithoutCountry(true, false, false)
        }
    }

    /**
     * Both joint-holder variants end in onAddJh1Holder, so mClickCount chooses the holder written,
     * not which of these two is called.
     */
    private fun proceedWithJointHolder1Data(isPanJh1Available: Boolean) {
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(false, true, false)
        } else {
            proceedInvestorWithoutCountry(false, true, false)
        }
    }

    /**
     * Same split on mTaxReg as proceedWithJointHolder1Data, passing the isJh2Only flag instead.
     */
    private fun proceedWithJointHolder2Data(isPanJh2Available: Boolean) {
        if (mTaxReg.equals("Y", true)) {
            proceedInvestorWithCountry(false, false, true)
        } else {
            proceedInvestorWithoutCountry(false, false, true)
        }
    }


    /**
     * Wires every button, icon and radio group. Called once from onViewCreated, after the pickers
     * are set up.
     */
    private fun setListeners() {

        /*Button Next click*/
        requireView().findViewById<CustomButton>(R.id.btn_next_fatca)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Exchange "3" in edit mode is handled here and always returns. Exchanges "1"
                    // and "2" in edit mode, and every exchange when stepNo is not 4, fall through
                    // to the block below.
                    if (mSession?.stepNo == 4
                        && (mSession!!.exchangeNseBseMfu != "1" && mSession!!.exchangeNseBseMfu != "2")
                    ) {
                        // Only exchange "3" submits here; any other exchange does nothing
                        if (mSession!!.exchangeNseBseMfu == "3") {
                            if (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()
                                    .isNotEmpty()
                            ) {
                                // The investor's record (with its tax rows) is added only while
                                // the array is still empty. Repeated Next taps then add no
                                // duplicate, and records already put there by the add-holder
                                // buttons stay as they are. Whatever the array holds is submitted
                                // whole as step 5; nothing is sent while a check fails.
                                if (fatcaArrayForMfu.length() == 0) {
                                    proceedWithInvestorDataOnly()
                                }

                                if (fatcaArrayForMfu.length() > 0) mActivity?.callSubmitCanApi(5, mIInId, fatcaArrayForMfu)

                            } else {
                                // An empty place of birth blocks the submit even when holder
                                // entries were already collected.
                                requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility =
                                    View.VISIBLE
                                requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).text =
                                    getString(R.string.error_place_of_birth)
                            }
                        }

                        return
                    }

                    // Outside edit mode the tap only shows a DONE toast. In edit mode, mTaxReg
                    // decides whether the country rows are checked and sent.
                    if (mSession != null && mSession?.stepNo == 4) {
                        if (mTaxReg.equals("Y", true)) {
                            proceedWithOtherCounty()
                        } else {
                            proceedWithOutOtherCountry()
                        }
                    } else {
                        Toast.makeText(mContext, "DONE", Toast.LENGTH_LONG).show()
                    }
                }
            })

        /*Button Back click*/
        requireView().findViewById<CustomButton>(R.id.btn_prev_fatca)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The match is case-sensitive. A missing "cameFrom" value compares as unequal
                    // and leads to step 3.
                    if (mBundle?.getString("cameFrom").equals("profile", false)) {
                        if (mActivity != null) {
                            mActivity?.onBackPressed()
                        }
                    } else {
                        if (mOnFragmentChangeListener != null) {
                            // Returns to step 3, handing back the same bundle this step received.
                            mOnFragmentChangeListener?.replaceFragments(3, mBundle)
                        }
                    }
                }
            })

        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // With neither mPanJh2 nor mPanJh3 present (non-empty and not "null"), the tap
                    // adds only the investor's entry, appending it to fatcaArrayForMfu.
                    if (mPanJh2.isNotEmpty() && mPanJh2 != "null" || mPanJh3.isNotEmpty() && mPanJh3 != "null") {
                        if (mPanJh2.isEmpty() && mPanJh2 == "null" || mPanJh3.isNotEmpty() && mPanJh3 != "null") {
                            proceedWithJointHolder2Data(true)
                        } else {
                            proceedWithJointHolder1Data(true)
                        }

                    } else {
                        proceedWithInvestorDataOnly()
                    }
                }
            })

        requireView().findViewById<CustomButton>(R.id.btn_add_jh2_fatca)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Same choice between holder and investor paths as the first add button. This
                    // one also saves the place of birth and clears the field around the call.
                    if (mPanJh2.isNotEmpty() && mPanJh2 != "null" || mPanJh3.isNotEmpty() && mPanJh3 != "null") {
                        if (mPanJh2.isEmpty() && mPanJh2 == "null" || mPanJh3.isNotEmpty() && mPanJh3 != "null") {
                            proceedWithJointHolder2Data(true)
                        } else {
                            proceedWithJointHolder1Data(true)
                            mbirthCountry1 =
                                requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()
                            mbirthCountry2 =
                                requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()
                            requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
                                .setText("")
                        }
                    } else {
                        // The place of birth is saved before the proceed call and cleared only
                        // after it, because that call reads the field.
                        mbirthCountry1 =
                            requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()
                        proceedWithInvestorDataOnly()
                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
                            .setText("")
                    }


                }
            })

        requireView().findViewById<RadioGroup>(R.id.rg_choose_pep)
            .setOnCheckedChangeListener(onCheckedChangeListener)

        requireView().findViewById<RadioGroup>(R.id.rg_choose_tax)
            .setOnCheckedChangeListener(onCheckedChangeTaxListener)

        //Edit FATCA Details
        requireView().findViewById<ImageView>(R.id.iv_fatca_form_edit)
            .setOnClickListener(object : View.OnClickListener {
                // Opens the form for editing and sets stepNo to 4, so Next submits instead of
                // showing the DONE toast.
                override fun onClick(v: View?) {
                    enableUi()
                    if (mSession != null) {
                        mSession?.stepNo = 4
                    }
                }
            })

        // Each pencil icon reopens one holder's entry. It restores that holder's saved place of
        // birth, sets mClickCount to the holder's index, shows the add button in place of Next and
        // sets isEditable. Example: imageView432 sets mClickCount to 1, so the next add rewrites
        // index 1 through createFatcaJson1.
        requireView().findViewById<ImageView>(R.id.imageView431)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
                        .setText(mbirthCountry1)
                    mClickCount = 0
                    requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility =
                        View.VISIBLE
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility =
                        View.GONE
                    isEditable = true
                }
            })

        // Second holder: restores mbirthCountry2 and targets index 1.
        requireView().findViewById<ImageView>(R.id.imageView432)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
                        .setText(mbirthCountry2)
                    mClickCount = 1
                    requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility =
                        View.VISIBLE
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility =
                        View.GONE
                    isEditable = true
                }
            })

        // Third holder: restores mbirthCountry3 and targets index 2.
        requireView().findViewById<ImageView>(R.id.imageView433)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)
                        .setText(mbirthCountry3)
                    mClickCount = 2
                    requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility =
                        View.VISIBLE
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility =
                        View.GONE
                    isEditable = true
                }
            })

    }

    // Adds the FATCA details of the holders one click at a time; mClickCount tracks which holder is next.
    private fun onAddJh1Holder(){
        // Two layouts are handled. In the first there are exactly two holders, and the second
        // joint holder's PAN and name are empty strings. In the second there are three holders
        // with every PAN and name present. Any other mix, for example a joint-holder PAN without a
        // name, matches neither case and this call changes nothing.
        when {
            mPanJh2.isNotEmpty() && mPanJh2 != "null" && mNameJh2.isNotEmpty() && mNameJh2 != "null" && mPanJh3.isEmpty() && mPanJh3 != "null" && mNameJh3.isEmpty() && mNameJh3 != "null" -> {
                when (mClickCount) {
                    0 -> {
                        // The investor's entry always goes to index 0, built with mNameJh1 and
                        // mPanJh1, and its card and pencil icon become visible.
                        fatcaArrayForMfu.put(0, createFatcaJson(taxRecordArray,mNameJh1,mPanJh1,requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()))
                        requireView().findViewById<CardView>(R.id.cv_fatca_holder_1).visibility = View.VISIBLE
                        requireView().findViewById<CardView>(R.id.cv_fatca_holder_2).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imageView431).visibility = View.VISIBLE

                        // The place of birth is saved for the pencil icon before the field is
                        // cleared for the next holder.
                        mbirthCountry1 = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")
                        mClickCount++

                        if(isEditable) {
                            // After a pencil-icon edit one write is enough. Next comes back,
                            // mClickCount returns to 0, and the field shows the second holder's
                            // saved place of birth.
                            requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.GONE
                            requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.VISIBLE

                            requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText(mbirthCountry2)
                            mClickCount = 0

                            mActivity?.let {
                                UtilityKotlin.onSnackSuccess(
                                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_2),
                                    "FATCA detail modified added successfully",
                                    it
                                )
                            }
                        }
                        else{
                            // On the first pass the add button stays and Next stays hidden, so the
                            // user must add the next holder before submitting.
                            requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.VISIBLE
                            requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.GONE

                            requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")

                            mActivity?.let { UtilityKotlin.onSnackSuccess(requireView().findViewById<CardView>(R.id.cv_fatca_holder_2), "Fatca detail added successfully", it) }
                        }
                    }
                    // Second and last holder in the two-holder layout. It writes index 1, resets
                    // mClickCount to 0 and swaps the add button for Next, so the array is ready to
                    // submit.
                    1 -> {
                        fatcaArrayForMfu.put(1, createFatcaJson1(taxRecordArray,mNameJh2,mPanJh2,requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()))
                        requireView().findViewById<CardView>(R.id.cv_fatca_holder_1).visibility = View.VISIBLE
                        requireView().findViewById<CardView>(R.id.cv_fatca_holder_2).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imageView431).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.imageView432).visibility = View.VISIBLE

                        mbirthCountry2 = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                        mClickCount = 0
                        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.GONE
                        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.VISIBLE

                        mActivity?.let { UtilityKotlin.onSnackSuccess(requireView().findViewById<CardView>(R.id.cv_fatca_holder_2),"FATCA detail added successfully",it) }
                    }
                }
            }
            // Three holders: taps with mClickCount 0, 1 and 2 fill indexes 0, 1 and 2, and only
            // the third brings Next back. Example: after three taps the array holds three entries.
            // Next then finds it non-empty and submits it without adding the investor again.
            mPanJh2.isNotEmpty() && mPanJh2 != "null" && mNameJh2.isNotEmpty() && mNameJh2 != "null" && mPanJh3.isNotEmpty() && mPanJh3 != "null" && mNameJh3.isNotEmpty() && mNameJh3 != "null" -> {
                if(mClickCount==0){
                    fatcaArrayForMfu.put(0, createFatcaJson(taxRecordArray,mNameJh1,mPanJh1,requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()))
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_1).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_2).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView431).visibility = View.VISIBLE

                    mbirthCountry1 = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                    requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")
                    mClickCount++

                    if(isEditable) {
                        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.GONE
                        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.VISIBLE

                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText(mbirthCountry3)
                        mClickCount = 0

                        mActivity?.let {
                            UtilityKotlin.onSnackSuccess(
                                requireView().findViewById<CardView>(R.id.cv_fatca_holder_2),
                                "FATCA detail modified added successfully",
                                it
                            )
                        }
                    }
                    else{
                        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.VISIBLE
                        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.GONE

                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")

                        mActivity?.let { UtilityKotlin.onSnackSuccess(requireView().findViewById<CardView>(R.id.cv_fatca_holder_2), "Fatca detail added successfully", it) }
                    }
                }
                else if(mClickCount==1){
                    // Writing index 1 also reveals the third holder's card, ready for the next
                    // tap.
                    fatcaArrayForMfu.put(1, createFatcaJson1(taxRecordArray,mNameJh2,mPanJh2,requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()))
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_1).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_2).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_3).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView431).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView432).visibility = View.VISIBLE

                    mbirthCountry2 = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                    requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")
                    mClickCount++

                    if(isEditable) {
                        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.GONE
                        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.VISIBLE

                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText(mbirthCountry3)
                        mClickCount = 0

                        mActivity?.let {
                            UtilityKotlin.onSnackSuccess(
                                requireView().findViewById<CardView>(R.id.cv_fatca_holder_2),
                                "FATCA detail modified added successfully",
                                it
                            )
                        }
                    }
                    else{
                        requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.VISIBLE
                        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.GONE

                        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).setText("")

                        mActivity?.let { UtilityKotlin.onSnackSuccess(requireView().findViewById<CardView>(R.id.cv_fatca_holder_2), "Fatca detail added successfully", it) }
                    }
                }
                else if(mClickCount==2){
                    // Last holder: index 2 is written and all three pencil icons are shown.
                    // mClickCount returns to 0 and the add button is hidden, so further writes
                    // only come through a pencil icon, which sets the index again.
                    fatcaArrayForMfu.put(2, createFatcaJson2(taxRecordArray,mNameJh3,mPanJh3,requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()))
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_1).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_2).visibility = View.VISIBLE
                    requireView().findViewById<CardView>(R.id.cv_fatca_holder_3).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView431).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView432).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.imageView433).visibility = View.VISIBLE

                    mbirthCountry3 = requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString()

                    requireView().findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility = View.GONE
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).visibility = View.VISIBLE

                    mClickCount = 0

                    mActivity?.let { UtilityKotlin.onSnackSuccess(requireView().findViewById<CardView>(R.id.cv_fatca_holder_2),"FATCA detail added successfully",it) }
                }
            }
        }
    }

    /**
     * Loads the label arrays and sets adapters on the address, wealth-source and occupation
     * spinners. setAddress and setWealthSource then replace the first two. This replaces the one
     * setOccupationList set, each time with the same labels.
     */
    private fun setFatcaStaticSpinners() {
        addressType = resources.getStringArray(R.array.address_type)
        wealthScore = resources.getStringArray(R.array.wealth_score)
        placeOfBirth = Utils.place_of_birth
        placeOfBirthCode = Utils.place_of_birth_code

        Log.e("SIZE:", placeOfBirth.size.toString())
        Log.e("SIZE CODE:", placeOfBirthCode.size.toString())

        // With no context the adapter is null and the spinner is left without items.
        var adapterAddressType = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview,
                addressType
            )
        }
        adapterAddressType?.setDropDownViewResource(R.layout.spinner_textview)
        view!!.findViewById<Spinner>(R.id.et_address_spinner).adapter = adapterAddressType

        var adapterWealthSource = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview,
                wealthScore
            )
        }
        adapterWealthSource?.setDropDownViewResource(R.layout.spinner_textview)
        view!!.findViewById<Spinner>(R.id.et_wealth_source_spinner).adapter = adapterWealthSource

        var adapterOccupation = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview,
                items
            )
        }
        adapterOccupation?.setDropDownViewResource(R.layout.spinner_textview)
        view!!.findViewById<Spinner>(R.id.et_occupation_spinner).adapter = adapterOccupation
    }

    /**
     * Chooses the label and code lists by exchange and records the code at the picked position.
     * Each label array must be index-aligned with its code array. Example: picking position 2
     * under exchange "1" or "3" stores mIncomeSlabCodeNSEArray[2].
     */
    private fun setInComeSlab() {

        var adapterInComeSlab: ArrayAdapter<String>? = null

        // NSE and MFU ("1" / "3") use the NSE income slab lists
        if (mSession!!.exchangeNseBseMfu == "1" || mSession!!.exchangeNseBseMfu == "3") {
            adapterInComeSlab = mContext?.let {
                ArrayAdapter(
                    it,
                    R.layout.spinner_textview,
                    UtilityKotlin.mIncomeSlabNSEArray
                )
            }

            adapterInComeSlab?.setDropDownViewResource(R.layout.spinner_textview)
            view!!.findViewById<Spinner>(R.id.spIncomeSlab).adapter = adapterInComeSlab

            view!!.findViewById<Spinner>(R.id.spIncomeSlab).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        // The position indexes the code array directly, so the code array must be
                        // at least as long as the label array shown.
                        mSelectedInComeSlab =
                            UtilityKotlin.mIncomeSlabCodeNSEArray[position]
                        (parent?.getChildAt(0) as TextView)
                            .setBackgroundResource(R.drawable.spinner_selected_item)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                }
        } else {
            // Exchange "2" and any other code use the general label and code lists.
            adapterInComeSlab = mContext?.let {
                ArrayAdapter(
                    it,
                    R.layout.spinner_textview,
                    UtilityKotlin.mIncomeSlabArray
                )
            }
            adapterInComeSlab?.setDropDownViewResource(R.layout.spinner_textview)
            view!!.findViewById<Spinner>(R.id.spIncomeSlab).adapter = adapterInComeSlab

            view!!.findViewById<Spinner>(R.id.spIncomeSlab).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        mSelectedInComeSlab = UtilityKotlin.mIncomeSlabCodeArray[position]
                        (parent?.getChildAt(0) as TextView)
                            .setBackgroundResource(R.drawable.spinner_selected_item)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                }
        }

    }

    /**
     * Replaces the address adapter and maps the chosen label to addressTypeCode by exact,
     * case-insensitive text. A label that matches no case keeps the previous code, which starts as
     * "1". Renaming a label in the resource array therefore needs a matching change here.
     */
    private fun setAddress() {
        var adapterAddress = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview,
                addressType
            )
        }
        adapterAddress?.setDropDownViewResource(R.layout.spinner_textview)
        view!!.findViewById<Spinner>(R.id.et_address_spinner).adapter = adapterAddress
        view!!.findViewById<Spinner>(R.id.et_address_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    val selectedItem =
                        this@Step5FatcaFragment.view!!.findViewById<Spinner>(R.id.et_address_spinner)
                            .selectedItem.toString()
                    (parent?.getChildAt(0) as TextView)
                        .setBackgroundResource(R.drawable.spinner_selected_item)

                    // Example: "business" matches "Business" and gives "3", and "Residential or
                    // Business" gives "1". The comparison is whole-text, so the order of the cases
                    // does not matter.
                    if (selectedItem.equals("Residential or Business", true)) {
                        this@Step5FatcaFragment.addressTypeCode = "1"
                    } else if (selectedItem.equals("Residential", true)) {
                        this@Step5FatcaFragment.addressTypeCode = "2"
                    } else if (selectedItem.equals("Business", true)) {
                        this@Step5FatcaFragment.addressTypeCode = "3"
                    } else if (selectedItem.equals("Registered Office", true)) {
                        this@Step5FatcaFragment.addressTypeCode = "4"
                    } else if (selectedItem.equals("Unspecified", true)) {
                        this@Step5FatcaFragment.addressTypeCode = "5"
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    /**
     * Same pattern as setAddress for the wealth list: labels map by case-insensitive text to codes
     * "01" to "08". An unmatched label keeps the previous code, which starts as "01".
     */
    private fun setWealthSource() {
        var adapterInComeSlab = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.spinner_textview,
                wealthScore
            )
        }
        adapterInComeSlab?.setDropDownViewResource(R.layout.spinner_textview)
        view!!.findViewById<Spinner>(R.id.et_wealth_source_spinner).adapter = adapterInComeSlab
        view!!.findViewById<Spinner>(R.id.et_wealth_source_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    val selectedItem =
                        this@Step5FatcaFragment.view!!.findViewById<Spinner>(R.id.et_wealth_source_spinner)
                            .selectedItem.toString()
                    (parent?.getChildAt(0) as TextView)
                        .setBackgroundResource(R.drawable.spinner_selected_item)

                    // Example: "Rental Income" gives "05", and "gift" gives "03".
                    if (selectedItem.equals("Salary", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "01"
                    } else if (selectedItem.equals("Business Income", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "02"
                    } else if (selectedItem.equals("Gift", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "03"
                    } else if (selectedItem.equals("Ancestral Property", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "04"
                    } else if (selectedItem.equals("Rental Income", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "05"
                    } else if (selectedItem.equals("Prize Money", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "06"
                    } else if (selectedItem.equals("Royalty", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "07"
                    } else if (selectedItem.equals("Others", true)) {
                        this@Step5FatcaFragment.mWealthSelectedCode = "08"
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
    }

    // FATCA step of the onboarding flow: loads the country master list into the
    // birth-country spinner and the saved FATCA data of the holders.
    private fun callCountryMasterApi() {
        // Next and Back are disabled until the response or error listener enables them again, so
        // the user cannot submit before the country codes exist.
        requireView().findViewById<ProgressBar>(R.id.pb_cob).visibility = View.VISIBLE
        requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled =
            !requireView().findViewById<ProgressBar>(R.id.pb_cob).isShown
        requireView().findViewById<CustomButton>(R.id.btn_next_fatca).isEnabled = false
        requireView().findViewById<CustomButton>(R.id.btn_prev_fatca).isEnabled = false

        // Each exchange has its own country endpoint. Any code other than "1", "2" or "3" uses the
        // "3" endpoint.
        val url = when (mSession!!.exchangeNseBseMfu) {
            "1" -> "https://$mDomainName" + mSession!!.hostingPath + Config.GET_COUNTRY_MASTER_API
            "2" -> "https://$mDomainName" + mSession!!.hostingPath + Config.BSE_COUNTRY_MASTER_API
            "3" -> "https://$mDomainName" + mSession!!.hostingPath + Config.MFU_COUNTRY_MASTER_API
            else -> "https://$mDomainName" + mSession!!.hostingPath + Config.MFU_COUNTRY_MASTER_API
        }

        // Volley delivers both callbacks on the main thread, so they update views directly.
        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.GET, url,
                { response ->

                    requireView().findViewById<ProgressBar>(R.id.pb_cob).visibility =
                        View.GONE
                    // The controls are enabled again before parsing, so a parse failure still
                    // leaves them usable.
                    requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled =
                        true
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).isEnabled = true
                    requireView().findViewById<CustomButton>(R.id.btn_prev_fatca).isEnabled = true

                    try {
                        val listCountry = ArrayList<String>()
                        var countries: JSONArray? = null
                        // India is put first by hand and every name from the response follows, so
                        // list index i+1 matches mCountryCode[i]. Example: a response of A then B
                        // gives ["India", A, B], and picking B at index 2 reads mCountryCode[1].
                        listCountry.add("India")
                        val jsonObject = JSONObject(response)
                        // Status 0 means success. Any other status shows the server's message and
                        // loads no countries.
                        if (jsonObject.optInt("status") == 0) {
                            val contryJsonObj: JSONObject?
                            when (mSession!!.exchangeNseBseMfu) {
                                "1" -> {
                                    countries = jsonObject.optJSONArray("result")
                                }
                                "2" -> {
                                    // BSE may nest the list under result.data
                                    val result = jsonObject.toString()
                                    if (result.contains("data")) {
                                        // optJSONObject gives null when "result" is not an object,
                                        // and then no list is loaded.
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
                            if (countries != null) {
                                // The arrays are sized to the response, so each index lines up
                                // with the entry it came from.
                                mCountryCode = arrayOfNulls(countries.length())
                                mCountryName = arrayOfNulls(countries.length())

                                for (i in 0 until countries.length()) {
                                    val countryObjJson = countries.getJSONObject(i)
                                    // getString throws JSONException when an entry lacks
                                    // countryCode or countryName. The catch below then skips
                                    // setCountry and the picker setup, so those fields get no
                                    // list.
                                    mCountryCode!![i] = countryObjJson.getString("countryCode")
                                    mCountryName!![i] = countryObjJson.getString("countryName")


                                    val expDate = mCountryName?.get(i)
                                    if (expDate != null) {
                                        listCountry.add(expDate)
                                    }

                                    // If several entries are named India, the code of the last one
                                    // is kept.
                                    if ((mCountryName!!.get(i).equals("India", ignoreCase = true))) {
                                        mIndiaValue =
                                            countries.optJSONObject(i).optString("countryCode")
                                    }

                                    val spinnerArrayAdapter = ArrayAdapter(
                                        mActivity!!,
                                        R.layout.spinner_item, listCountry
                                    )
                                    spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_textview)
                                    requireView().findViewById<Spinner>(R.id.et_country_birth_spinner)
                                        .adapter = spinnerArrayAdapter

                                }
                                // The same list feeds the birth-country spinner and the three
                                // tax-residency pickers, so all four share the same index-to-code
                                // rule.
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
                    // The error path re-enables the controls the same way as the response path.
                    requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled =
                        true
                    requireView().findViewById<CustomButton>(R.id.btn_next_fatca).isEnabled = true
                    requireView().findViewById<CustomButton>(R.id.btn_prev_fatca).isEnabled = true

                    // A server body is shown raw as the toast text, and a NoConnectionError shows
                    // the no-internet text. Any other error without a body, such as a timeout,
                    // shows nothing.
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


        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                // Each attempt may wait up to 50 000 ms before failing.
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            // retry() rethrows, so a failure ends the request and its error listener runs. A 401
            // shows the session-expired dialog first.
            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {

                if (error.networkResponse?.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        activity, getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired")
                }
                throw error
            }
        }
        if (mActivity != null) {
            // No request is sent while mActivity is unset.
            val queue = (mActivity!!.application as AppApplication).requestQueue
            // The shared request queue from AppApplication sends the request, and the callbacks
            // above run when it completes.
            queue.add(stringRequest)
        }
    }

    /**
     * Loads the saved temp data for the given id, fills the holder names, PANs and holder cards,
     * and shows a shimmer placeholder while waiting. It runs alongside the country request, so
     * either response may arrive first.
     */
    private fun callMfuTempDataApi(mCanId: String) {
        requireView().findViewById<CardView>(R.id.cv_shimmer).visibility = View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_fatca).startShimmerAnimation()
        // The id is added to the query string as it is.
        val url =
            "https://$mDomainName" + mSession!!.hostingPath + Config.MFU_TEMP_DATA + "?canid=" + mCanId

        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.GET, url,
                {
                    response ->

                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_fatca).stopShimmerAnimation()
                    // The shimmer stops before parsing, so it ends for any status.
                    requireView().findViewById<CardView>(R.id.cv_shimmer).visibility = View.GONE
                    try {
                        val jsonObject = JSONObject(response)
                        if (jsonObject.optInt("status") == 0) {

                            // These six values drive onAddJh1Holder's choice of layout and the add
                            // buttons' checks. Nothing else in this class changes them afterwards.
                            mFatcaTemJson = jsonObject.optJSONObject("result")
                            mPanJh1 = mFatcaTemJson?.optString("firstHolderPAN").toString()
                            mPanJh2 = mFatcaTemJson?.optString("JH1PANNo").toString()
                            mPanJh3 = mFatcaTemJson?.optString("JH2PANNo").toString()
                            mNameJh1 = mFatcaTemJson?.optString("investorName").toString()
                            mNameJh2 = mFatcaTemJson?.optString("JH1Name").toString()
                            mNameJh3 = mFatcaTemJson?.optString("JH2Name").toString()

                            // The cards show the raw values, so an absent holder's card shows
                            // empty text or the text "null".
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
                                requireView()!!.findViewById<CustomButton>(R.id.btn_add_jh1_fatca).visibility =  View.VISIBLE
                                requireView()!!.findViewById<CustomButton>(R.id.btn_next_fatca).visibility =  View.GONE

                            }

                        } else {
                            // A non-zero status keeps the holder fields at their empty defaults,
                            // so onAddJh1Holder matches neither layout.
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
                // Error reporting matches the country request: a server body as a raw toast,
                // NoConnectionError as the no-internet text.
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

        // This uses the same 50 s timeout and rethrowing retry as the country request.
        stringRequest.retryPolicy = object : RetryPolicy {
            override fun getCurrentTimeout(): Int {
                return 50000
            }

            override fun getCurrentRetryCount(): Int {
                return 50000
            }

            @Throws(VolleyError::class)
            override fun retry(error: VolleyError) {

                if (error.networkResponse?.statusCode == 401) {
                    (requireActivity().application as AppApplication).showCommonDailog(
                        activity, getString(R.string.txt_session_expired),
                        getString(R.string.txt_please_login_again_for_continue), "sessionExpired"
                    )
                }
                throw error
            }
        }

        if (mActivity != null) {

            val requestQueue = (mActivity!!.application as AppApplication).requestQueue
            requestQueue.add(stringRequest)
        }
    }

    /**
     * Binds the birth-country spinner to the shared list and sets birthCountrySpinnerCode on each
     * pick.
     */
    private fun setCountry(countryBirthList: ArrayList<String>?) {
        val birthAdapter = ArrayAdapter(
            mActivity!!,
            R.layout.spinner_textview,
            countryBirthList as List<Any?>
        )
        birthAdapter.setDropDownViewResource(R.layout.spinner_textview)
        requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).adapter = birthAdapter
        requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // List index 0 is always the India entry put first, so the other branch only runs
                // for positions of 1 or more, and position - 1 never drops below 0. Example:
                // position 3 reads mCountryCode[2]. An India entry from the response, at any
                // position, also takes mIndiaValue.
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    (parent?.getChildAt(0) as TextView).setBackgroundResource(R.drawable.spinner_selected_item)
                    // India uses its own value; other countries map to the code list offset by one
                    birthCountrySpinnerCode =
                        if (requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).selectedItem.toString()
                                .equals("India", true)
                        ) {
                            mIndiaValue.toString()
                        } else {
                            mCountryCode[position - 1].toString()
                        }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
    }

    /**
     * Unlocks the shared fields and hides the edit icon. onViewCreated calls it when stepNo is 4,
     * and the edit icon calls it on tap.
     */
    private fun enableUi() {
        requireView().findViewById<Spinner>(R.id.et_address_spinner).isEnabled = true
        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).isEnabled = true
        requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled = true
        requireView().findViewById<RadioButton>(R.id.rb_yes).isEnabled = true
        requireView().findViewById<RadioButton>(R.id.rb_no).isEnabled = true
        requireView().findViewById<RadioButton>(R.id.rb_yes_tax).isEnabled = true
        requireView().findViewById<RadioButton>(R.id.rb_no_tax).isEnabled = true
        requireView().findViewById<Spinner>(R.id.spIncomeSlab).isEnabled = true
        requireView().findViewById<ImageView>(R.id.iv_fatca_form_edit).visibility = View.GONE
        requireView().findViewById<Group>(R.id.group_tax).isEnabled = true
    }

    /**
     * Locks the same controls enableUi unlocks. onViewCreated sets the edit icon's visibility
     * itself.
     */
    private fun disableUi() {
        requireView().findViewById<Spinner>(R.id.et_address_spinner).isEnabled = false
        requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).isEnabled = false
        requireView().findViewById<Spinner>(R.id.et_country_birth_spinner).isEnabled = false
        requireView().findViewById<RadioButton>(R.id.rb_yes).isEnabled = false
        requireView().findViewById<RadioButton>(R.id.rb_no).isEnabled = false
        requireView().findViewById<RadioButton>(R.id.rb_yes_tax).isEnabled = false
        requireView().findViewById<RadioButton>(R.id.rb_no_tax).isEnabled = false
        requireView().findViewById<Spinner>(R.id.spIncomeSlab).isEnabled = false
        requireView().findViewById<Group>(R.id.group_tax).isEnabled = false
    }

    /**
     * Binds the document-type labels to et_spinner_doc_1 and, when an item is picked, stores the
     * matching mValueIdType entry in mIdTypeCode1.
     */
    private fun setIdType1() {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                UtilityKotlin.mLabelIdType
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)
            .setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The clicked position belongs to the adapter's filtered list, which shrinks as
                // the user types, so the code is found by label text rather than position.
                // Example: once typing narrows the list to one label, that label is at position 0
                // wherever it sits in mLabelIdType.
                val positionString: String = parent.getItemAtPosition(position) as String
                // The first equal label wins. Its index i picks mValueIdType[i], so the two arrays
                // must stay aligned.
                for (i in UtilityKotlin.mLabelIdType.indices) {
                    if (UtilityKotlin.mLabelIdType[i] == positionString) {
                        mIdTypeCode1 = UtilityKotlin.mValueIdType[i]
                        break
                    }
                }
            }
        }
    }

    /**
     * Same as setIdType1 for the second row, writing mIdTypeCode2.
     */
    private fun setIdType2() {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                UtilityKotlin.mLabelIdType
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)
            .setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val positionString: String = parent.getItemAtPosition(position) as String
                for (i in UtilityKotlin.mLabelIdType.indices) {
                    if (UtilityKotlin.mLabelIdType[i] == positionString) {
                        mIdTypeCode2 = UtilityKotlin.mValueIdType[i]
                        break
                    }
                }
            }
        }
    }

    /**
     * Same as setIdType1 for the third row, writing mIdTypeCode3.
     */
    private fun setIdType3() {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                UtilityKotlin.mLabelIdType
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)
            .setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val positionString: String = parent.getItemAtPosition(position) as String
                for (i in UtilityKotlin.mLabelIdType.indices) {
                    if (UtilityKotlin.mLabelIdType[i] == positionString) {
                        mIdTypeCode3 = UtilityKotlin.mValueIdType[i]
                        break
                    }
                }
            }
        }

    }

    /**
     * The list is mCountryCode's countries after "India" put first, so index i maps to
     * mCountryCode[i - 1] and index 0 to mIndiaValue, as in the birth-country spinner.
     */
    private fun setResCountryList1(countryOfBirthList: ArrayList<String>) {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                countryOfBirthList
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_1).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Found by text for the same reason as the document pickers: the click
                    // position is in the filtered list. The first equal name wins, so picking
                    // India always resolves to index 0 and mIndiaValue, even when the response
                    // also lists India.
                    val positionString: String = parent.getItemAtPosition(position) as String
                    for (i in countryOfBirthList.indices) {
                        if (countryOfBirthList[i] == positionString) {
                            mCountryCode1 = if (i == 0) mIndiaValue.toString() else mCountryCode[i - 1].toString()
                            break
                        }
                    }

                }
            }
    }

    /**
     * Second-row country picker, using the same mapping and writing mCountryCode2.
     */
    private fun setResCountryList2(countryOfBirthList: ArrayList<String>) {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                countryOfBirthList
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_2).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val positionString: String = parent.getItemAtPosition(position) as String
                    for (i in countryOfBirthList.indices) {
                        if (countryOfBirthList[i] == positionString) {
                            mCountryCode2 = if (i == 0) mIndiaValue.toString() else mCountryCode[i - 1].toString()
                            break
                        }
                    }

                }
            }
    }

    /**
     * Third-row country picker, using the same mapping and writing mCountryCode3.
     */
    private fun setResCountryList3(countryOfBirthList: ArrayList<String>) {
        val adapter = mContext?.let {
            ArrayAdapter(
                it,
                R.layout.list_item,
                countryOfBirthList
            )
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3).setAdapter(adapter)
        requireView().findViewById<AutoCompleteTextView>(R.id.et_country_3).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val positionString: String = parent.getItemAtPosition(position) as String
                    for (i in countryOfBirthList.indices) {
                        if (countryOfBirthList[i] == positionString) {
                            mCountryCode3 = if (i == 0) mIndiaValue.toString() else mCountryCode[i - 1].toString()
                            break
                        }
                    }

                }
            }
    }

    /**
     * Runs during construction, after the property initializers declared above it, and sets the
     * same defaults they already hold.
     */
    init {
        mIInId = ""
        mInvestorName = ""
        mSelectedInComeSlab = "31"
        birthCountrySpinnerCode = ""
        addressTypeCode = "1"
        mOccupationSelectedCode = "01"
        mWealthSelectedCode = "01"
        mCountryCode1 = ""
        mCountryCode2 = ""
        mCountryCode3 = ""
        mIdTypeCode1 = ""
        mIdTypeCode2 = ""
        mIdTypeCode3 = ""
        mPep = "N"
        mTaxReg = "N"
    }

    // Views are looked up from the fragment's root view on every access
    private val et_place_of_birth_spinner: CustomEditText
        get() = view!!.findViewById<CustomEditText>(R.id.et_place_of_birth_spinner)!!
    /**
     * view!! throws when the fragment has no view, so these getters work only while the view
     * exists.
     */
    private val et_country_1: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_country_1)!!
    private val et_country_2: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_country_2)!!
    private val et_country_3: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_country_3)!!
    private val et_tin_1: CustomEditText
        get() = view!!.findViewById<CustomEditText>(R.id.et_tin_1)!!
    private val et_tin_2: CustomEditText
        get() = view!!.findViewById<CustomEditText>(R.id.et_tin_2)!!
    private val et_tin_3: CustomEditText
        get() = view!!.findViewById<CustomEditText>(R.id.et_tin_3)!!
    private val et_spinner_doc_1: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_1)!!
    private val et_spinner_doc_2: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_2)!!
    private val et_spinner_doc_3: AutoCompleteTextView
        get() = view!!.findViewById<AutoCompleteTextView>(R.id.et_spinner_doc_3)!!

    // Checks the place of birth, country, TIN and document fields in turn, then
    // submits the FATCA details through the activity for the selected exchange.
    private fun proceedWithOtherCounty() {

        // Checks run in the same order as in proceedInvestorWithCountry, and only the first
        // failure is shown. Once they pass, row 1 is full and rows 2 and 3 are each fully empty or
        // fully filled, so exactly one of the four branches below runs.
        if (et_place_of_birth_spinner.text.toString() == "") {
            onPlaceOfBirthValidate()
        } else if (et_country_1.text.toString() == "") {
            onCountry1Validate()
        } else if (et_tin_1.text.toString() == "") {
            onTin1Validate()
        } else if (et_spinner_doc_1.text.toString() == "") {
            onDoc1Validate()
        } else if (et_country_2.text.toString().isNotEmpty() && et_tin_2.text.toString() == "") {
            onTin2Validate()
        } else if (et_country_2.text.toString().isNotEmpty() && et_spinner_doc_2.text.toString() == "") {
            onDoc2Validate()
        } else if ((et_spinner_doc_2.text.toString().isNotEmpty() || et_tin_2.text.toString().isNotEmpty()) && et_country_2.text.toString() == "") {
            onCountry2Validate()
        } else if (et_country_3.text.toString().isNotEmpty() && et_tin_3.text.toString().isEmpty()) {
            onTin3Validate()
        } else if (et_country_3.text.toString().isNotEmpty() && et_spinner_doc_3.text.toString().isEmpty()) {
            onDoc3Validate()
        } else if ((et_spinner_doc_3.text.toString().isNotEmpty() || et_tin_3.text.toString().isNotEmpty())
            && et_country_3.text.toString().isEmpty()) {
            onCountry3Validate()
        } else if (et_spinner_doc_1.text.toString().isNotEmpty() && et_tin_1.text.toString().isNotEmpty() && et_country_1.text.toString().isNotEmpty() &&
            et_spinner_doc_2.text.toString().isEmpty() && et_tin_2.text.toString().isEmpty() && et_country_2.text.toString().isEmpty() &&
            et_spinner_doc_3.text.toString().isEmpty() && et_tin_3.text.toString().isEmpty() && et_country_3.text.toString().isEmpty()) {

                val country1 = JSONObject()

                // Exchange "1" uses the keys countryTaxResidency, taxPayerIdentityno and idType,
                // and callSubmitNseApi gets dob and email from mJsonObject. Exchange "2" uses
                // countryCode, taxPayerIdNo and idDocType, and callSubmitBseApi gets the wealth
                // and occupation codes.
                if (mSession!!.exchangeNseBseMfu == "1") {
                    country1.put("countryTaxResidency", mCountryCode1)
                    country1.put("taxPayerIdentityno", et_tin_1.text.toString())
                    country1.put("idType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    mActivity?.callSubmitNseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"),
                            mJsonObject.optString("email"), mTaxReg, `object`)
                } else if (mSession!!.exchangeNseBseMfu == "2") {
                    country1.put("countryCode", mCountryCode1)
                    country1.put("taxPayerIdNo", et_tin_1.text.toString())
                    country1.put("idDocType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    mActivity?.callSubmitBseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg,
                            mOccupationSelectedCode, `object`)
                } else if (mSession!!.exchangeNseBseMfu == "3") {
                    country1.put("countryCode", mCountryCode1)
                    country1.put("taxPayerIdNo", et_tin_1.text.toString())
                    country1.put("idDocType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    mActivity?.callSubmitBseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg,
                            mOccupationSelectedCode, `object`)
                }
        } else if (et_spinner_doc_1.text.toString().isNotEmpty() && et_tin_1.text.toString().isNotEmpty() && et_country_1.text.toString().isNotEmpty() &&
            et_spinner_doc_2.text.toString().isNotEmpty() && et_tin_2.text.toString().isNotEmpty() && et_country_2.text.toString().isNotEmpty() &&
            et_spinner_doc_3.text.toString().isEmpty() && et_tin_3.text.toString().isEmpty() && et_country_3.text.toString().isEmpty()) {

                // Rows 1 and 2 are sent as country1 and country2 in on-screen order.
                val country1 = JSONObject()

                if (mSession!!.exchangeNseBseMfu == "1") {
                    country1.put("countryTaxResidency", mCountryCode1)
                    country1.put("taxPayerIdentityno", et_tin_1.text.toString())
                    country1.put("idType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryTaxResidency", mCountryCode2)
                    country2.put("taxPayerIdentityno", et_tin_2.text.toString())
                    country2.put("idType", mIdTypeCode2)
                    `object`.put("country2", country2)

                    mActivity?.callSubmitNseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"),
                            mJsonObject.optString("email"), mTaxReg, `object`)
                } else if (mSession!!.exchangeNseBseMfu == "2") {
                    country1.put("countryCode", mCountryCode1)
                    country1.put("taxPayerIdNo", et_tin_1.text.toString())
                    country1.put("idDocType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryCode", mCountryCode2)
                    country2.put("taxPayerIdNo", et_tin_2.text.toString())
                    country2.put("idDocType", mIdTypeCode2)
                    `object`.put("country2", country2)

                    mActivity?.callSubmitBseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg,
                            mOccupationSelectedCode, `object`)
                }

        } else if (et_spinner_doc_1.text.toString().isNotEmpty() && et_tin_1.text.toString().isNotEmpty() && et_country_1.text.toString().isNotEmpty() &&
            et_spinner_doc_2.text.toString().isEmpty() && et_tin_2.text.toString().isEmpty() && et_country_2.text.toString().isEmpty() &&
            et_spinner_doc_3.text.toString().isNotEmpty() && et_tin_3.text.toString().isNotEmpty() && et_country_3.text.toString().isNotEmpty()) {

                // Second row left blank: the third row is sent as the second country
                val country1 = JSONObject()

                if (mSession!!.exchangeNseBseMfu == "1") {
                    country1.put("countryTaxResidency", mCountryCode1)
                    country1.put("taxPayerIdentityno", et_tin_1.text.toString())
                    country1.put("idType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryTaxResidency", mCountryCode3)
                    country2.put("taxPayerIdentityno", et_tin_3.text.toString())
                    country2.put("idType", mIdTypeCode3)
                    `object`.put("country2", country2)

                    mActivity?.callSubmitNseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"),
                            mJsonObject.optString("email"), mTaxReg, `object`)
                } else if (mSession!!.exchangeNseBseMfu == "2") {
                    country1.put("countryCode", mCountryCode1)
                    country1.put("taxPayerIdNo", et_tin_1.text.toString())
                    country1.put("idDocType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryCode", mCountryCode3)
                    country2.put("taxPayerIdNo", et_tin_3.text.toString())
                    country2.put("idDocType", mIdTypeCode3)
                    `object`.put("country2", country2)

                    mActivity?.callSubmitBseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg,
                            mOccupationSelectedCode, `object`)
                }

        } else if (et_spinner_doc_1.text.toString().isNotEmpty() && et_tin_1.text.toString().isNotEmpty() && et_country_1.text.toString().isNotEmpty() &&
            et_spinner_doc_2.text.toString().isNotEmpty() && et_tin_2.text.toString().isNotEmpty() && et_country_2.text.toString().isNotEmpty() &&
            et_spinner_doc_3.text.toString().isNotEmpty() && et_tin_3.text.toString().isNotEmpty() && et_country_3.text.toString().isNotEmpty()) {
                // All three rows are sent as country1 to country3.
                if (mSession!!.exchangeNseBseMfu == "1") {
                    val country1 = JSONObject()
                    country1.put("countryTaxResidency", mCountryCode1)
                    country1.put("taxPayerIdentityno", et_tin_1.text.toString())
                    country1.put("idType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryTaxResidency", mCountryCode2)
                    country2.put("taxPayerIdentityno", et_tin_2.text.toString())
                    country2.put("idType", mIdTypeCode2)
                    `object`.put("country2", country2)

                    val country3 = JSONObject()
                    country3.put("countryTaxResidency", mCountryCode3)
                    country3.put("taxPayerIdentityno", et_tin_3.text.toString())
                    country3.put("idType", mIdTypeCode3)
                    `object`.put("country3", country3)

                    mActivity?.callSubmitNseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"),
                            mJsonObject.optString("email"), mTaxReg, `object`)
                } else if (mSession!!.exchangeNseBseMfu == "2") {
                    val country1 = JSONObject()
                    country1.put("countryCode", mCountryCode1)
                    country1.put("taxPayerIdNo", et_tin_1.text.toString())
                    country1.put("idDocType", mIdTypeCode1)
                    `object`.put("country1", country1)

                    val country2 = JSONObject()
                    country2.put("countryCode", mCountryCode2)
                    country2.put("taxPayerIdNo", et_tin_2.text.toString())
                    country2.put("idDocType", mIdTypeCode2)
                    `object`.put("country2", country2)

                    val country3 = JSONObject()
                    country3.put("countryCode", mCountryCode3)
                    country3.put("taxPayerIdNo", et_tin_3.text.toString())
                    country3.put("idDocType", mIdTypeCode3)
                    `object`.put("country3", country3)

                    mActivity?.callSubmitBseApi(mIInId, addressTypeCode, et_place_of_birth_spinner.text.toString(),
                            birthCountrySpinnerCode, mSelectedInComeSlab, mPep, mInvestorName,
                            mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode, mTaxReg,
                            mOccupationSelectedCode, `object`)
                }
        }
    }

    /**
     * Without tax residency only the place of birth is checked, and the shared object is passed on
     * without new country rows. The Next button calls this only for exchanges "1" and "2", the two
     * cases handled here.
     */
    private fun proceedWithOutOtherCountry() {
        if (requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString().length > 0) {
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.GONE
            // Exchange "1" submits through NSE, "2" through BSE.
            if (mSession!!.exchangeNseBseMfu.equals("1")) {
                if (mActivity != null) {
                    // callSubmitNseApi takes dob and email from mJsonObject, while
                    // callSubmitBseApi below takes the wealth and occupation codes instead.
                    mActivity!!.callSubmitNseApi(mIInId, addressTypeCode, requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString(), birthCountrySpinnerCode!!, mSelectedInComeSlab!!, mPep, mInvestorName
                            , mJsonObject.optString("firstHolderPAN"), mJsonObject.optString("dob"), mJsonObject.optString("email"), mTaxReg,`object`)
                }
            } else if (mSession!!.exchangeNseBseMfu.equals("2")) {
                if (mActivity != null) {
                    mActivity!!.callSubmitBseApi(mIInId, addressTypeCode, requireView().findViewById<CustomEditText>(R.id.et_place_of_birth_spinner).text.toString(), birthCountrySpinnerCode!!, mSelectedInComeSlab!!, mPep, mInvestorName
                            , mJsonObject.optString("firstHolderPAN"), mWealthSelectedCode.toString(), mTaxReg, mOccupationSelectedCode,`object`)
                }
            }
        } else {
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.VISIBLE
            requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).text = getString(R.string.error_place_of_birth)
        }
    }

    /**
     * Shown when the place of birth is empty. Every row error is set to INVISIBLE, which keeps its
     * space so the layout does not shift.
     */
    private fun onPlaceOfBirthValidate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).text = getString(R.string.error_place_of_birth)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE
    }

    /**
     * Row 1's country is always required when mTaxReg is "Y". The message text is set before the
     * view is shown, and every other error is hidden.
     */
    private fun onCountry1Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).text = getString(R.string.personal_details_error_empty_country)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE
    }

    /**
     * Reached when row 2 has a TIN or document type but no country.
     */
    private fun onCountry2Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).text = getString(R.string.personal_details_error_empty_country)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE
    }

    /**
     * Reached when row 3 has a TIN or document type but no country.
     */
    private fun onCountry3Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).text = getString(R.string.personal_details_error_empty_country)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.VISIBLE
    }

    /**
     * Row 1's TIN is required once its country is filled.
     */
    private fun onTin1Validate() {
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).text = getString(R.string.personal_details_error_empty_tin)
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.VISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE
    }

    /**
     * Reached when row 2 has a country but no TIN.
     */
    private fun onTin2Validate() {

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).text = getString(R.string.personal_details_error_empty_tin)

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE

    }

    /**
     * Reached when row 3 has a country but no TIN.
     */
    private fun onTin3Validate() {

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).text = getString(R.string.personal_details_error_empty_tin)

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE

    }

    /**
     * Row 1's document type is required once its country and TIN are filled.
     */
    private fun onDoc1Validate() {

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).text = getString(R.string.personal_details_error_empty_doc)

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE

    }

    /**
     * Reached when row 2 has a country and TIN but no document type, since the TIN check comes
     * first.
     */
    private fun onDoc2Validate() {

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).text = getString(R.string.personal_details_error_empty_doc)

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE

    }

    /**
     * Reached when row 3 has a country and TIN but no document type, since the TIN check comes
     * first.
     */
    private fun onDoc3Validate() {

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_pob).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).text = getString(R.string.personal_details_error_empty_doc)

        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_tin_3).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_doc_3).visibility = View.VISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_1).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_2).visibility = View.INVISIBLE
        view!!.findViewById<CustomTextViewRegular>(R.id.tv_err_country_3).visibility = View.INVISIBLE

    }
}
