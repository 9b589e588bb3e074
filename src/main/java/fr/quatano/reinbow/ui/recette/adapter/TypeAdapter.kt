/*
 * Shows cost type names as radio buttons, with at most one checked, and tracks the choice in
 * selectedPosition and currentCost. Each string in data is uppercased and looked up as a CostType
 * constant for its label, and valueOf throws on a string with no matching constant. Checking a
 * button records its position and cost, then redraws all rows so the previous choice clears.
 */
package fr.quatano.reinbow.ui.recette.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.remote.response.CostType
import java.util.Locale

class TypeAdapter : RecyclerView.Adapter<TypeAdapter.TypeViewHolder>() {

    /**
     * -1 means nothing is selected, so no row is checked on bind.
     */
    var selectedPosition = -1
    var data: List<String> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Holds the raw data string of the last checked row, not its localized label; it stays empty
     * until a row is checked.
     */
    var currentCost = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder =
        TypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_cost_type, parent, false)
        )

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {

        val cost = data[holder.adapterPosition]
        with(holder.itemView) {
            findViewById<RadioButton>(R.id.rbType).text = CostType.valueOf(cost.uppercase(Locale.getDefault())).localizedString
            // The old listener is removed before isChecked is set, so setting the state during
            // binding cannot fire it and change the selection.
            findViewById<RadioButton>(R.id.rbType).setOnCheckedChangeListener(null)
            findViewById<RadioButton>(R.id.rbType).isChecked = selectedPosition == position
            findViewById<RadioButton>(R.id.rbType).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedPosition = position
                    // Redrawing every row unchecks the earlier choice; e.g. checking row 2 after
                    // row 0 sets selectedPosition to 2, and row 0 rebinds unchecked.
                    notifyDataSetChanged()
                    currentCost = cost
                }
            }
        }

    }

    /**
     * Holds no fields; binding reads the radio button straight from itemView.
     */
    inner class TypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
