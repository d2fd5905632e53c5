package lorvabex.common.topscheme.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.topscheme.FactSheetYearReturn
import lorvabex.common.topscheme.callback.OnReturnClickListener
import tvs.android.excelnet.ethix.R

/**
 * The strip of return-period chips. The chosen chip is highlighted ("1Y" at first, the screens' default
 * period); a tap chooses it and hands its label to [listener].
 */
class ReturnYearTopSchemeAdapter(
    private val context: Context,
    private val mYearReturnList: ArrayList<FactSheetYearReturn>,
    private val listener: OnReturnClickListener
) : RecyclerView.Adapter<ReturnYearTopSchemeAdapter.ViewHolder>() {
    private var mSelected = "1Y"

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvReturnYear: TextView = view.findViewById(R.id.tv_return_year)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_return_year, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val label = mYearReturnList[position].returnYear
        val selected = label == mSelected
        holder.tvReturnYear.text = label
        holder.tvReturnYear.setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.colorPrimary else R.color.white))
        holder.tvReturnYear.setTextColor(ContextCompat.getColor(context, if (selected) R.color.white else R.color.colorPrimary))
        holder.itemView.setOnClickListener {
            mSelected = label
            notifyDataSetChanged()
            listener.onReturnClick(label)
        }
    }

    override fun getItemCount(): Int = mYearReturnList.size
}
