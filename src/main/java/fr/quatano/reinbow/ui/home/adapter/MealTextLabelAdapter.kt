/*
 * Shows MealTextLabel entries, one row_meal_text_label row each, with the title followed by " :"
 * and the text in its own view.
 */
package fr.quatano.reinbow.ui.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.entity.MealTextLabel

class MealTextLabelAdapter : RecyclerView.Adapter<MealTextLabelAdapter.MealTextLabelViewHolder>() {

    /**
     * Assigning a new list swaps the reference and redraws every row; changes made inside the same
     * list object are not noticed.
     */
    var data: List<MealTextLabel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class MealTextLabelViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        fun bind(item: MealTextLabel) {
            itemView.findViewById<TextView>(R.id.tvMealLabelText).text = item.mealText
            // A title such as Lunch is shown as "Lunch :".
            itemView.findViewById<TextView>(R.id.tvMealLabelTitle).text = item.mealTitle + " :"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealTextLabelViewHolder {
        return MealTextLabelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_meal_text_label, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MealTextLabelViewHolder, position: Int) {
        holder.bind(data[position])
    }

}
