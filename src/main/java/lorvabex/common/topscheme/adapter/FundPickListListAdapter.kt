package lorvabex.common.topscheme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.topscheme.callback.OnTopSchemeClickListener
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * The fund-pick rows: those of TopSchemesListAdapter, plus, in fund-pick or manage mode, a favourite box
 * that shows the row's "isRecommended" and asks the listener to add ("y") or remove ("n") the pick.
 */
class FundPickListListAdapter(private val context: Context, private val listener: OnTopSchemeClickListener) :
    RecyclerView.Adapter<FundPickListListAdapter.MyViewHolder>() {
    private var mList = ArrayList<JSONObject>()
    private var mSelectedReturn = ""
    private var mShowFav = false

    /**
     * Shows the screen's list, kept by reference, with the returns of the chosen period; fundPick "yes"
     * or isManageClicked "y" show the favourite box.
     */
    fun setAdapter(list: ArrayList<JSONObject>, selectedReturn: String, fundPick: String, isManageClicked: String) {
        mList = list
        mSelectedReturn = selectedReturn
        mShowFav = fundPick == "yes" || isManageClicked == "y"
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_top_scheme, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val row = mList[position]
        val isFav = row.optInt("isRecommended") == 1
        TopSchemesListAdapter.bindScheme(holder.itemView, row, mSelectedReturn)
        val cbFav = holder.itemView.findViewById<CheckBox>(R.id.cb_scheme_fav)
        cbFav.visibility = if (mShowFav) View.VISIBLE else View.GONE
        cbFav.isChecked = isFav
        cbFav.setOnClickListener { listener.onAddFavClick(row, if (isFav) "n" else "y") }
        holder.itemView.findViewById<TextView>(R.id.tv_scheme_name).setOnClickListener { listener.onTopSchemeNameClick(row) }
        holder.itemView.findViewById<TextView>(R.id.tv_scheme_buy).setOnClickListener { listener.onByClick(row) }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
