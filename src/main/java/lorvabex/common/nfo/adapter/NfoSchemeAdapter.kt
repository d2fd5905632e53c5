package lorvabex.common.nfo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lorvabex.common.nfo.OnNfoItemClickListener
import org.json.JSONObject
import tvs.android.excelnet.ethix.R

/**
 * One row per NFO scheme: its name, category and offer period; a tap hands the row's JSON to the listener.
 */
class NfoSchemeAdapter(private val context: Context, private val listener: OnNfoItemClickListener) :
    RecyclerView.Adapter<NfoSchemeAdapter.MyViewHolder>() {
    private var mNfoList: List<JSONObject> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row_nfo, parent, false))
    }

    override fun getItemCount(): Int {
        return mNfoList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val mNfo = mNfoList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_nfo_name).text = mNfo.optString("schemeName")
        holder.itemView.findViewById<TextView>(R.id.tv_nfo_category).text = mNfo.optString("objective")
        holder.itemView.findViewById<TextView>(R.id.tv_nfo_period).text = context.getString(R.string.nfo_period, mNfo.optString("nfoStartDate"), mNfo.optString("nfoEndDate"))
        holder.itemView.setOnClickListener { listener.onNfoItemClick(mNfo) }
    }

    /**
     * Keeps the given list (the activity's, grown page by page) and redraws every row.
     */
    fun setAdapter(list: List<JSONObject>) {
        mNfoList = list
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
