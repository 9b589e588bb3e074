/*
 * Shows recipe types as checkable category rows and turns each check or uncheck into adding or
 * removing a "types" filter with that type's slug on the shared QUERY_BUILDER. Checked rows are
 * tracked by adapter position in selectedPositionList, which every bind reads to restore the
 * checkbox. After each toggle, the owner's callback runs and all rows are redrawn.
 */
package fr.quatano.reinbow.ui.recette.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.manager.QUERY_BUILDER
import fr.quatano.reinbow.data.model.entity.RecipeType

class RecipeTypeAdapter(private val onSelectedItemChanged: () -> Unit) : RecyclerView.Adapter<RecipeTypeAdapter.RecipeResultsCategoryViewHolder>() {

    /**
     * Rebuilt on each data assignment with every slug mapped to false, and duplicate slugs
     * collapse into one key.
     */
    private var isCheckTypeMap = mutableMapOf<String, Boolean>()
    /**
     * Holds the positions, not the slugs, of checked types, and each position is added at most
     * once.
     */
    val selectedPositionList = arrayListOf<Int>()

    var data: List<RecipeType> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
            isCheckTypeMap = value.map { it.slug to false }.toMap().toMutableMap()
        }

    inner class RecipeResultsCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeResultsCategoryViewHolder {
        return RecipeResultsCategoryViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_recipe_results_category, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecipeResultsCategoryViewHolder, position: Int) {
        val item = data[holder.adapterPosition]

        holder.itemView.findViewById<CheckBox>(R.id.cbRecipeCategory).typeface = ResourcesCompat.getFont(holder.itemView.findViewById<CheckBox>(R.id.cbRecipeCategory).context, R.font.muli_bold)

        with(holder.itemView.findViewById<CheckBox>(R.id.cbRecipeCategory)) {
            text = item.name.capitalize()
            setOnCheckedChangeListener(null)
            // Clearing the listener first stops the isChecked assignment here from firing the
            // previous binding's filter change.
            isChecked = selectedPositionList.contains(position)
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // The filter is appended with false as its second argument, and the uncheck
                    // branch removes the same slug pair.
                    QUERY_BUILDER.appendFilter("types" to item.slug, false)
                    if (!selectedPositionList.contains(position))
                        selectedPositionList.add(position)
                } else {
                    QUERY_BUILDER.removeFilter("types" to item.slug)
                    if (selectedPositionList.contains(position))
                        selectedPositionList.remove(position)
                }
                // The callback runs after the filter and position list are updated, so it sees the
                // new selection.
                onSelectedItemChanged()
                notifyDataSetChanged()
            }
        }
    }
}
