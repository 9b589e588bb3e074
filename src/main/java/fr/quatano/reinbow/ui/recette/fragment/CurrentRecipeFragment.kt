/*
 * Shows one recipe as a card with its name, types, tags, favorite checkbox, image, rating and
 * review count, and opens that recipe's detail screen when the card is tapped. The recipe and two
 * flags travel through the arguments built by newInstance and are read back in onCreate. The
 * presenter is built from the recipe's id, so the recipe must already be read when initPresenter
 * runs. Toggling the checkbox calls the presenter's add or delete method. Results returned from
 * the detail activity come back through onActivityResult, which refreshes the checkbox and rating.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.os.bundleOf
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.ui.recette.activity.RecipeDetailActivity
import fr.quatano.reinbow.ui.recette.contract.CurrentReceipePresenter
import fr.quatano.reinbow.ui.recette.contract.CurrentReceipeView
import fr.quatano.reinbow.ui.recette.presenter.CurrentReceipePresenterImpl
import fr.quatano.reinbow.ui.view.GlideApp
import java.util.Locale

class CurrentRecipeFragment : BaseFragment<CurrentReceipePresenter>(), CurrentReceipeView {

    companion object {
        /**
         * Used as the request code for the detail activity and as the target request code given to
         * the detail fragment.
         */
        const val REQUEST_CODE_RECIPE_DETAIL = 1000

        /**
         * The bundle keys here must match the ones onCreate reads.
         */
        fun newInstance(
            recipe: RecipeResponse,
            isFromDetail: Boolean,
            isSubRecipe: Boolean
        ): CurrentRecipeFragment {
            val fragment = CurrentRecipeFragment()
            // Kept in the arguments, which a fragment recreated by the system gets back.
            fragment.arguments = bundleOf("recipe" to recipe, "isFromDetail" to isFromDetail, "isSubRecipe" to isSubRecipe)
            return fragment
        }
    }

    lateinit var recipe: RecipeResponse
    var isFromDetail: Boolean = false
    var isSubRecipe: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().run {
            // getParcelable returns null when the key is absent, so the !! throws unless the
            // fragment was made through newInstance; missing booleans read as false.
            recipe = getParcelable("recipe")!!
            isFromDetail = getBoolean("isFromDetail")
            isSubRecipe = getBoolean("isSubRecipe")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.row_recettes_currently, container, false)
    }

    /**
     * Reads recipe.id, so calling this before onCreate has filled recipe would throw
     * UninitializedPropertyAccessException.
     */
    override fun initPresenter(): CurrentReceipePresenter =
        CurrentReceipePresenterImpl(recipe.id, this)

    override fun initUi() {
        // On the detail screen the types line and the favorite checkbox are hidden; elsewhere both
        // are set visible.
        if (isFromDetail) {
            requireView().findViewById<TextView>(R.id.tvMenuCalories).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.ivFavorite).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvMenuCalories).visibility = View.VISIBLE
            requireView().findViewById<CheckBox>(R.id.ivFavorite).visibility = View.VISIBLE
        }
        // recipe is lateinit and is set only from the arguments that newInstance gives. Without
        // this check, reading it would throw UninitializedPropertyAccessException.
        if (::recipe.isInitialized) {
            requireView().findViewById<TextView>(R.id.tvMenuName)?.text =
                recipe.name?.capitalize(Locale.getDefault())

            if (!recipe.types.isNullOrEmpty()) {
                // Example: types named "vegan" and "dessert" give "Vegan, Dessert, ", and
                // removeSuffix below trims it to "Vegan, Dessert".
                val types = recipe.types!!.map { "${it.name?.capitalize(Locale.getDefault())}, " }
                val type = types.joinToString("")
                requireView().findViewById<TextView>(R.id.tvMenuCalories).text =
                    type.removeSuffix(", ")
            }
            if (!recipe.tags.isNullOrEmpty()) {
                var tagString = ""
                // Outside the detail screen only the first four tags are shown, followed by the remaining count
                val diffCount = (recipe.tags?.size ?: 0) - 4
                val tags = when {
                    isFromDetail -> {
                        recipe.tags
                    }
                    diffCount > 0 -> {
                        recipe.tags?.take(4)
                    }
                    else -> recipe.tags
                }
                // map is used only for its side effect on tagString; tags with a null name are
                // skipped, and spaces are removed after capitalizing, so "main course" becomes
                // "#Maincourse ".
                tags?.map {
                    if (it.name != null)
                        tagString += "#" + it.name?.capitalize(Locale.getDefault())
                            ?.replace(" ", "") + " "
                }
                // Example: six tags outside the detail screen give diffCount 2, so four tags are
                // shown followed by "+2"; with exactly four tags diffCount is 0 and nothing is
                // appended.
                tagString = if (diffCount > 0 && !isFromDetail) "$tagString+$diffCount" else tagString
                requireView().findViewById<TextView>(R.id.tvRecipeTags).text = tagString
            }
            // The listener is cleared before isChecked is set, so restoring the stored state does
            // not call the presenter; a null isFavorite leaves the box as it is.
            requireView().findViewById<CheckBox>(R.id.ivFavorite).setOnCheckedChangeListener(null)
            recipe.isFavorite?.let { requireView().findViewById<CheckBox>(R.id.ivFavorite).isChecked = it }
            requireView().findViewById<CheckBox>(R.id.ivFavorite)
                .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) presenter.addFavoriteRecipe() else presenter.deleteFavoriteRecipe()
                }
            // Sub-recipes hide the image, rating and review count, though the image below is still
            // loaded into the hidden view.
            if (isSubRecipe) {
                requireView().findViewById<ImageView>(R.id.ivRecetteCurrent).visibility = View.GONE
                requireView().findViewById<RatingBar>(R.id.rbRecipe).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvRecipeReviewCount).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.ivRecetteCurrent).visibility = View.VISIBLE
                requireView().findViewById<RatingBar>(R.id.rbRecipe).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvRecipeReviewCount).visibility = View.VISIBLE
            }
            // The placeholder is shown while loading and also when loading fails.
            GlideApp.with(requireView().findViewById<ImageView>(R.id.ivRecetteCurrent))
                .load(recipe.image)
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(requireView().findViewById<ImageView>(R.id.ivRecetteCurrent))
            // A tap anywhere on the card's root view opens the detail screen.
            view?.setOnClickListener {
                openReceipeDetailFragment(recipe)
            }
            requireView().findViewById<RatingBar>(R.id.rbRecipe).rating = recipe.average
            requireView().findViewById<TextView>(R.id.tvRecipeReviewCount).text =
                getString(R.string.rate_count_label, recipe.count)
        }
    }

    override fun openReceipeDetailFragment(recipe: RecipeResponse) {
        // On the detail screen, a new RecipeDetailActivity is started for a result, which
        // onActivityResult handles. Elsewhere, a detail fragment is added over flMain and put on
        // the back stack, so Back removes it and reveals the current screen.
        if (isFromDetail) {
            val recipeDetailIntent = Intent(requireContext(), RecipeDetailActivity::class.java)
            recipeDetailIntent.putExtra("key_recipe_id", recipe.id)
            recipeDetailIntent.putExtra("key_selected_recipe", recipe)
            recipeDetailIntent.putExtra("key_sub_recipe", isSubRecipe)
            startActivityForResult(recipeDetailIntent, REQUEST_CODE_RECIPE_DETAIL)
        } else {
            val recipeDetailFragment = RecipeDetailFragment.newInstance(recipe)
            // The result target is the parent fragment, not this one.
            recipeDetailFragment.setTargetFragment(parentFragment, REQUEST_CODE_RECIPE_DETAIL)
            // requireArguments relies on newInstance having set arguments on the new fragment.
            recipeDetailFragment.requireArguments().putBoolean("key_sub_recipe", isSubRecipe)
            requireActivity().supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right,
                )
                .add(
                    R.id.flMain,
                    recipeDetailFragment,
                    RecipeDetailFragment::class.simpleName
                )
                .addToBackStack(RecipeDetailFragment::class.simpleName)
                .commit()
        }
    }

    private fun updateFavorite(isFavorite: Boolean?) {
        // A null value means no result data and leaves the checkbox unchanged.
        isFavorite?.let {
            view?.findViewById<CheckBox>(R.id.ivFavorite)?.let { checkbox ->
                checkbox.isChecked = it
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is applied whatever its codes; with null data both updates do nothing, and a
        // missing isFavorite extra reads as false.
        updateFavorite(data?.getBooleanExtra("isFavorite", false))
        updateRecipe(data?.getParcelableExtra("recipe"))
    }

    /**
     * Only the rating and review count are refreshed from the returned recipe; the recipe field
     * itself is not replaced.
     */
    private fun updateRecipe(recipeResponse: RecipeResponse?) {
        recipeResponse?.let {
            requireView().findViewById<RatingBar>(R.id.rbRecipe).rating = recipeResponse.average
            requireView().findViewById<TextView>(R.id.tvRecipeReviewCount).text =
                getString(R.string.rate_count_label, recipeResponse.count)
        }
    }
}
