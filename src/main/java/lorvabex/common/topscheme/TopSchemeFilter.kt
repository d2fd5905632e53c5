package lorvabex.common.topscheme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import kotlinx.android.synthetic.main.layout_top_scheme_filter.view.*
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * TopSchemeActivity's filter sheet, the twin of FundPickSchemeFilter: the "Category"/"Fund" selector shows
 * the category (objective) or the fund dropdown. Apply hands the chosen ids and names to [listener]; Reset
 * clears them (closing after a reset hands the cleared choice over too). setFilterData must run before the
 * sheet is shown.
 */
class TopSchemeFilter(private val listener: OnBottomFilterClickListener) : BottomSheetDialogFragment() {
    private lateinit var mFundListObj: JSONObject
    private lateinit var mCategoryList: JSONObject
    private var mObjectiveId = ""
    private var mObjectiveNameSelected = ""
    private var mFundId = ""
    private var mFundNameSelected = ""
    private var mReset = false

    fun setMFundId(fundId: String) {
        mFundId = fundId
    }

    fun setMFundNameSelected(fundName: String) {
        mFundNameSelected = fundName
    }

    fun setMObjectiveId(objectiveId: String) {
        mObjectiveId = objectiveId
    }

    fun setMObjectiveNameSelected(objectiveName: String) {
        mObjectiveNameSelected = objectiveName
    }

    /** [mFundObject]: the fund call's "result" (data[] of fundid, fundName); [mCategory]: the objective
     * call's whole response (result[] of objectiveid, objective). */
    fun setFilterData(mFundObject: JSONObject, mCategory: JSONObject) {
        mFundListObj = mFundObject
        mCategoryList = mCategory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_top_scheme_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mReset = false
        view.tv_select_filter.setAdapter(ArrayAdapter(requireContext(), R.layout.list_item, listOf("Category", "Fund")))
        view.tv_select_filter.setOnItemClickListener { adapterView, _, position, _ ->
            val isCategory = (adapterView.getItemAtPosition(position) as String).equals("Category", true)
            view.til_select_cat.visibility = if (isCategory) View.VISIBLE else View.GONE
            view.til_select_top_fund.visibility = if (isCategory) View.GONE else View.VISIBLE
        }
        val objectives = mCategoryList.optJSONArray("result")
        if (objectives != null) {
            setDropdown(view.tv_top_category, (0 until objectives.length()).map { objectives.getJSONObject(it) },
                "objectiveid", "objective") { id, name ->
                mObjectiveId = id
                mObjectiveNameSelected = name
            }
        }
        val funds = mFundListObj.optJSONArray("data")
        if (funds != null) {
            setDropdown(view.tv_top_fund, (0 until funds.length()).map { funds.getJSONObject(it) },
                "fundid", "fundName") { id, name ->
                mFundId = id
                mFundNameSelected = name
            }
        }
        view.tv_apply_filter.setOnClickListener {
            listener.onCategoryClick(mObjectiveId, mObjectiveNameSelected, mFundId, mFundNameSelected, "")
            dismiss()
        }
        view.tv_reset_filter.setOnClickListener {
            mReset = true
            mObjectiveId = ""
            mObjectiveNameSelected = ""
            mFundId = ""
            mFundNameSelected = ""
            view.tv_top_category.setText("")
            view.tv_top_fund.setText("")
        }
        view.imageView17.setOnClickListener {
            if (mReset) {
                listener.onCategoryClick(mObjectiveId, mObjectiveNameSelected, mFundId, mFundNameSelected, "")
            }
            dismiss()
        }
    }

    /** Fills [field] with the rows' [nameKey] texts; picking one hands its [idKey] and name to [onPick]. */
    private fun setDropdown(field: AutoCompleteTextView, rows: List<JSONObject>, idKey: String, nameKey: String,
                            onPick: (String, String) -> Unit) {
        field.setAdapter(ArrayAdapter(requireContext(), R.layout.list_item, rows.map { it.optString(nameKey) }))
        field.setOnItemClickListener { adapterView, _, position, _ ->
            val row = rows.first { it.optString(nameKey) == adapterView.getItemAtPosition(position) }
            onPick(row.optString(idKey), row.optString(nameKey))
        }
    }
}
