/*
 * Draws each JSON row into an item_row_cheque view and reports taps with both the position and the
 * row object. updateList swaps in a new list by reference and redraws every row.
 */
package lorvabex.common.onboarding.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

import tvs.android.excelnet.ethix.R

/**
 * The banks whose cheque is to be uploaded (accountNo, bankCode, bankName) or, for MFU, the documents
 * (documentType), each with its upload state from "isSubmitted". Keeps the list it is given, so a row the
 * activity marks shows after notifyDataSetChanged.
 */
class ChequeAdapter(
    private val mContext: Context,
    private var mDataList: ArrayList<JSONObject>,
    private val mListener: OnItemClickListener
) : RecyclerView.Adapter<ChequeAdapter.MyViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int, jsonObject: JSONObject)
    }

    fun updateList(list: ArrayList<JSONObject>) {
        mDataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_row_cheque, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val row = mDataList[position]
        // A documentType key marks an MFU document row and takes priority; otherwise bankName is
        // shown, or bankCode when bankName is absent, e.g. {bankCode: "X1", accountNo: "12"} shows
        // X1.
        holder.itemView.findViewById<TextView>(R.id.tv_cheque_bank).text =
            if (row.has("documentType")) row.optString("documentType") else row.optString("bankName", row.optString("bankCode"))
        // A row without accountNo shows an empty string here.
        holder.itemView.findViewById<TextView>(R.id.tv_cheque_account).text = row.optString("accountNo")
        // A missing isSubmitted reads as false, so the upload icon shows until the row is marked
        // submitted.
        holder.itemView.findViewById<ImageView>(R.id.iv_cheque_status)
            .setImageResource(if (row.optBoolean("isSubmitted")) R.drawable.check_green else R.drawable.upload)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                // adapterPosition is read on each tap, so after updateList the row handed over
                // comes from the new list.
                mListener.onItemClick(adapterPosition, mDataList[adapterPosition])
            }
        }
    }
}
