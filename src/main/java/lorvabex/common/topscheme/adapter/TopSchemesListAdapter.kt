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
 * The top-scheme rows: name and category, the return of the chosen period, and Buy. The name opens the
 * factsheet and Buy starts the purchase, through [listener].
 */
class TopSchemesListAdapter(private val context: Context, private val listener: OnTopSchemeClickListener) :
    RecyclerView.Adapter<TopSchemesListAdapter.ViewHolder>() {
    private var mList = ArrayList<JSONObject>()
    private var mSelectedReturn = ""

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_scheme_name)
        val tvCategory: TextView = view.findViewById(R.id.tv_scheme_category)
        val tvReturn: TextView = view.findViewById(R.id.tv_scheme_return)
        val tvBuy: TextView = view.findViewById(R.id.tv_scheme_buy)
        val cbFav: CheckBox = view.findViewById(R.id.cb_scheme_fav)
    }

    /** Shows [list] (the screen's own list, kept by reference) with the returns of [selectedReturn] ("1Year" …). */
    fun setAdapter(list: ArrayList<JSONObject>, selectedReturn: String) {
        mList = list
        mSelectedReturn = selectedReturn
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_top_scheme, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = mList[position]
        bindScheme(holder, row, mSelectedReturn)
        holder.tvName.setOnClickListener { listener.onTopSchemeNameClick(row) }
        holder.tvBuy.setOnClickListener { listener.onByClick(row) }
    }

    override fun getItemCount(): Int = mList.size

    companion object {
        /** Name, category and the return of [selectedReturn] ("-" when the row has none) of a scheme row. */
        fun bindScheme(holder: ViewHolder, row: JSONObject, selectedReturn: String) {
            holder.tvName.text = row.optString("schemeName")
            holder.tvCategory.text = row.optString("objective")
            holder.tvReturn.text = if (row.has(selectedReturn)) "$selectedReturn: ${row.optString(selectedReturn)}%" else "$selectedReturn: -"
        }
    }
}
