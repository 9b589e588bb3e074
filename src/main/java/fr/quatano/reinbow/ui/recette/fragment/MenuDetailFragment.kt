/*
 * Shows one menu's recipes in a vertical list and lets the user favorite recipes, open a recipe's
 * details or open the fridge screen. The Menu given to newInstance first sets the toolbar title
 * and the list. MenuDetailPresenter is built with that menu's id and later pushes fresh data
 * through upgradeMenuName and onMenuDetailsFetch. Favorite toggles from the adapter go to the
 * presenter. A recipe edited in RecipeDetailFragment comes back through onActivityResult and is
 * passed on to the adapter.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.Menu
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.util.isCurrentFragment
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.recette.activity.FridgeActivity
import fr.quatano.reinbow.ui.recette.adapter.MenuDetailsRecipeAdapter

class MenuDetailFragment : BaseFragment<MenuDetailPresenter>(), MenuDetailView {

  /**
   * Built in initUi; onMenuDetailsFetch and updateRecipe touch it, so they must not run before
   * initUi or the lateinit access throws.
   */
  private lateinit var menuDetailsRecipeAdapter: MenuDetailsRecipeAdapter
  private lateinit var menu: Menu

  companion object {
    /**
     * `menu` is set in onCreate from the arguments given here, which a fragment recreated by the
     * system gets back.
     */
    fun newInstance(menu: Menu): MenuDetailFragment {
      val menuDetailFragment = MenuDetailFragment()
      menuDetailFragment.arguments = bundleOf("menu" to menu)
      return menuDetailFragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Throws if the arguments hold no "menu" parcelable; initPresenter and initUi read this field,
    // so it must be set before either runs.
    menu = requireArguments().getParcelable("menu")!!
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_menu_detail, container, false)

  override fun onResume() {
    super.onResume()
    onAnalyticsForScreenTracking(requireActivity(), "Menu")
  }

  /**
   * Needs a menu with a non-null id, since the presenter loads the menu again by that id.
   */
  override fun initPresenter(): MenuDetailPresenter = MenuDetailPresenter(this, menu.id!!)

  override fun initUi() {
    setHasOptionsMenu(true)
    // The title falls back to "Menu" when the menu has no name; upgradeMenuName later overwrites
    // it with the fetched name.
    initToolBar(this, requireView().findViewById(R.id.toolbar), true, menu.name ?: "Menu")

    val relativelayoyutSearchView =
      requireView().findViewById<RelativeLayout>(R.id.rlSearchView)
    relativelayoyutSearchView.visibility = View.GONE

    // The first callback turns a checkbox toggle into adding (checked) or removing (unchecked)
    // that recipe id from favorites; the second opens that recipe's detail screen.
    menuDetailsRecipeAdapter = MenuDetailsRecipeAdapter(
      { checked, id, _: View ->
        if (checked) {
          presenter.addItemToFavorites(id)
        } else {
          presenter.removeItemFromFavorite(id)
        }
      },
      { recipe: RecipeResponse, _: View ->
        val recipeFragment = RecipeDetailFragment.newInstance(recipe)
        // Request code CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL must match the check in
        // onActivityResult, which is how an edited recipe comes back.
        recipeFragment.setTargetFragment(this@MenuDetailFragment, CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL)
        // add rather than replace keeps this fragment beneath the detail screen in flMain, and the
        // back stack entry lets Back pop the detail and show this list again; the four animations
        // are for enter, exit, pop enter and pop exit.
        requireActivity().supportFragmentManager
          .beginTransaction()
          .setCustomAnimations(
            R.anim.slide_in_left, R.anim.slide_out_right,
            R.anim.slide_in_left, R.anim.slide_out_right
          )
          .add(
            R.id.flMain,
            recipeFragment,
            RecipeDetailFragment::class.simpleName
          )
          .addToBackStack(RecipeDetailFragment::class.simpleName)
          .commit()
      }
    )
    requireView().findViewById<RecyclerView>(R.id.recyclerMenuDetail).adapter =
      menuDetailsRecipeAdapter
    requireView().findViewById<RecyclerView>(R.id.recyclerMenuDetail).layoutManager =
      LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    // The recipes carried in the argument show at once, and a null list becomes empty;
    // onMenuDetailsFetch later replaces them, and toMutableList hands the adapter its own copy.
    menuDetailsRecipeAdapter.recipeList = menu.recipes.orEmpty().toMutableList()

  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Items are handled only when isCurrentFragment returns true for this class name: menu_fridge
    // opens FridgeActivity and any other item goes back; the superclass result is returned in
    // every case.
    if (isCurrentFragment(activity, MenuDetailFragment::class.simpleName!!)) {
      when (item.itemId) {
        R.id.menu_fridge -> FridgeActivity.openFridgeActivity(activity!!)
        else -> activity?.onBackPressed()
      }
    }
    return super.onOptionsItemSelected(item)
  }


  override fun upgradeMenuName(name: String) {
    initToolBar(this, requireView().findViewById(R.id.toolbar), true, name)

  }

  /**
   * Replaces the adapter's whole list with a mutable copy of the fetched recipes.
   */
  override fun onMenuDetailsFetch(recipes: List<RecipeResponse>) {
    menuDetailsRecipeAdapter.recipeList = recipes.toMutableList()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a RESULT_OK reply to request CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL that
    // carries a "recipe" extra updates the list. A missing extra is ignored.
    if (requestCode == CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL && resultCode == Activity.RESULT_OK) {
      // A null intent is ignored too.
      data?.let {
        val newRecipe = it.getParcelableExtra<RecipeResponse>("recipe")
        updateRecipe(newRecipe)
      }
    }
  }

  /**
   * Drops a null recipe, so the adapter only receives a real one.
   */
  private fun updateRecipe(newRecipe: RecipeResponse?) {
    if (newRecipe != null)
      menuDetailsRecipeAdapter.updateRecipe(newRecipe)
  }
}
