/*
 * Root of the recipes tab, showing a pager of recipes of the moment, a horizontal carousel of
 * menus and a vertical list of themes. Each entry opens a screen added over the main container
 * with slide animations and a back stack entry. Presenters answer through the view callbacks
 * below, and most of those callbacks skip the display once the fragment is no longer added. A
 * recipe or menu id passed by MainActivity is opened at startup, and ARG_TYPE is removed once it
 * is used so the same item is not opened twice.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.Menu
import fr.quatano.reinbow.data.model.entity.RecipeCategory
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.util.isCurrentFragment
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.recette.activity.FridgeActivity
import fr.quatano.reinbow.ui.recette.adapter.CurrentRecipesPagerAdapter
import fr.quatano.reinbow.ui.recette.adapter.MenuCarouselAdapter
import fr.quatano.reinbow.ui.recette.adapter.ThemeAdapter
import fr.quatano.reinbow.ui.recette.contract.RecipePresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeView
import fr.quatano.reinbow.ui.recette.contract.ThemesListView
import fr.quatano.reinbow.ui.recette.presenter.MenuCarouselAdapterPresenterImpl
import fr.quatano.reinbow.ui.recette.presenter.RecipePresenterImpl
import fr.quatano.reinbow.ui.recette.presenter.ThemesListPresenterImpl

/**
 * "Recettes" tab: the recipes of the moment, the menus and the themes. MainActivity may pass
 * ARG_TYPE and ARG_ID to open a recipe or a menu directly.
 */
class RecipeFragment : BaseFragment<RecipePresenter>(), RecipeView, ThemesListView, MenuListView {

    private lateinit var currentRecipesPagerAdapter: CurrentRecipesPagerAdapter
    private lateinit var menusAdapter: MenuCarouselAdapter
    private lateinit var themeAdapter: ThemeAdapter

    companion object {
        fun newInstance(): RecipeFragment {
            return RecipeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Lets this fragment supply the recipes menu to the toolbar.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_recipe, container, false)
    }

    override fun initPresenter(): RecipePresenter = RecipePresenterImpl(this)

    override fun initUi() {
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        initToolBar(this, toolbar, false, getString(R.string.menu_home_recettes))

        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        currentRecipesPagerAdapter = CurrentRecipesPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPagerRecipesOfMoment).adapter = currentRecipesPagerAdapter

        // The carousel gets its own presenter bound to this fragment as its view; a click opens
        // the menu detail and ignores the position.
        menusAdapter = MenuCarouselAdapter(
            onMenuClickListener = { menu, _ -> openMenuDetail(menu) },
            presenter = MenuCarouselAdapterPresenterImpl(view = this)
        )
        requireView().findViewById<RecyclerView>(R.id.rvRecipeMenus).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = menusAdapter
        }
        requireView().findViewById<TextView>(R.id.tvRecipeMenus).setOnClickListener {
            // The menus title opens the full list of menus over this tab.
            addFragment(MenusListFragment.newInstance(), MenusListFragment::class.simpleName)
        }

        // The header opens all recipes with no theme filter. A row opens that category's results,
        // filtered by its slug and named after the category for analytics.
        themeAdapter = ThemeAdapter(
            onThemeHeaderClicked = {
                addFragment(
                    RecipeResultsFragment.newInstance(themeSlug = null, analyticsScreenName = getString(R.string.all_recipes)),
                    RecipeResultsFragment::class.simpleName
                )
            },
            onThemeRowClicked = { recipeCategory, _ ->
                addFragment(
                    RecipeResultsFragment.newInstance(
                        categoryId = recipeCategory.id,
                        themeSlug = recipeCategory.slug,
                        analyticsScreenName = recipeCategory.name
                    ),
                    RecipeResultsFragment::class.simpleName
                )
            }
        )
        requireView().findViewById<RecyclerView>(R.id.rvThemes).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = themeAdapter
        }
        // The themes presenter is created and started here without being kept.
        ThemesListPresenterImpl(requireContext(), this).start()

        // A recipe passed by MainActivity is opened once; a menu is opened when the menus load.
        if (arguments?.getString(MainActivity.ARG_TYPE) == MainActivity.ARG_TYPE_RECIPE) {
            // ARG_TYPE is removed once read, so the recipe does not open again if initUi runs with
            // the same arguments.
            val recipeId = arguments!!.getInt(MainActivity.ARG_ID)
            arguments!!.remove(MainActivity.ARG_TYPE)
            addFragment(RecipeDetailFragment.newInstance(recipeId), RecipeDetailFragment::class.simpleName)
        }
    }

    /**
     * Each screen is added over the main container rather than replacing it, and it goes on the
     * back stack under its class name, so Back returns to this tab.
     */
    private fun addFragment(fragment: Fragment, tag: String?) {
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right)
            .add(R.id.flMain, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu, inflater: MenuInflater) {
        // Clears items left by other screens before inflating the recipes menu.
        menu.clear()
        inflater.inflate(R.menu.menu_recettes, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Fragments added over this tab get the same callback, so only the shown tab opens the fridge.
        if (item.itemId == R.id.menu_fridge && isCurrentFragment(activity, getString(R.string.menu_home_recettes))) {
            FridgeActivity.openFridgeActivity(requireActivity())
        }
        // Returns false in every case, leaving the item to other handlers as well.
        return false
    }

    override fun openMenuDetail(menu: Menu) {
        addFragment(MenuDetailFragment.newInstance(menu), MenuDetailFragment::class.simpleName)
    }

    override fun onMenusLoaded(menus: List<Menu>) {
        // The menus are kept on the presenter even when the fragment is not added; only the
        // display is skipped.
        presenter.menus = menus
        if (!isAdded) return
        menusAdapter.menuList = menus
        // A menu passed by MainActivity opens on the first load only, because ARG_TYPE is removed;
        // an id missing from the loaded menus opens nothing.
        if (arguments?.getString(MainActivity.ARG_TYPE) == MainActivity.ARG_TYPE_MENU) {
            val menuId = arguments!!.getInt(MainActivity.ARG_ID)
            arguments!!.remove(MainActivity.ARG_TYPE)
            menus.firstOrNull { it.id == menuId }?.let { openMenuDetail(it) }
        }
    }

    override fun updateRecipesOfMoment(recipes: List<RecipeResponse>) {
        if (!isAdded) return
        // Each recipe becomes its own page fragment, replacing the previous pages.
        currentRecipesPagerAdapter.recipes = recipes.map { CurrentRecipeFragment.newInstance(it, false, false) }
    }

    override fun onCategoriesFetched(categories: MutableList<RecipeCategory>) {
        if (!isAdded) return
        // Replaces the theme rows with the fetched categories.
        themeAdapter.data = categories
    }

    override fun onMenusFetched(t: List<Menu>) {
        // Fetched menus take the same path as loaded ones, including the pending opening of a menu
        // passed by MainActivity.
        onMenusLoaded(t)
    }

    override fun onRecipeDetailRequested(recipeResponse: RecipeResponse) {
        // Opens the detail with the whole recipe, whereas a recipe passed by MainActivity is
        // opened by its id.
        addFragment(RecipeDetailFragment.newInstance(recipeResponse), RecipeDetailFragment::class.simpleName)
    }
}
