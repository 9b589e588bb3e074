/*
 * Lists a recipe's ingredients as single text rows built from quantity, unit and name; assigning a
 * new list to data redraws all rows.
 */
package fr.quatano.reinbow.ui.recette.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.remote.response.Ingredients
import fr.quatano.reinbow.data.util.roundwithDecimal

class RecipeDetailIngredientsAdapter : RecyclerView.Adapter<RecipeDetailIngredientsAdapter.IngredientsViewHolder>() {

    var data: List<Ingredients> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IngredientsViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_recipe_detail_ingredients, parent, false)
        return IngredientsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: IngredientsViewHolder, position: Int) {
        holder.bind( data[position] )
    }

    /**
     * Stores and recycles views as they are scrolled off screen.
     */
    inner class IngredientsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(ingredient: Ingredients) {
            // quantity is the string from roundwithDecimal; when it equals 0, the quantity and
            // unit are left out and only the name shows.
            val quantity = roundwithDecimal(ingredient.quantity)
            var ingredientLabel = StringBuilder().run {

                if(quantity != "0") {
                    // The unit, padded with spaces, is added unless it is u; for quantity text 2,
                    // unit g and name flour, the label is 2 g flour.
                    this.append(quantity).append(if(ingredient.unit != "u" ) " ${ingredient.unit} " else "")
                } else {
                    this.append("")
                }
                this.append(ingredient.name).toString()
            }
            // The label is rebuilt on every bind, so recycled rows never keep text from an earlier
            // ingredient.
            itemView.findViewById<TextView>(R.id.tvIngredientName).run { this.text = ingredientLabel }
        }

    }


}
