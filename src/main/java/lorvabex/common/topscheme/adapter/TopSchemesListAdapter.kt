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
 * The top-scheme rows: name and category, the return of the chosen period, and Buy. The name opens the
 * factsheet and Buy starts the purchase, through the listener.
 */
class TopSchemesListAdapter(private val context: Context, private val listener: OnTopSchemeClickListener) :
    RecyclerView.Adapter<TopSchemesListAdapter.MyViewHolder>() {
    private var mList = ArrayList<JSONObject>()
    private var mSelectedReturn = ""

    /**
     * Shows the screen's own list, kept by reference, with the returns of the chosen period ("1Year" …).
     */
    fun setAdapter(list: ArrayList<JSONObject>, selectedReturn: String) {
        mList = list
        mSelectedReturn = selectedReturn
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_top_scheme, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val row = mList[position]
        bindScheme(holder.itemView, row, mSelectedReturn)
        holder.itemView.findViewById<TextView>(R.id.tv_scheme_name).setOnClickListener { listener.onTopSchemeNameClick(row) }
        holder.itemView.findViewById<TextView>(R.id.tv_scheme_buy).setOnClickListener { listener.onByClick(row) }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * Name, category and the return of the chosen period of a scheme row, drawn into an
         * item_row_top_scheme view; the fund-pick rows are drawn the same way.
         */
        fun bindScheme(view: View, row: JSONObject, selectedReturn: String) {
            view.findViewById<TextView>(R.id.tv_scheme_name).text = row.optString("schemeName")
            view.findViewById<TextView>(R.id.tv_scheme_category).text = row.optString("objective")
            view.findViewById<TextView>(R.id.tv_scheme_return).text = returnText(row, selectedReturn)
        }

        /**
         * "1Year: 7.5%", or "1Year: -" when the row has no return for that period.
         */
        fun returnText(row: JSONObject, selectedReturn: String): String {
            return if (row.has(selectedReturn)) "$selectedReturn: ${row.optString(selectedReturn)}%" else "$selectedReturn: -"
        }
    }
}
