package lorvabex.common.onboarding.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

import tvs.android.excelnet.ethix.R

/**
 * The BSE profiles (UCCs): name and UCC of each ("ucc" in the broker's list, "uccNumber" in a client's).
 * A row's tap opens the profile, or with forWhich "newPayment" picks it for a new purchase; its mandate
 * button asks for the mandate form.
 */
class ChooseOnBoardBseProfileAdapter(
    private val mContext: Context,
    private val forWhich: String,
    list: MutableList<JSONObject>,
    private val mListener: OnItemClickListener
) : RecyclerView.Adapter<ChooseOnBoardBseProfileAdapter.MyViewHolder>() {

    interface OnItemClickListener {
        fun onProfileItemClick(position: Int)
        fun onMandateItemClick(position: Int)
        fun onItemClick(position: Int, mJsonData: JSONObject?)
    }

    val mDataList: MutableList<JSONObject> = ArrayList(list)
    private var mUserType = ""

    /** The activity hands over one page at a time: a search's page replaces the rows, a next page adds to them. */
    fun updateList(list: MutableList<JSONObject>, userType: String, isSearch: Boolean) {
        mUserType = userType
        if (isSearch) mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_row_bse_profile, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val row = mDataList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_profile_name).text = row.optString("investorName", row.optString("name"))
        holder.itemView.findViewById<TextView>(R.id.tv_profile_ucc).text =
            row.optString(if (mUserType == "broker") "ucc" else "uccNumber")
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                if (forWhich == "newPayment") {
                    mListener.onItemClick(adapterPosition, mDataList[adapterPosition])
                } else {
                    mListener.onProfileItemClick(adapterPosition)
                }
            }
            itemView.findViewById<TextView>(R.id.tv_profile_mandate).setOnClickListener {
                mListener.onMandateItemClick(adapterPosition)
            }
        }
    }
}
