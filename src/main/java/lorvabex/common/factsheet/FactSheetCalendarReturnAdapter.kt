/*
 * RecyclerView adapter showing one row per JSON object, each with a year and a return figure.
 * setAdapter swaps in the list and redraws everything; until then the count is zero. Each bind
 * sets the row width from the cells count, then fills or clears both text views, colouring the
 * return red when its text has a minus sign and green otherwise.
 */
package lorvabex.common.factsheet

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import lorvabex.utils.UtilityKotlin
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * The context parameter is stored but binding takes its context from the parent view instead.
 */
class FactSheetCalendarReturnAdapter(var context: Context, private var cells: Int) :
        RecyclerView.Adapter<FactSheetCalendarReturnAdapter.MyViewHolder>() {
    private lateinit var mContext: Context
    /**
     * Null until setAdapter is called; entries may themselves be null.
     */
    private var mCalendarReturnList: List<JSONObject?>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Saved for colour lookups in onBindViewHolder, which runs only after a holder has been
        // created, so the lateinit field is set by then.
        mContext = parent.context
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_row_calendar_return, parent, false))
    }

    override fun getItemCount(): Int {
        // An unset list shows no rows.
        return mCalendarReturnList?.size ?: ZERO
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val cl = holder.itemView.findViewById<ConstraintLayout>(R.id.cl_calendar_return_parent)
        // The width is recomputed on every bind from the cells count passed to the constructor.
        cl.layoutParams.width = UtilityKotlin.calculatedWidth(cells)

        // A null entry makes every optString below yield null, so both fields are emptied.
        val mModel = mCalendarReturnList?.get(position)

        // optString gives "" for a missing key and "null" for a JSON null. Both empty the view,
        // which may still hold another row's text when it is recycled.
        if (!TextUtils.isEmpty(mModel?.optString("Year")) && !mModel?.optString("Year").equals("null", ignoreCase = true)) {
            val textView = holder.itemView.findViewById<TextView>(R.id.tv_year)
            textView.text = mModel?.optString("Year")
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_year).text = ""
        }
        if (!TextUtils.isEmpty(mModel?.optString("RET")) && !mModel?.optString("RET").equals("null", ignoreCase = true)) {
            // The sign test is textual: "-2" turns red, while "0" or "7.5" turns green.
            if (mModel?.optString("RET")!!.contains("-")){
                val textView = holder.itemView.findViewById<TextView>(R.id.tv_year_return)
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorFactSheetRed))
            }else{
                val textView = holder.itemView.findViewById<TextView>(R.id.tv_year_return)
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorVerifiedGreen))
            }

            // toFloat throws NumberFormatException for non-numeric text such as "n/a"; "7.5"
            // becomes "7.50" and "-3.126" becomes "-3.13", with the decimal separator taken from
            // the default locale.
            val mText = String.format("%.2f", mModel.optString("RET").toFloat())
            val textView = holder.itemView.findViewById<TextView>(R.id.tv_year_return)
            textView.text = mText
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_year_return).text = ""
        }
    }

    /**
     * The list is kept as given, not copied, and notifyDataSetChanged rebinds every visible row.
     */
    fun setAdapter(data: List<JSONObject?>) {
        mCalendarReturnList = data
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val ZERO = 0
    }
}
