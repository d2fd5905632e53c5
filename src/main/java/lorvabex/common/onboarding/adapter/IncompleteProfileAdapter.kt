/*
 * Shows onboarding steps as a vertical timeline. Each row has a step name, a step image and a
 * status image loaded with Picasso, and a proceed arrow that appears only on steps that are not
 * completed. Connector lines link neighbouring rows, except above the first row and below the last
 * one. A tap on a row reports the row's adapter position to the OnItemProfileClickListener given
 * to the constructor.
 */
package lorvabex.common.onboarding.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import lorvabex.common.onboarding.callback.OnItemProfileClickListener
import lorvabex.common.onboarding.model.IncompleteProfileModel
import lorvabex.utils.customView.CustomTextViewBold

import tvs.android.excelnet.ethix.R

class IncompleteProfileAdapter(
    private val mContext: Context,
    private val incompleteProfileList: List<IncompleteProfileModel>,
    internal val clickListener: OnItemProfileClickListener
) :
    RecyclerView.Adapter<IncompleteProfileAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_row_incomplete_profile, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = incompleteProfileList[position]
        holder.itemView.findViewById<CustomTextViewBold>(R.id.tv_form_step_name).text = model.stepName


        // Picasso fetches each image asynchronously and binds the request to the target ImageView.
        // When a recycled row is bound again, the new load replaces any pending request for that
        // view.
        Picasso.with(mContext).load(model.stepImage)
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_step_completed))
        Picasso.with(mContext).load(model.statusImage).into(holder.itemView.findViewById<ImageView>(R.id.iv_status))

        // A completed step hides its proceed arrow, and an incomplete step shows it. Both cases
        // are set because rows are reused.
        if (model.isCompleted) {
            holder.itemView.findViewById<ImageView>(R.id.iv_proceed_form).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_proceed_form).visibility = View.VISIBLE

        }

        // Hide the connector line above the first step and below the last one
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.v_top).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.v_top).visibility = View.VISIBLE
        }

        // With a single step, position 0 is both first and last, so both the top and bottom
        // connectors are hidden. With three steps, row 0 loses the top line, row 2 loses the
        // bottom line, and row 1 keeps both.
        if (position == incompleteProfileList.size - 1) {
            holder.itemView.findViewById<View>(R.id.v_bottom).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.v_bottom).visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return incompleteProfileList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The listener is attached once per view holder, not on every bind. The position is read
         * when the click happens rather than when the row is bound.
         */
        init {
            itemView.setOnClickListener {
                // adapterPosition is the row's current index in the adapter. RecyclerView returns
                // NO_POSITION (-1) if the row is no longer tied to an adapter position, for
                // example while it is being removed.
                clickListener.onItemClick(adapterPosition)
            }
        }
    }
}
