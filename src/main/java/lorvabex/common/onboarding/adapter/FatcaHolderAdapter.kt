/*
 * Renders a list of FATCA holder rows, each showing the holder's name, a "PAN : " line and a check
 * image. The check image is visible only while the row's model has isClicked set. The adapter
 * reads the public list on every count and bind, so it always shows whatever that list holds at
 * that moment.
 */
package lorvabex.common.onboarding.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import lorvabex.utils.model.FatcaHoldersModel

import tvs.android.excelnet.ethix.R

class FatcaHolderAdapter(
    private val context: Context,
    var list: ArrayList<FatcaHoldersModel>,
) : RecyclerView.Adapter<FatcaHolderAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_row_fatca_holders,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list[position]

        holder.itemView.findViewById<TextView>(R.id.tv_fatca_holder_name).text = model.mName
        holder.itemView.findViewById<TextView>(R.id.tv_pan_holders).text = "PAN : " + model.mPan
        // Both branches set the visibility explicitly because recycled rows keep the last value
        // they were given. Without the else branch, a check mark could carry over to an unclicked
        // holder.
        if (model.isClicked) {
            holder.itemView.findViewById<ImageView>(R.id.imageView43).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imageView43).visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
