/*
 * Binds a list of recipe responses to result cards in a RecyclerView. For each row it fills in the
 * name, image, cook time, difficulty, price, match score, tags, rating and a favorite checkbox.
 * The list lives in the mutable data field and is read by position on every bind. Row taps and
 * favorite toggles are not handled here; they go out through the two constructor callbacks. A
 * toggle is first written back into the recipe, so rebinding shows the new state.
 */
package fr.quatano.reinbow.ui.recette.fragment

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
import fr.quatano.reinbow.data.util.D
import fr.quatano.reinbow.ui.view.GlideApp

/**
 * Both callbacks also receive a view: the whole row for a click, the checkbox for a favorite
 * toggle together with the recipe id and its new checked state.
 */
class RecipeFridgeAdapter(private val onRecipeClicked: (recipe: RecipeResponse, row: View) -> Unit,
                          private val onIsFavoriteCheck: (recipeId: Int, isFavorite: Boolean, row: View) -> Unit
) :
    RecyclerView.Adapter<RecipeFridgeViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so whoever replaces it must also call a
     * notify method for the rows to refresh.
     */
    var data: List<RecipeResponse> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeFridgeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        val row = inflater.inflate(R.layout.row_recipe_results, parent, false)
        return RecipeFridgeViewHolder(row)
    }


    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecipeFridgeViewHolder, position: Int) {
        val position = holder.adapterPosition
        val recipe: RecipeResponse = data[position]

        holder.itemView.apply {

            this.findViewById<TextView>(R.id.tvRecipeName)
                .text = recipe.name?.capitalize()

            val ivRecipeImage: ImageView = this.findViewById(R.id.ivRecipeImage)
            GlideApp.with(context)
                .load(recipe.image)
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(ivRecipeImage)

            this.findViewById<TextView>(R.id.tvRecipeCookTime)
                .text = "${(recipe.timeToCook ?: 0) / 60} ${context.getString(R.string.recipe_cook_time_in_minutes)}"

            this.findViewById<TextView>(R.id.tvRecipeDifficulty)
                .text = recipe.difficultyType() ?: "NC"

            this.findViewById<TextView>(R.id.tvRecipePriceIndicator)
                .text = recipe.priceType() ?: "NC"

            // Rows are recycled, so the previous listener is removed first; otherwise setting
            // isChecked below would fire the listener bound for an earlier recipe.
            findViewById<CheckBox>(R.id.ivFavorite)
                .setOnCheckedChangeListener(null)
            recipe.isFavorite?.let { findViewById<CheckBox>(R.id.ivFavorite).isChecked = it }


            findViewById<TextView>(R.id.tvRecipePercentageMatch)
                .visibility = View.VISIBLE

            // matchScore is multiplied by 100 before D() and followed by the localized suffix, so
            // a score of 0.5 is passed as 50.0.
            findViewById<TextView>(R.id.tvRecipePercentageMatch)
                .text = String.format(
                "%s%s",
                (recipe.matchScore?.times(100)).D(),
                context.getString(R.string.recette_results_percentage_match_text)
            )

            if (recipe.isNewLabel != null) {
                findViewById<TextView>(R.id.tvRecipeNewTag)
                    .visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvRecipeNewTag)
                    .visibility = View.GONE
            }

            // At most 4 tags as hashtags, followed by the count of the hidden ones
            this.findViewById<TextView>(R.id.tvRecipeTags)
                .text = recipe.tags?.map { it.name }?.joinToString(
                separator = " ",
                truncated = "",
                postfix = if (recipe.tags.size > 4) " +" + "${recipe.tags.size - 4}" else "",
                limit = 4,
                transform = { if (it != null) "#" + it.split(" ").joinToString(separator = "") { it.capitalize() } else "" }
            )

            // Only recipes that carry a favorite state show the checkbox and get a listener; the
            // others hide it.
            if (recipe.isFavorite != null) {
                findViewById<CheckBox>(R.id.ivFavorite).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ivFavorite)
                    .setOnCheckedChangeListener { compoundButton, isChecked ->
                        recipe.isFavorite = isChecked
                        // The model is updated before the full rebind so every row, this one
                        // included, reapplies the new checked state; recipe.id must be non-null or
                        // the callback throws.
                        notifyDataSetChanged()
                        onIsFavoriteCheck(recipe.id!!, isChecked, findViewById(R.id.ivFavorite))
                    }
            } else {
                findViewById<CheckBox>(R.id.ivFavorite).visibility = View.GONE
            }

            setOnClickListener {
                onRecipeClicked(recipe, this)
            }
            findViewById<RatingBar>(R.id.rbRecipe).rating = recipe.average
            findViewById<TextView>(R.id.tvRecipeReviewCount).text = resources.getString(
                R.string.rate_count_label,
                (recipe.count)
            )

        }


    }
}
