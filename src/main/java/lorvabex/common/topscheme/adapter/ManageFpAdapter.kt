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
 * Remove. The name opens the factsheet; Remove asks [listener] to drop the pick ("n").
 */
class ManageFpAdapter(private val context: Context, private val listener: OnTopSchemeClickListener) :
    RecyclerView.Adapter<ManageFpAdapter.ViewHolder>() {
    private var mList = ArrayList<JSONObject>()
    private var mSelectedReturn = ""

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_fp_scheme_name)
        val tvCategory: TextView = view.findViewById(R.id.tv_fp_scheme_category)
        val tvReturn: TextView = view.findViewById(R.id.tv_fp_scheme_return)
        val tvRemove: TextView = view.findViewById(R.id.tv_fp_remove)
    }

    /** Shows the picks among [list] with the returns of [selectedReturn] ("1Year" …). */
    fun setAdapter(list: ArrayList<JSONObject>, selectedReturn: String) {
        mList = ArrayList(list.filter { it.optInt("isRecommended") == 1 })
        mSelectedReturn = selectedReturn
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_manage_fp, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = mList[position]
        holder.tvName.text = row.optString("schemeName")
        holder.tvCategory.text = row.optString("objective")
        holder.tvReturn.text = if (row.has(mSelectedReturn)) "$mSelectedReturn: ${row.optString(mSelectedReturn)}%" else "$mSelectedReturn: -"
        holder.tvName.setOnClickListener { listener.onTopSchemeNameClick(row) }
        holder.tvRemove.setOnClickListener { listener.onAddFavClick(row, "n") }
    }

    override fun getItemCount(): Int = mList.size
}
