/*
 * Lists recipes by name in rows inflated from row_recettes_currently. Tapping a row asks the
 * IRecipeDetailCallBack to open that recipe's detail. Assigning data replaces the whole list and
 * redraws every row. Each bind also resets the row's margins, because the row is given new layout
 * params every time.
 */
package fr.quatano.reinbow.ui.recette.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.ui.recette.IRecipeDetailCallBack

class MenuRecipesAdapter(private val iRecipeDetailCallBack: IRecipeDetailCallBack) :
    RecyclerView.Adapter<MenuRecipesAdapter.MenuRecipeViewHolder>() {

    var data: List<RecipeResponse> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class MenuRecipeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(
            item: RecipeResponse,
            iRecipeDetailCallBack: IRecipeDetailCallBack
        ) {
            itemView.apply {
                // Converts 4dp to pixels for the screen density. For example, at density 2.0 this
                // gives 8px, and toInt truncates any fraction.
                val smallMargin =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4F,
                        context.resources.displayMetrics
                    ).toInt()

                // 16dp becomes 32px at density 2.0.
                val largeMargin =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16F,
                        context.resources.displayMetrics
                    ).toInt()

                // Copies the row's current layout params into ConstraintLayout params. The row
                // then gets 16dp side margins and 4dp top and bottom margins.
                layoutParams = ConstraintLayout.LayoutParams(layoutParams).apply {
                    setMargins(largeMargin, smallMargin, largeMargin, smallMargin)
                }

                findViewById<TextView>(R.id.tvMenuName).text = item.name

                // The listener captures this bind's item, so a recycled row always opens the
                // recipe it currently shows.
                setOnClickListener { iRecipeDetailCallBack.openRecipeDetailFragment(item) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuRecipeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_recettes_currently, parent, false)

        return MenuRecipeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MenuRecipeViewHolder, position: Int) {
        holder.bind(data[position], iRecipeDetailCallBack)
    }
}
