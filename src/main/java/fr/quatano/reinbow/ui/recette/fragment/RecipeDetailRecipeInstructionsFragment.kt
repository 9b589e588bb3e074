/*
 * Shows one recipe's servings counter, its ingredient list scaled to that count, its directions,
 * its tips and a pager of sub-recipes. initUi sets up the pager, the two counter buttons, the
 * ingredient list and the shopping-list button, so it must run before setRecipeResponse, which
 * uses the pager adapter it creates. setRecipeResponse keeps the first response it receives and
 * fills each section once, guarded by two flags. The counter buttons read the current count back
 * from the text view, clamp it to 1..99, pass it to the parent RecipeDetailFragment and rescale
 * every ingredient against the recipe's nbPeople.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.model.remote.response.Ingredients
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.ui.recette.adapter.CurrentRecipesPagerAdapter
import fr.quatano.reinbow.ui.recette.adapter.RecipeDetailIngredientsAdapter
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailsInstructionsPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailsInstructionsView
import fr.quatano.reinbow.ui.recette.presenter.RecipeDetailsInstructionsPresenterImpl
import fr.quatano.reinbow.ui.view.WrapContentHeightViewPager

class RecipeDetailRecipeInstructionsFragment :
    BaseFragment<RecipeDetailsInstructionsPresenter>(), RecipeDetailsInstructionsView {
    /**
     * Set once the counter, ingredients, directions and tips have been filled, so later responses
     * do not refill them.
     */
    private var isRecipeDetailsShown = false
    /**
     * Set once the sub-recipe pager has been filled, so its fragments are built only once.
     */
    private var isSubRecipeDetailsShown = false
    private var nbPeople: Int = 0
    /**
     * Assigned only by the first setRecipeResponse call; the counter handlers read it, so clicking
     * them before a response arrives throws on the uninitialized property.
     */
    internal lateinit var recipeResponse: RecipeResponse
    private val recipeDetailIngredientsAdapter = RecipeDetailIngredientsAdapter()
    /**
     * Created in initUi because childFragmentManager needs the fragment to be attached.
     */
    private lateinit var subRecipesPagerAdapter: CurrentRecipesPagerAdapter


    companion object {
        fun newInstance() = RecipeDetailRecipeInstructionsFragment().apply { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_recipe_detail_recipe_instructions, container, false)

    override fun initPresenter(): RecipeDetailsInstructionsPresenter =
        RecipeDetailsInstructionsPresenterImpl(this)

    override fun initUi() {
        subRecipesPagerAdapter = CurrentRecipesPagerAdapter(childFragmentManager)
        requireView().findViewById<WrapContentHeightViewPager>(R.id.viewPagerCurrentRecette).adapter =
            subRecipesPagerAdapter
        // Converts 20dp to pixels for the gap between pages, e.g. 40px on a density of 2.0.
        requireView().findViewById<WrapContentHeightViewPager>(R.id.viewPagerCurrentRecette).pageMargin =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                resources.displayMetrics
            ).toInt()
        requireView().findViewById<ViewPagerIndicator>(R.id.recyclerviewPagerIndicator).visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnRecetteDetailMorePeople).setOnClickListener {
            incrementPeopleCounter()
        }
        requireView().findViewById<Button>(R.id.btnRecetteDetailLessPeople).setOnClickListener {
            decrementPeopleCounter()
        }
        requireView().findViewById<RecyclerView>(R.id.rvRecetteDetailIngredients).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = recipeDetailIngredientsAdapter
        }
        requireView().findViewById<Button>(R.id.addToShoppingListButton).setOnClickListener {
            // activity!! throws if the fragment is no longer attached to an activity when the
            // button is clicked.
            presenter.callAddToShoppingList(activity!!.supportFragmentManager)
        }
    }

    /**
     * Parses the displayed count, so the text view must hold a plain integer; "1" gives 0, which
     * is clamped back to 1.
     */
    private fun decrementPeopleCounter() {
        var count = requireView().findViewById<AppCompatTextView>(R.id.tvRecipeDetailPeopleCount)
            .text.toString().toInt() - 1

        requireView().findViewById<AppCompatTextView>(R.id.tvRecipeDetailPeopleCount).text =
            if (count < 1) {
                count = 1
                "1"
            } else {
                count.toString()
            }
        (parentFragment as RecipeDetailFragment).peopleCount = count

        // Rebuilds the list from the unscaled ingredients each time, so repeated clicks do not
        // compound rounding: a recipe for 4 with 200 of an ingredient at count 2 gives 2 * 200.0 /
        // 4 = 100.0. A null quantity becomes 0.0 and a null nbPeople divides by 1.
        recipeDetailIngredientsAdapter.data = (
            allIngredients().map {
                it.copy(
                    quantity = (count * (it.quantity ?: 0.0)) / (recipeResponse.nbPeople ?: 1)
                )
            }
        )
    }

    /**
     * Mirror of the decrement path with an upper bound: "99" gives 100, which is clamped to 99.
     */
    private fun incrementPeopleCounter() {
        var count = requireView().findViewById<AppCompatTextView>(R.id.tvRecipeDetailPeopleCount)
            .text.toString().toInt() + 1

        requireView().findViewById<AppCompatTextView>(R.id.tvRecipeDetailPeopleCount).text =
            if (count > 99) {
                count = 99
                "99"
            } else {
                count.toString()
            }
        (parentFragment as RecipeDetailFragment).peopleCount = count

        recipeDetailIngredientsAdapter.data = (
            allIngredients().map {
                it.copy(
                    quantity = (count * (it.quantity ?: 0.0)) / (recipeResponse.nbPeople ?: 1)
                )
            }
        )
    }

    /**
     * Top-level ingredients first, then each sub-recipe's in order; null lists count as empty and
     * identical ingredients are not merged.
     */
    private fun allIngredients(): List<Ingredients> =
        recipeResponse.ingredients.orEmpty() +
            recipeResponse.subRecipes.orEmpty().flatMap { it.ingredients.orEmpty() }

    override fun setRecipeResponse(t: RecipeResponse) {
        // Later calls ignore t and redraw from the stored response, so the first response wins.
        if (!::recipeResponse.isInitialized) recipeResponse = t

        if (!recipeResponse.subRecipes.isNullOrEmpty() && !isSubRecipeDetailsShown) {
            isSubRecipeDetailsShown = true

            requireView().findViewById<TextView>(R.id.tvRecetteDetailSubRecipes).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.sub_recipe_pager_layout).visibility = View.VISIBLE

            // One CurrentRecipeFragment per sub-recipe, in the response's order.
            subRecipesPagerAdapter.recipes = (
                ArrayList<CurrentRecipeFragment>().apply {
                    recipeResponse.subRecipes?.forEach { subRecipe ->
                        this.add(
                            CurrentRecipeFragment
                                .newInstance(
                                    recipe = subRecipe,
                                    isFromDetail = true,
                                    isSubRecipe = true
                                )
                        )
                    }
                }
            )
        }

        // When nbPeople is null this whole block is skipped, leaving the counter, ingredients,
        // directions and tips unfilled.
        if (recipeResponse.nbPeople != null && !isRecipeDetailsShown) {
            isRecipeDetailsShown = true

            // Raises a zero or negative count to 1 on the response itself, which also keeps the
            // counter handlers from dividing by zero or a negative number.
            if (recipeResponse.nbPeople != null && recipeResponse.nbPeople!! < 1) {
                recipeResponse.nbPeople = 1
            }
            recipeResponse.nbPeople = recipeResponse.nbPeople ?: 1
            nbPeople = recipeResponse.nbPeople!!
            requireView().findViewById<AppCompatTextView>(R.id.tvRecipeDetailPeopleCount).text =
                nbPeople.toString()
            (parentFragment as RecipeDetailFragment).peopleCount = nbPeople

            // Fills the list with unscaled quantities, in the same order allIngredients later
            // produces, since the starting count equals nbPeople.
            ArrayList<Ingredients>().apply {
                if (!recipeResponse.ingredients.isNullOrEmpty())
                    this.addAll(recipeResponse.ingredients!!)

                if (!recipeResponse.subRecipes.isNullOrEmpty()) {
                    recipeResponse.subRecipes?.forEach { subRecipeItem ->
                        if (!subRecipeItem.ingredients.isNullOrEmpty())
                            this.addAll(subRecipeItem.ingredients!!)
                    }
                }
                (requireView().findViewById<RecyclerView>(R.id.rvRecetteDetailIngredients).adapter as RecipeDetailIngredientsAdapter).data = (
                    this
                )
            }

            // Turns literal backslash-n sequences into real line breaks; a missing directions
            // field shows the placeholder "NC".
            requireView().findViewById<TextView>(R.id.tvRecetteDetailInstructions).text =
                recipeResponse.directions?.replace("\\n", "\n") ?: "NC"

            // The tips text and textView8 are shown or hidden together, depending only on whether
            // tips is non-null.
            if (recipeResponse.tips != null) {
                requireView().findViewById<TextView>(R.id.tvRecetteDetailTips).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textView8).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvRecetteDetailTips).text =
                    recipeResponse.tips
            } else {
                requireView().findViewById<TextView>(R.id.tvRecetteDetailTips).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.textView8).visibility = View.GONE
            }
        }
    }
}
