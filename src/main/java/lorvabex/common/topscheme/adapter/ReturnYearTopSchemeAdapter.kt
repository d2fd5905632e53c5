/*
 * Holds the chosen label as its only state and derives every chip's colours from it on each bind,
 * so one tap restyles the whole strip at once.
 */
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
 * period); a tap chooses it and hands its label to the listener.
 */
class ReturnYearTopSchemeAdapter(
    private val context: Context,
    private val mYearReturnList: ArrayList<FactSheetYearReturn>,
    private val listener: OnReturnClickListener
) : RecyclerView.Adapter<ReturnYearTopSchemeAdapter.MyViewHolder>() {
    /**
     * Selection is matched by label, not position; if no chip is labelled 1Y, none is highlighted
     * until the first tap.
     */
    private var mSelected = "1Y"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_return_year, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val label = mYearReturnList[position].returnYear
        val selected = label == mSelected
        val textView = holder.itemView.findViewById<TextView>(R.id.tv_return_year)
        textView.text = label
        // The chosen chip inverts the colours: primary background with white text, while the
        // others are white with primary text.
        textView.setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.colorPrimary else R.color.white))
        textView.setTextColor(ContextCompat.getColor(context, if (selected) R.color.white else R.color.colorPrimary))
        holder.itemView.setOnClickListener {
            // The choice is stored before notifyDataSetChanged so the rebind sees it, e.g. tapping
            // 3Y highlights 3Y and clears 1Y; the listener then gets 3Y, and tapping the chosen
            // chip again still notifies it.
            mSelected = label
            notifyDataSetChanged()
            listener.onReturnClick(label)
        }
    }

    override fun getItemCount(): Int {
        return mYearReturnList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
