package lorvabex.common.topscheme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.topscheme.callback.OnTopSchemeClickListener
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * The picked schemes (rows whose "isRecommended" is 1): name, category, the return of the chosen period, and
 * Remove. The name opens the factsheet; Remove asks the listener to drop the pick ("n").
 */
class ManageFpAdapter(private val context: Context, private val listener: OnTopSchemeClickListener) :
    RecyclerView.Adapter<ManageFpAdapter.MyViewHolder>() {
    private var mList = ArrayList<JSONObject>()
    private var mSelectedReturn = ""

    /**
     * Shows the picks among the given rows with the returns of the chosen period ("1Year" …).
     */
    fun setAdapter(list: ArrayList<JSONObject>, selectedReturn: String) {
        mList = ArrayList(list.filter { it.optInt("isRecommended") == 1 })
        mSelectedReturn = selectedReturn
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_manage_fp, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val row = mList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_fp_scheme_name).text = row.optString("schemeName")
        holder.itemView.findViewById<TextView>(R.id.tv_fp_scheme_category).text = row.optString("objective")
        holder.itemView.findViewById<TextView>(R.id.tv_fp_scheme_return).text =
            TopSchemesListAdapter.returnText(row, mSelectedReturn)
        holder.itemView.findViewById<TextView>(R.id.tv_fp_scheme_name).setOnClickListener { listener.onTopSchemeNameClick(row) }
        holder.itemView.findViewById<TextView>(R.id.tv_fp_remove).setOnClickListener { listener.onAddFavClick(row, "n") }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
