/*
 * Shows recipes as rows with an image, name, optional calorie label, rating and review count, and
 * reports a row tap with the tapped view and recipe id. The list is kept in data. Assigning a new
 * list redraws all rows, while updateRecipe replaces one recipe matched by id. onBindViewHolder
 * passes the item at each position to MenusViewHolder.bind, which sets every view on each bind.
 */
package fr.quatano.reinbow.ui.recette.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.ui.view.GlideApp

class MenusAdapter(private val onRecipeClick: (view: View, recipeId: Int) -> Unit) : RecyclerView.Adapter<MenusAdapter.MenusViewHolder>() {

    /**
     * Only assigning a new list triggers the redraw; changing the list in place does not, so
     * updateRecipe sends its own notice.
     */
    var data: MutableList<RecipeResponse> = emptyList<RecipeResponse>().toMutableList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenusViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_menu_old, parent, false)
        return MenusViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MenusViewHolder, position: Int) {
        holder.bind(data[position])
    }

    /**
     * A null recipe, or one whose id matches no row, changes nothing; otherwise the first row with
     * that id is replaced by the new object.
     */
    fun updateRecipe(recipe :RecipeResponse?){
        recipe?.let {
            val recipeUpdate = data.find { currentRecipe -> currentRecipe.id == it.id }
            recipeUpdate?.let {recipeToUpgrate ->
                val recipeIndex = data.indexOf(recipeToUpgrate)
                data[recipeIndex] = it
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Stores and recycles views as they are scrolled off screen.
     */
    inner class MenusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: RecipeResponse) {
            itemView.findViewById<ImageView>(R.id.ivMenu)
                .run {
                    GlideApp.with(itemView)
                        .load(item.image)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(this)
                }
            itemView.findViewById<TextView>(R.id.tvMenuName)
                .run {
                    text = item.name
                }
            // If nutritionalDetails or its calories is null, checkNotNull throws
            // IllegalStateException and the label is hidden; for calories 250 the label reads 250
            // followed by the calorie unit string.
            try {
                val calories = checkNotNull( item.nutritionalDetails?.calories ) { "must be not null" }
                val caloriesLabel = "$calories ${itemView.context.getString(R.string.unit_calories)}"

                itemView.findViewById<TextView>(R.id.tvMenuCalories).run {
                    // This is set back to visible because a recycled row may have been hidden
                    // while showing an earlier recipe without calories.
                    visibility = View.VISIBLE
                    text = caloriesLabel
                }
            } catch (illegalStateException: IllegalStateException) {
                itemView.findViewById<TextView>(R.id.tvMenuCalories).run {
                    visibility = View.GONE
                }
            }


            itemView.setOnClickListener { onRecipeClick(it, item.id!!) }
            itemView.findViewById<RatingBar>(R.id.rbRecipe).run {
                this.rating = item.average
            }
            itemView.findViewById<TextView>(R.id.tvRecipeReviewCount).run {
                text = itemView.resources.getString(R.string.rate_count_label,item.count)
            }
        }
    }


}
