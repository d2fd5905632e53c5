/*
 * Shows a bottom sheet where the user filters a fund list by category (objective) or by fund,
 * using dropdowns built from two JSON payloads. The host must call setFilterData before the view
 * is created, because onViewCreated reads the lateinit JSON fields set there. onAttach keeps the
 * hosting FundPicksActivity, which the category and fund adapters are built from. A clicked
 * display name is mapped back to its id through parallel code and name arrays. The apply, reset
 * and close actions then report the stored selection to the OnBottomFilterClickListener.
 */
package lorvabex.common.topscheme

import android.content.Context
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

class FundPickSchemeFilter(private val listener: OnBottomFilterClickListener) :
    BottomSheetDialogFragment()  {
    /**
     * Set only when the attaching context is a FundPicksActivity. Otherwise it stays null, the
     * category and fund adapters come out null, and those dropdowns show no items.
     */
    var mFundPicksActivity: FundPicksActivity? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FundPicksActivity) {
            mFundPicksActivity  =  context
        }
    }

    private lateinit var mFundListObj:JSONObject
    private lateinit var mCategoryList:JSONObject

    /**
     * Parallel arrays: index i of each code array holds the id for the name at index i of the
     * matching name array.
     */
    private lateinit var mObjectiveCode: Array<String?>
    private lateinit var mObjectiveName: Array<String?>
    private lateinit var mFundCode: Array<String?>
    private lateinit var mFundName: Array<String?>

    /**
     * Selection state, empty until the user picks an item or a reset clears it.
     */
    var mObjectiveId:String=""
    var mFundId:String=""
    /**
     * "c" shows only the category field. Any other value shows the filter-type dropdown instead.
     */
    var mWhatToDisp:String=""
     var mObjectiveNameSelected:String=""
     var mFundNameSelected:String=""
     /**
      * Passed as the last argument of onCategoryClick on apply. Reset sets it to "yes".
      */
     var mFundPick:String=""
     /**
      * Last action taken: "r" after reset, "a" after apply. The close icon checks it to decide
      * whether to report before dismissing.
      */
     private var mClickedView:String=""
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, to take effect.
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
      * Must run before the view is created. Otherwise onViewCreated touches uninitialized lateinit
      * properties and throws.
      */
     fun setFilterData(
         mFundObject: JSONObject,
         mCategory: JSONObject,
         mWhatToShow: String,
         mFundPick: String
     ){
        this.mFundListObj = mFundObject
        this.mCategoryList = mCategory
        this.mWhatToDisp = mWhatToShow
        this.mFundPick = mFundPick
     }

    override
    fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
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
        // For any value other than "c", the category and fund fields keep their layout visibility
        // until a filter type is picked.
        if (mWhatToDisp == "c"){
            requireView().til_select_cat.visibility=View.VISIBLE
            requireView().til_select_filter.visibility=View.GONE
            requireView().til_select_top_fund.visibility=View.GONE
        }else{
            requireView().til_select_filter.visibility=View.VISIBLE
        }
        setListener()
    }

    private fun setCategoryFilterUi(mCategoryList: JSONObject) {
        requireView().tv_top_category.requestFocus()
        var objectiveList = ArrayList<String>()
        var objectiveObj: JSONObject?
        if (mCategoryList.has("result")) {
            val objectiveArray = mCategoryList.getJSONArray("result");
            // Sized from the "result" array. If the key is absent, these arrays are never assigned
            // and no adapter or click listener is set.
            mObjectiveCode = arrayOfNulls(objectiveArray.length())
            mObjectiveName = arrayOfNulls(objectiveArray.length())
            (0..objectiveArray.length() - 1).map {
                objectiveObj = objectiveArray.getJSONObject(it)
                mObjectiveCode[it] = objectiveObj?.getString("objectiveid")
                mObjectiveName[it] = objectiveObj?.getString("objective")
                mObjectiveName[it]?.let { it1 -> objectiveList.add(it1) }
            }
            val adapter = mFundPicksActivity?.let {
                ArrayAdapter(
                    it,
                    R.layout.list_item,
                    objectiveList
                )
            }
            requireView().tv_top_category.setAdapter(adapter)
            // Finds the first list index whose name equals the clicked text and reads the id at
            // the same index. For example, with names ["Equity","Debt"], clicking "Debt" gives i =
            // 1, so the id is mObjectiveCode[1]. With duplicate names, the first match wins.
            requireView().tv_top_category.setOnItemClickListener { adapterView, _, position, l ->
                val item = adapterView.getItemAtPosition(position) as String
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
     * Same pattern as the category list, reading "fundid" and "fundName" from the "data" array
     * into the fund arrays.
     */
    private fun setFundFilterUi(mFundListObj: JSONObject) {
       requireView().tv_top_fund.requestFocus()
        var fundNameList = ArrayList<String>()
        var innerFundObject: JSONObject?
        if (mFundListObj.has("data")) {
            val mFundListArray = mFundListObj.getJSONArray("data");
            mFundCode = arrayOfNulls(mFundListArray.length())
            mFundName = arrayOfNulls(mFundListArray.length())
            (0 .. mFundListArray.length() - 1).map {
                innerFundObject = mFundListArray.getJSONObject(it)
                mFundCode[it] = innerFundObject?.getString("fundid")
                mFundName[it] = innerFundObject?.getString("fundName")
                mFundName[it]?.let { it1 -> fundNameList.add(it1) }
            }
            val adapter = mFundPicksActivity?.let {
                ArrayAdapter(
                    it,
                    R.layout.list_item,
                    fundNameList
                )
            }
            requireView().tv_top_fund.setAdapter(adapter)
            requireView().tv_top_fund.setOnItemClickListener { adapterView, _, position, l ->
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
       // After a reset, closing reports the cleared ids and names with "yes". Otherwise closing
       // dismisses without calling the listener.
       requireView().imageView17.setOnClickListener {
           if (mClickedView == "r"){
               listener.onCategoryClick(mObjectiveId,mObjectiveNameSelected,mFundId,mFundNameSelected,"yes")
               dismiss()
           }else{
               dismiss()
           }

       }
       // Reset clears the fields but neither notifies nor dismisses. The report happens later,
       // when the close icon is tapped.
       requireView().tv_reset_filter.setOnClickListener{
           mClickedView="r"
           onResetFilter()
           mFundPick="yes"
       }
       // Reports the stored selection first, then clears only the visible text. The stored ids and
       // names stay set after dismissal.
       requireView().tv_apply_filter.setOnClickListener {
           mClickedView="a"
           requireView().tv_select_filter.setText("")
           requireView().tv_select_filter.clearFocus()
           listener.onCategoryClick(mObjectiveId,mObjectiveNameSelected,mFundId,mFundNameSelected,mFundPick)
           requireView().tv_top_category.setText("")
           requireView().tv_top_fund.setText("")
           requireView().tv_select_filter.setText("")
           requireView().tv_select_filter.clearFocus()
           requireView().tv_top_category.clearFocus()
           requireView().tv_top_fund.clearFocus()
           dismiss()
       }

    }

    companion object {
        const val TAG = "TopSchemeFilter"

    }

    /**
     * Clears both the visible text and the stored ids and names, so a later apply or close sends
     * empty strings.
     */
    private fun onResetFilter(){
        requireView().tv_top_category.setText("")
        requireView().tv_top_fund.setText("")
        requireView().tv_select_filter.setText("")
        requireView().tv_select_filter.clearFocus()
        requireView().tv_top_category.clearFocus()
        requireView().tv_top_fund.clearFocus()
        mObjectiveId=""
        mFundId=""
        mObjectiveNameSelected=""
        mFundNameSelected=""
    }

    /**
     * Offers two fixed choices. A case-insensitive "Category" shows the category field and hides
     * the fund field, and any other pick does the reverse.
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
