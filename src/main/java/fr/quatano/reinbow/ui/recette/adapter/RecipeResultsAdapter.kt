/*
 * Shows recipe results as rows with name, image, cook time, difficulty, price, tags, rating and
 * review count, plus an optional new tag and an optional favourite toggle. When the adapter is
 * built for fridge results, each row also shows a match percentage. Assigning data or updating one
 * recipe redraws every row. Row taps and favourite changes go to the presenter, which gets add or
 * delete calls keyed by recipe id. updateRecipe swaps a matching entry in place, so the list
 * assigned to data must be mutable for that call to work.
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
import fr.quatano.reinbow.data.util.D
import fr.quatano.reinbow.ui.recette.contract.RecipeResultsAdapterPresenter
import fr.quatano.reinbow.ui.view.GlideApp
import java.util.ArrayList
import java.util.Locale

class RecipeResultsAdapter(
        private val isFridgeResult: Boolean,
        val presenter: RecipeResultsAdapterPresenter
) : RecyclerView.Adapter<RecipeResultsAdapter.AlimentsViewHolder>() {

    /**
     * Each assignment redraws every row, while updateRecipe writes into this same list object
     * instead of reassigning it.
     */
    var data: List<RecipeResponse> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class AlimentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(recipe: RecipeResponse, isFridgeResult: Boolean) {
            // Runs against the row view so findViewById and context resolve inside it, and each
            // field is set on every bind because the row may have been recycled from another
            // recipe.
            with(itemView) {
                findViewById<TextView>(R.id.tvRecipeName).text = recipe.name?.capitalize(Locale.getDefault())
                GlideApp.with(context)
                        .load(recipe.image)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(findViewById<ImageView>(R.id.ivRecipeImage))
                // A missing cook time shows as 0 followed by the minutes label.
                findViewById<TextView>(R.id.tvRecipeCookTime)
                        .text = ((recipe.timeToCook ?: 0).toString() + " " + context.getString(R.string.recipe_cook_time_in_minutes))
                // Difficulty and price fall back to "NC" when the recipe returns null for them.
                findViewById<TextView>(R.id.tvRecipeDifficulty).text = recipe.difficultyType() ?: "NC"
                findViewById<TextView>(R.id.tvRecipePriceIndicator).text = recipe.priceType() ?: "NC"

                // The listener is cleared before isChecked is set, so a recycled row's listener,
                // still tied to its previous recipe, does not fire a favourite call for the wrong
                // recipe.
                findViewById<CheckBox>(R.id.ivFavorite).setOnCheckedChangeListener(null)
                // A null isFavorite leaves the checkbox state unchanged, and the box is hidden
                // further down in that case.
                recipe.isFavorite?.let { findViewById<CheckBox>(R.id.ivFavorite).isChecked = it }

                if (isFridgeResult) {
                    findViewById<TextView>(R.id.tvRecipePercentageMatch).visibility = View.VISIBLE
                    // matchScore is scaled by 100 before going through D, so 0.75 becomes 75.0,
                    // and the percentage text follows it directly; a null score passes null to D.
                    findViewById<TextView>(R.id.tvRecipePercentageMatch).text = String.format(
                            "%s%s",
                            D(recipe.matchScore?.times(100)),
                            context.getString(R.string.recette_results_percentage_match_text)
                    )
                }

                // The new tag shows whenever isNewLabel holds any value, true or false, and hides
                // only when it is null.
                if (recipe.isNewLabel != null) {
                    findViewById<TextView>(R.id.tvRecipeNewTag).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvRecipeNewTag).visibility = View.GONE
                }

                // Only the first four tag names are shown, each as a hashtag whose underscores
                // become word breaks with every word capitalised and joined, so sans_gluten
                // becomes #SansGluten. With six tags the text ends in +2, a null name gives an
                // empty entry, and a null tag list gives null text.
                findViewById<TextView>(R.id.tvRecipeTags).text = recipe.tags?.map { it.name }?.joinToString(
                    separator = " ", prefix = "", postfix = if (recipe.tags.size > 4) {
                        " +${recipe.tags.size - 4}"
                    } else ""
                    , limit = 4, truncated = ""
                    , transform = { it?.let { "#${it.replace("_", " ").split(" ").joinToString("") { it.capitalize(Locale.getDefault()) }}" } ?: "" })
                
                if (recipe.isFavorite != null) {
                    itemView.findViewById<CheckBox>(R.id.ivFavorite).visibility = View.VISIBLE

                    // Toggling writes the new state into the recipe object, redraws all rows, then
                    // tells the presenter to add or delete the favourite by id.
                    itemView.findViewById<CheckBox>(R.id.ivFavorite).setOnCheckedChangeListener { _, isChecked ->
                        recipe.isFavorite = isChecked
                        this@RecipeResultsAdapter.notifyDataSetChanged()
                        if (isChecked) {
                            presenter.addFavoriteRecipe(recipe.id!!)
                        } else {
                            presenter.deleteFavoriteRecipe(recipe.id!!)
                        }
                    }
                } else {
                    itemView.findViewById<CheckBox>(R.id.ivFavorite).visibility = View.GONE
                }

                // A tap anywhere on the row hands the whole recipe to the presenter.
                setOnClickListener {
                    presenter.onRecipeClicked(recipe)
                }

                itemView.findViewById<RatingBar>(R.id.rbRecipe).rating = recipe.average!!
                // The review count is formatted into the rate_count_label string resource.
                itemView.findViewById<TextView>(R.id.tvRecipeReviewCount).text = itemView.resources.getString(R.string.rate_count_label, recipe.count)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlimentsViewHolder {
        return AlimentsViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_recipe_results, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size
    override fun onBindViewHolder(holder: AlimentsViewHolder, position: Int) {
        holder.bind(data[position], isFridgeResult)
    }

    /**
     * A null recipe is ignored, and so is one whose id matches no row.
     */
    fun updateRecipe(recipe: RecipeResponse?) {
        if (recipe == null)
            return

        data.find { it.id == recipe.id }?.let {
            val index = data.indexOf(it)
            (data as MutableList<RecipeResponse>)[index] = recipe.apply { timeToCook = timeToCook?.div(60) }
            notifyDataSetChanged()
        }
    }
}
