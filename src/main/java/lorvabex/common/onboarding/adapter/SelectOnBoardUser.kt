/*
 * Binds investor JSON rows into item_row_onboard_user views and hands only the tapped position to
 * the listener, so the caller must look the record up in a list that matches mDataList; updateList
 * replaces that list by reference and redraws.
 */
package lorvabex.common.onboarding.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

import tvs.android.excelnet.ethix.R

/** The investor records to choose from: name and PAN of each; a tap gives its position. */
class SelectOnBoardUser(
    private val mContext: Context,
    var mDataList: MutableList<JSONObject>,
    private val mListener: OnItemClickListener
) : RecyclerView.Adapter<SelectOnBoardUser.MyViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun updateList(list: MutableList<JSONObject>) {
        mDataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_row_onboard_user, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val row = mDataList[position]
        // investorName is preferred; a row with only name shows that, and a row with neither shows
        // empty.
        holder.itemView.findViewById<TextView>(R.id.tv_user_name).text =
            row.optString("investorName", row.optString("name"))
        holder.itemView.findViewById<TextView>(R.id.tv_user_pan).text = row.optString("firstHolderPAN")
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                // The position is taken at tap time, so it indexes the list as it stands after any
                // updateList.
                mListener.onItemClick(adapterPosition)
            }
        }
    }
}
