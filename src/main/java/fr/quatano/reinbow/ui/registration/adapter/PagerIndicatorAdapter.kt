/*
 * Draws one step indicator per page of a paged flow. The adapter keeps a single currentIndex.
 * onPageSelected updates it and redraws every item. Each holder then compares its own position
 * with that index to pick one of three looks.
 */
package fr.quatano.reinbow.ui.registration.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R

class PagerIndicatorAdapter(private val pageCount: Int) : RecyclerView.Adapter<PagerIndicatorAdapter.PagerIndicatorAdapterHolder>() {

    /**
     * Zero-based index of the current page, starting on the first page.
     */
    private var currentIndex = 0

    class PagerIndicatorAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * With currentIndex 2, positions 0 and 1 get a filled dot on a transparent background.
         * Position 2 gets a filled dot over the bg_selected_dot background, and positions 3 and up
         * get an empty dot.
         */
        fun onBind(position: Int, currentIndex: Int) {
            when {
                position < currentIndex -> {
                    itemView.findViewById<RelativeLayout>(R.id.rlIndicator).setBackgroundColor(ContextCompat.getColor(itemView.context, android.R.color.transparent))
                    itemView.findViewById<ImageView>(R.id.ivIndicator).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.selected_dot))
                }
                position > currentIndex -> {
                    itemView.findViewById<RelativeLayout>(R.id.rlIndicator).setBackgroundColor(ContextCompat.getColor(itemView.context, android.R.color.transparent))
                    itemView.findViewById<ImageView>(R.id.ivIndicator).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.un_selected_dot))
                }
                else -> {
                    itemView.findViewById<RelativeLayout>(R.id.rlIndicator).setBackgroundResource(R.drawable.bg_selected_dot)
                    itemView.findViewById<ImageView>(R.id.ivIndicator).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.selected_dot))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerIndicatorAdapterHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_registration_indicator, parent, false)
        return PagerIndicatorAdapterHolder(view)
    }

    override fun onBindViewHolder(holder: PagerIndicatorAdapterHolder, position: Int) {
        holder.onBind(position, currentIndex)
    }

    override fun getItemCount(): Int = pageCount

    /**
     * notifyDataSetChanged redraws all items, so a jump across several pages updates every dot
     * that changes at once. The position is not checked against pageCount.
     */
    fun onPageSelected(position: Int) {
        currentIndex = position
        notifyDataSetChanged()
    }
}
