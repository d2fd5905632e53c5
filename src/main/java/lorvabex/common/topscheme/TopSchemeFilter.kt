/*
 * Fills a sheet with two pickable lists, categories and funds, from the JSON that
 * TopSchemeActivity hands over, and reports the chosen ids and names through onCategoryClick,
 * always with an empty fund-pick mode. onViewCreated builds a selector that shows one list at a
 * time, then the category and fund lists, whose pick handlers write the selected code and name
 * into fields of the fragment. Those fields outlive the view, so a later showing of the same
 * instance starts from the last choice unless a reset or the public setters change it. Apply
 * always reports; close reports only when Reset was the last button pressed.
 */
package lorvabex.common.topscheme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import lorvabex.common.topscheme.callback.OnBottomFilterClickListener
import kotlinx.android.synthetic.main.layout_top_scheme_filter.view.*
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * TopSchemeActivity's filter sheet, the twin of FundPickSchemeFilter. setFilterData must run
 * before this sheet's view is created, because onViewCreated reads the lateinit JSON objects and
 * would throw if they were never set.
 */
class TopSchemeFilter(private val listener: OnBottomFilterClickListener) :
    BottomSheetDialogFragment()  {

    private lateinit var mFundListObj:JSONObject
    private lateinit var mCategoryList:JSONObject

    /**
     * Parallel arrays: index i of a code array and index i of its name array come from the same
     * JSON entry, and the pick handlers rely on this pairing.
     */
    private lateinit var mObjectiveCode: Array<String?>
    private lateinit var mObjectiveName: Array<String?>
    private lateinit var mFundCode: Array<String?>
    private lateinit var mFundName: Array<String?>

    /**
     * An empty string means nothing is chosen; these four values, not the text in the fields, are
     * what the listener receives.
     */
    private var mObjectiveId:String=""
    private var mFundId:String=""
    private var mObjectiveNameSelected:String=""
    private var mFundNameSelected:String=""
    /**
     * Set to "r" by Reset and to "a" by Apply; only "r" changes what the close button does.
     */
    private var mClickedView:String=""

    /**
     * TopSchemeActivity copies a cleared chip into the sheet through these, so the next Apply does
     * not bring the removed choice back.
     */
    fun setMObjectiveId(objectiveId: String) {
        mObjectiveId = objectiveId
    }

    fun setMObjectiveNameSelected(objectiveName: String) {
        mObjectiveNameSelected = objectiveName
    }

    fun setMFundId(fundId: String) {
        mFundId = fundId
    }

    fun setMFundNameSelected(fundName: String) {
        mFundNameSelected = fundName
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, or it has no effect on this
        // sheet.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override
    fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_top_scheme_filter, container, false)
    }

    /**
     * The fund value is the fund call's "result" object (its "data" array), while the category
     * value is the objective call's whole response (its "result" array).
     */
    fun setFilterData(mFundObject: JSONObject, mCategory: JSONObject) {
        // Both objects are kept by reference and read only when the view is created, so new data
        // shows at the next opening.
        this.mFundListObj = mFundObject
        this.mCategoryList = mCategory
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Set Dropdown Values
         */
        setFilterDropdown()
        setCategoryFilterUi(mCategoryList)
        setFundFilterUi(mFundListObj)
        // Cleared on each view creation, so a Reset from an earlier showing does not make close
        // report again.
        mClickedView = ""
        setListener()
    }

    /**
     * Expects "result" to hold objects with "objectiveid" and "objective"; getString throws if
     * either is missing. Without "result" the dropdown gets no adapter and the code arrays stay
     * unset.
     */
    private fun setCategoryFilterUi(mCategoryList: JSONObject) {
        var objectiveList = ArrayList<String>()
        var objectiveObj: JSONObject?
        if (mCategoryList.has("result")) {
            val objectiveArray = mCategoryList.getJSONArray("result")
            mObjectiveCode = arrayOfNulls(objectiveArray.length())
            mObjectiveName = arrayOfNulls(objectiveArray.length())
            (0..objectiveArray.length() - 1).map {
                objectiveObj = objectiveArray.getJSONObject(it)
                mObjectiveCode[it] = objectiveObj?.getString("objectiveid")
                mObjectiveName[it] = objectiveObj?.getString("objective")
                // getString never yields null, so every name is added and list index i matches
                // array index i.
                mObjectiveName[it]?.let { it1 -> objectiveList.add(it1) }
            }
            val adapter = ArrayAdapter(requireContext(), R.layout.list_item, objectiveList)
            requireView().tv_top_category.setAdapter(adapter)
            // Example: result [{objectiveid "5", objective "Equity"}, {objectiveid "7", objective
            // "Debt"}]; picking "Debt" finds i = 1 and stores "7" and "Debt". Picking here leaves
            // any fund choice as it was, so Apply can send both.
            requireView().tv_top_category.setOnItemClickListener { adapterView, _, position, _ ->
                val item = adapterView.getItemAtPosition(position) as String
                // Maps the picked name back to its code by position. The first match wins.
                for (i in objectiveList.indices) {
                    if (objectiveList[i] == item) {
                        mObjectiveId = mObjectiveCode[i].toString()
                        mObjectiveNameSelected = mObjectiveName[i].toString()
                        break
                    }
                }
            }
        }
    }

    /**
     * The same mapping for funds, from the "data" array with the keys "fundid" and "fundName";
     * picking a fund leaves the category choice as it was.
     */
    private fun setFundFilterUi(mFundListObj: JSONObject) {
        var fundNameList = ArrayList<String>()
        var innerFundObject: JSONObject?
        if (mFundListObj.has("data")) {
            val mFundListArray = mFundListObj.getJSONArray("data")
            mFundCode = arrayOfNulls(mFundListArray.length())
            mFundName = arrayOfNulls(mFundListArray.length())
            (0 .. mFundListArray.length() - 1).map {
                innerFundObject = mFundListArray.getJSONObject(it)
                mFundCode[it] = innerFundObject?.getString("fundid")
                mFundName[it] = innerFundObject?.getString("fundName")
                mFundName[it]?.let { it1 -> fundNameList.add(it1) }
            }
            val adapter = ArrayAdapter(requireContext(), R.layout.list_item, fundNameList)
            requireView().tv_top_fund.setAdapter(adapter)
            requireView().tv_top_fund.setOnItemClickListener { adapterView, _, position, _ ->
                val item = adapterView.getItemAtPosition(position) as String
                for (i in fundNameList.indices) {
                    if (fundNameList[i] == item) {
                        mFundId = mFundCode[i].toString()
                        mFundNameSelected = mFundName[i].toString()
                        break
                    }
                }
            }
        }
    }

    private fun setListener() {
       requireView().imageView17.setOnClickListener {
           // After a reset, closing still sends the cleared selection so the reset takes effect.
           // Otherwise closing discards changes without notifying the listener.
           if (mClickedView == "r"){
               listener.onCategoryClick(mObjectiveId,mObjectiveNameSelected,mFundId,mFundNameSelected,"")
           }
           dismiss()
       }
       requireView().tv_reset_filter.setOnClickListener{
           mClickedView="r"
           onResetFilter()
       }
       requireView().tv_apply_filter.setOnClickListener {
           mClickedView="a"
           // Sends the stored ids and names, not the field text. The fields are cleared afterwards
           // so that the next opening lists every entry again.
           listener.onCategoryClick(mObjectiveId,mObjectiveNameSelected,mFundId,mFundNameSelected,"")
           clearFields()
           dismiss()
       }
    }

    /**
     * Unlike clearFields alone, this also empties the stored ids and names, which Apply would
     * otherwise send again. The listener learns of the reset only through Apply or close.
     */
    private fun onResetFilter(){
        clearFields()
        mObjectiveId=""
        mFundId=""
        mObjectiveNameSelected=""
        mFundNameSelected=""
    }

    /**
     * Clears only the visible text and focus; the stored selection is kept, and the choice of
     * which list is shown stays as it was.
     */
    private fun clearFields() {
        requireView().tv_top_category.setText("")
        requireView().tv_top_fund.setText("")
        requireView().tv_select_filter.setText("")
        requireView().tv_select_filter.clearFocus()
        requireView().tv_top_category.clearFocus()
        requireView().tv_top_fund.clearFocus()
    }

    /**
     * A case-insensitive match of "Category" shows the category field and hides the fund field;
     * any other entry does the opposite. This changes only which field is visible, not any stored
     * selection.
     */
    private fun setFilterDropdown() {
        val filterList = listOf("Category", "Fund")
        val adapter = ArrayAdapter(requireContext(), R.layout.list_item,filterList)
        requireView().tv_select_filter.setAdapter(adapter)
        requireView().tv_select_filter.setOnItemClickListener { adapterView, _, position, _ ->
            val item = adapterView.getItemAtPosition(position) as String
            if (item.equals("Category",true)){
                requireView().til_select_cat.visibility=View.VISIBLE
                requireView().til_select_top_fund.visibility=View.GONE
            }else{
                requireView().til_select_cat.visibility=View.GONE
                requireView().til_select_top_fund.visibility=View.VISIBLE
            }
        }
    }
}
