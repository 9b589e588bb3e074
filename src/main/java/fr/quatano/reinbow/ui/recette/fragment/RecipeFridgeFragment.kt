/*
 * Shows fridge recipe search results as a two-column staggered grid, reusing a results layout
 * whose search bar and category list it hides. The presenter is built from this view and its
 * context and drives the screen through the RecipeFridgeView methods: it gets the adapter and
 * toggles the list and the empty-state text. initUi must run before recipeAdapter is read, since
 * the lateinit field is only set there. Tapping a recipe stacks a detail fragment over this one,
 * and toggling its favorite box calls the presenter.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking

class RecipeFridgeFragment : BaseFragment<RecipeFridgePresenter>(), RecipeFridgeView {

    companion object {
        fun newInstance(): RecipeFridgeFragment = RecipeFridgeFragment()
    }

    override lateinit var recipeAdapter: RecipeFridgeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required so that the toolbar's home item is delivered to onOptionsItemSelected below.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recipe_results, container, false)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().onAnalyticsForScreenTracking("Frigo : résultats de recherche")
    }

    override fun initPresenter(): RecipeFridgePresenter {
        return RecipeFridgePresenter(this, requireContext())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home item is treated as a back press, which pops the detail fragment if one was
            // added.
            android.R.id.home -> {
                requireActivity().onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun initUi() {
        initToolBar(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            true,
            getString(R.string.menu_home_recettes)
        )

        requireView().findViewById<RelativeLayout>(R.id.rlSearchView).visibility = View.GONE

        requireView().findViewById<RecyclerView>(R.id.rvRecipesCategory)
            .visibility = View.GONE

        // The detail fragment is added rather than replacing this one, so this fragment and its
        // list stay underneath it. The back stack entry lets back remove the detail again.
        recipeAdapter = RecipeFridgeAdapter(
            { recipe, row ->
                requireActivity().supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_left,
                        R.anim.slide_out_right,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    .add(
                        R.id.flFrigo,
                        RecipeDetailFragment.newInstance(recipe),
                        RecipeDetailFragment::class.simpleName
                    )
                    .addToBackStack(RecipeDetailFragment::class.simpleName)
                    .commit()
            }, { recipeId, isFavority, row ->
                if (isFavority) {
                    presenter.addRecipeToFavorite(recipeId)
                } else {
                    presenter.deleteRecipeToFavorite(recipeId)
                }
            }
        )

        requireView().findViewById<RecyclerView>(R.id.rvRecipes).apply {
            layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = recipeAdapter

        }


    }


    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE for the no-results text;
     * setListVisibility applies the same kind of value to the list.
     */
    override fun setPlaceHolderVisibility(visibility: Int) {
        requireView().findViewById<TextView>(R.id.tvRecipeResultsNoRecords)
            .visibility = visibility

    }

    override fun setListVisibility(visibility: Int) {

        requireView().findViewById<RecyclerView>(R.id.rvRecipes)
            .visibility = visibility

    }

}
