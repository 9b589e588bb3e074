/*
 * Shows a list of menus where each row holds its own horizontal RecyclerView of that menu's
 * recipes, rebuilt on every bind. Tapping a menu row calls the constructor callback with the menu
 * and the tapped view, and tapping a recipe calls presenter.onRecipeClicked. The only state shared
 * across rows is recipeSelected, set through updateRecipe. Each nested adapter shows
 * recipeSelected in place of any recipe with the same id.
 */
package fr.quatano.reinbow.ui.recette.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.entity.Menu
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.ui.recette.contract.MenuCarouselAdapterPresenter
import fr.quatano.reinbow.ui.view.GlideApp

/**
 * Adapter which manages the carousel lists.
 * This adapter displays a list of [Menu].
 */
class MenuCarouselAdapter(
    private val onMenuClickListener: (Menu, View) -> Unit,
    val presenter: MenuCarouselAdapterPresenter
) :
    RecyclerView.Adapter<MenuCarouselAdapter.MenuCarouselHolder>() {

    /**
     * Assigning a new list rebinds every row, one row per menu.
     */
    var menuList = emptyList<Menu>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): MenuCarouselHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_menu_carousel_item, parent, false)
        return MenuCarouselHolder(view)
    }

    override fun getItemCount() = menuList.size

    /**
     * Each bind builds a fresh RecipeContentAdapter from the menu's recipes, so a rebind from
     * updateRecipe also rebuilds every nested list. A menu whose recipes are null gets an empty
     * nested list but still shows its name.
     */
    override fun onBindViewHolder(holder: MenuCarouselHolder, position: Int) {
        holder.itemView.run {
            findViewById<RecyclerView>(R.id.menu_carousel_content_recycler_view).adapter =
                holder.RecipeContentAdapter().apply {
                    recipeList = menuList[holder.adapterPosition].recipes?.toMutableList() ?: arrayListOf()
                }
            findViewById<TextView>(R.id.menu_carousel_name_text_view).text =
                menuList[holder.adapterPosition].name
            findViewById<TextView>(R.id.menu_carousel_description_text_view).text =
                context.getString(R.string.some_ideas_to_create_menu)
            findViewById<RecyclerView>(R.id.menu_carousel_content_recycler_view).layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The menu is looked up when the tap happens, through holder.adapterPosition, rather
            // than captured at bind time.
            setOnClickListener {
                onMenuClickListener(
                    menuList[holder.adapterPosition],
                    it
                )
            }
        }
    }

    /**
     * Declared inner so the nested adapter can reach the outer presenter and recipeSelected.
     */
    inner class MenuCarouselHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        inner class RecipeContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        inner class RecipeContentAdapter :
            RecyclerView.Adapter<RecipeContentHolder>() {

            var recipeList: List<RecipeResponse> = arrayListOf()
                set(value) {
                    field = value
                    notifyDataSetChanged()
                }

            override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecipeContentHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.holder_menu_content_recipe, parent, false)
                return RecipeContentHolder(view)
            }

            override fun getItemCount() = recipeList.size

            override fun onBindViewHolder(holder: RecipeContentHolder, position: Int) {
                holder.itemView.run {
                    // The isInitialized check is required because reading the lateinit property
                    // before any updateRecipe call would throw. For example, if recipeSelected has
                    // id 7, the row holding id 7 shows recipeSelected's image, name, rating, count
                    // and calories instead of its own.
                    var recipe = recipeList[holder.adapterPosition]
                    if (::recipeSelected.isInitialized && recipe.id == recipeSelected.id)
                        recipe = recipeSelected

                    GlideApp.with(this)
                        .load(recipe.image)
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .into(findViewById<ImageView>(R.id.content_recipe_image_view))

                    findViewById<TextView>(R.id.content_recipe_name_text_view).text = recipe.name
                    // Receives the substituted recipe when the ids matched.
                    setOnClickListener {
                        presenter.onRecipeClicked(recipe)
                    }

                    findViewById<RatingBar>(R.id.rbRecipe).rating = recipe.average
                    findViewById<TextView>(R.id.tvRecipeReviewCount).text = this.resources.getString(
                        R.string.rate_count_label,
                        recipe.count
                    )
                    // A null calories value throws here and the catch hides the view. Otherwise a
                    // value of 250 gives "250" plus a space and the unit string, and the view is
                    // made VISIBLE again because a recycled view may still be GONE.
                    try {
                        val calorieStr =
                            ((recipe.nutritionalDetails?.calories
                                ?: throw IllegalStateException("must be not null")).toString() + " " + context.getString(
                                R.string.unit_calories
                            ))
                        findViewById<TextView>(R.id.content_recipe_calorie_text_view).apply {
                            visibility = View.VISIBLE
                            text = calorieStr
                        }
                    } catch (e: IllegalStateException) {
                        findViewById<TextView>(R.id.content_recipe_calorie_text_view).visibility =
                            View.GONE
                    }
                }
            }
        }
    }

    /**
     * Unset until updateRecipe is first called.
     */
    lateinit var recipeSelected: RecipeResponse

    /**
     * Stores the recipe and rebinds every menu row, so every nested list applies the id match
     * again.
     */
    fun updateRecipe(recipe: RecipeResponse) {
        recipeSelected = recipe
        notifyDataSetChanged()
    }
}
