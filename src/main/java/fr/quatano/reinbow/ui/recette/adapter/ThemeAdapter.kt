/*
 * Shows a list of recipe categories with a fixed "all recipes" entry above them, and sends clicks
 * to the two callbacks passed to the constructor. Assigning data replaces the list and redraws
 * everything. getItemCount adds one slot for that header unless the list is empty. The view type
 * of each position picks which holder is created and bound. Both holders inflate the same row
 * layout: the header fills it with a fixed string and drawable, and each row fills it from a
 * RecipeCategory, with its image loaded by Glide.
 */
package fr.quatano.reinbow.ui.recette.adapter

import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.entity.RecipeCategory
import fr.quatano.reinbow.data.util.setDrawable
import fr.quatano.reinbow.ui.view.GlideApp
import kotlin.math.roundToInt

/**
 * View type codes: HEADER marks position 0 and ROW every later position; both onCreateViewHolder
 * and onBindViewHolder switch on them.
 */
private const val HEADER = 0
private const val ROW = 1

// Converts a value in dp to pixels for this view's display
fun View.dp(value: Number) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    value.toFloat(),
    resources.displayMetrics
).roundToInt()

class ThemeAdapter(
    private val onThemeHeaderClicked: (View) -> Unit,
    private val onThemeRowClicked: (RecipeCategory, View) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "ThemeAdapter"
    }

    // Example: three categories give four items, the header at 0 and rows at 1 to 3; an empty list
    // gives zero items, so the header is hidden too.
    override fun getItemCount(): Int = if (data.isEmpty()) 0 else data.size + 1

    // Position 0 always shows the header ahead of data[0]; nothing appears while data is
    // empty.
    override fun getItemViewType(position: Int) =
        if (position == 0) HEADER
        else ROW

    // Header and rows inflate the same layout and differ only in how they are bound; any other
    // view type throws IllegalStateException through error.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            HEADER -> ThemeHeaderHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_theme, parent, false)
            )
            ROW -> ThemeRowHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_theme, parent, false)
            )
            else -> error("No type $viewType for this list")
        }


    // The as? casts skip binding, instead of throwing, when a holder does not match its view type.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            HEADER -> (holder as? ThemeHeaderHolder)?.let {
                it.bind()
                Log.i(TAG, "onBindViewHolder: HEADER")
            }
            ROW -> (holder as? ThemeRowHolder)?.let {
                // Rows index data one behind the adapter position, since the header takes
                // position 0.
                it.bind(data[position - 1])
                Log.i(TAG, "onBindViewHolder: ROW")
            }
        }
    }

    // Each assignment replaces the whole list and redraws every item, header included, since no
    // per-item change is reported.
    var data: List<RecipeCategory> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class ThemeRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(recipeCategory: RecipeCategory) {
            with(itemView){

                findViewById<TextView>(R.id.tvThemeTitle).text = recipeCategory.name.capitalize()
                // Glide shows the placeholder while loading and also when the load fails;
                // centerCrop fills the image view.
                GlideApp.with(this)
                    .load(recipeCategory.image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .centerCrop()
                    .into(findViewById(R.id.ivThemeImage))
                // The listener is set again on every bind, so a recycled view reports the category
                // it now shows, together with the whole row view.
                setOnClickListener {
                    onThemeRowClicked(recipeCategory, itemView)
                }
            }
        }
    }

    inner class ThemeHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            with(itemView){

                findViewById<TextView>(R.id.tvThemeTitle).text = context.getString(R.string.all_recipes)
                // Clearing the background resource removes any background the ImageView had before
                // the header drawable is set.
                findViewById<ImageView>(R.id.ivThemeImage).setBackgroundResource(0)
                findViewById<ImageView>(R.id.ivThemeImage).setDrawable(context, R.drawable.themes_all_recipes_image)
                // Only the header makes the divider visible; row binding leaves it as the layout
                // defines it.
                findViewById<View>(R.id.divider).isVisible = true
                setOnClickListener {
                    // it is the clicked itemView, handed to the header callback.
                    onThemeHeaderClicked(it)
                }
            }
        }
    }
}
