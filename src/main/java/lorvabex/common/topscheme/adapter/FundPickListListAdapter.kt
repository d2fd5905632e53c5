package lorvabex.common.topscheme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.topscheme.callback.OnTopSchemeClickListener
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * The fund-pick rows: those of [TopSchemesListAdapter], plus, in fund-pick or manage mode, a favourite box
 * that shows the row's "isRecommended" and asks [listener] to add ("y") or remove ("n") the pick.
 */
class FundPickListListAdapter(private val context: Context, private val listener: OnTopSchemeClickListener) :
    RecyclerView.Adapter<TopSchemesListAdapter.ViewHolder>() {
    private var mList = ArrayList<JSONObject>()
    private var mSelectedReturn = ""
    private var mShowFav = false

    /** Shows [list] (kept by reference) with the returns of [selectedReturn]; [fundPick] "yes" or
     * [isManageClicked] "y" show the favourite box. */
    fun setAdapter(list: ArrayList<JSONObject>, selectedReturn: String, fundPick: String, isManageClicked: String) {
        mList = list
        mSelectedReturn = selectedReturn
        mShowFav = fundPick == "yes" || isManageClicked == "y"
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopSchemesListAdapter.ViewHolder =
        TopSchemesListAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_top_scheme, parent, false))

    override fun onBindViewHolder(holder: TopSchemesListAdapter.ViewHolder, position: Int) {
        val row = mList[position]
        val isFav = row.optInt("isRecommended") == 1
        TopSchemesListAdapter.bindScheme(holder, row, mSelectedReturn)
        holder.cbFav.visibility = if (mShowFav) View.VISIBLE else View.GONE
        holder.cbFav.isChecked = isFav
        holder.cbFav.setOnClickListener { listener.onAddFavClick(row, if (isFav) "n" else "y") }
        holder.tvName.setOnClickListener { listener.onTopSchemeNameClick(row) }
        holder.tvBuy.setOnClickListener { listener.onByClick(row) }
    }

    override fun getItemCount(): Int = mList.size
}
