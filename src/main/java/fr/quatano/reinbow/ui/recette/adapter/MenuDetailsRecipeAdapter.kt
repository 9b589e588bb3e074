/*
 * Binds recipe responses into a RecyclerView of cards that show the image, first category, name,
 * hashtag tags, rating and review count, with a favorite checkbox. Assigning recipeList replaces
 * the whole list and redraws every row, while updateRecipe swaps one entry matched by id. Checkbox
 * toggles and row taps go to the two constructor lambdas. The adapter never changes a recipe's
 * favorite flag itself, so a caller can push the new state back through updateRecipe.
 */
package fr.quatano.reinbow.ui.recette.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.ui.view.GlideApp

class MenuDetailsRecipeAdapter(
    private val onCheckChangeListener: (Boolean, Int, View) -> Unit,
    private val onItemClickListener: (RecipeResponse, View) -> Unit
) : RecyclerView.Adapter<MenuDetailsRecipeAdapter.MenuDetailsRecipeViewHolder>() {

    var recipeList: MutableList<RecipeResponse> = mutableListOf()
        set(value) {
            // Keeps the caller's list instance, so updateRecipe later writes into that same list.
            field = value
            notifyDataSetChanged()
        }

    inner class MenuDetailsRecipeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuDetailsRecipeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_menu_details_recipe, parent, false)

        return MenuDetailsRecipeViewHolder(view)
    }

    override fun getItemCount() = recipeList.size

    override fun onBindViewHolder(holder: MenuDetailsRecipeViewHolder, position: Int) {

        holder.itemView.apply {
            // The recipe is read from recipeList at the holder's adapter position.
            val recipe = recipeList[holder.adapterPosition]


            // The placeholder is shown both while loading and when the load fails.
            GlideApp.with(this)
                .load(recipe.image)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(findViewById<ImageView>(R.id.menu_recipe_image_view))

            // Removing the old listener first stops a recycled row from reporting the previous
            // recipe's change while isChecked is reset to this recipe's value.
            findViewById<CheckBox>(R.id.menu_recipe_is_favorite_checkbox)
                .setOnCheckedChangeListener(null)
            // A null isFavorite shows as unchecked.
            findViewById<CheckBox>(R.id.menu_recipe_is_favorite_checkbox)
                .isChecked = recipe.isFavorite ?: false

            // The lambda captures this bind's recipe. The id is asserted non-null, so toggling a
            // recipe without an id throws.
            findViewById<CheckBox>(R.id.menu_recipe_is_favorite_checkbox)
                .setOnCheckedChangeListener { checkBox, isFavorite ->
                    onCheckChangeListener.invoke(isFavorite, recipe.id!!,checkBox)
                }

            // Shows empty text when there are no categories.
            findViewById<TextView>(R.id.menu_recipe_type_text_view).text =
                recipe.categories?.firstOrNull()?.name ?: ""

            findViewById<TextView>(R.id.menu_recipe_name_text_view).text = recipe.name

            // Shows at most 4 tags as hashtags, followed by the count of the hidden ones
            findViewById<TextView>(R.id.menu_recipe_tags_text_view).text =
                recipe.tags?.let { tags ->
                    tags.map { it.name }.joinToString(
                        limit = 4,
                        truncated = "",
                        separator = " ",
                        postfix = if ((tags.size > 4)) " +" + (tags.size - 4) else "",
                        transform = { it?.split(" ")?.joinToString("") { it.capitalize() }
                            ?.let { "#$it" } ?: ""
                        }
                    )
                }

            // A tap reports the recipe bound here and the tapped row view.
            setOnClickListener {
                onItemClickListener(recipe, it)
            }

            findViewById<RatingBar>(R.id.rbRecipe).rating = recipe.average

            // The review count is formatted into the rate_count_label string resource.
            findViewById<TextView>(R.id.tvRecipeReviewCount).text =
                resources.getString(R.string.rate_count_label, recipe.count)
        }
    }

    fun updateRecipe(recipe: RecipeResponse) {
        // Returns silently when no row has the same id. Only the first match is replaced.
        val element = recipeList.firstOrNull { it.id == recipe.id } ?: return
        val index = recipeList.indexOf(element)

        recipeList[index] = recipe
        // Redraws every row, not just the changed one.
        notifyDataSetChanged()
    }
}
