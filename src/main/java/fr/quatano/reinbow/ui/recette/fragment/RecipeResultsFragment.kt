/*
 * Shows recipe search results in a two-column staggered grid, with a horizontal row of recipe
 * types and a text search field above it, and passes user actions to a presenter. onCreateView
 * stores the newInstance arguments in fields that initPresenter and initUi read, so those two must
 * run after it. The presenter answers through onRecipeTypeFetched and onSearchResult, which fill
 * the two adapters. openRecipeDetailFragment makes this fragment the target of the detail screen,
 * whose result comes back through onActivityResult and updates the matching item in the results
 * adapter. Fridge mode hides the filter icon and the fridge menu item.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.RecipeType
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.util.isCurrentFragment
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.recette.IRecipeDetailCallBack
import fr.quatano.reinbow.ui.recette.activity.FridgeActivity
import fr.quatano.reinbow.ui.recette.adapter.RecipeResultsAdapter
import fr.quatano.reinbow.ui.recette.adapter.RecipeTypeAdapter
import fr.quatano.reinbow.ui.recette.contract.RecipeResultsPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeResultsView
import fr.quatano.reinbow.ui.recette.presenter.RecipeResultPresenterImpl
import fr.quatano.reinbow.ui.recette.presenter.RecipeResultsAdapterPresenterImpl

class RecipeResultsFragment : BaseFragment<RecipeResultsPresenter>(), RecipeResultsView {

    private lateinit var recipeResultsAdapter: RecipeResultsAdapter
    /**
     * Required by the view contract; it starts empty and nothing in this class writes it.
     */
    override var typeFacetsFilter: String = ""
    private lateinit var recipeTypeAdapter: RecipeTypeAdapter
    /**
     * Fridge mode flag, false unless the argument sets it; it also goes to the results adapter.
     */
    private var isToFetchFridgeRecipes = false
    /**
     * Stays null when the argument is absent; initUi hands it to the presenter as
     * recipeCategoryId.
     */
    var categoryId: Int? = null
    private var analyticsScreeName: String = ""
    private var recipeDetailListener: IRecipeDetailCallBack? = null
    private var themeSlug: String? = null
    companion object {

        const val ARG_FRIDGE_RESULT_BOOLEAN: String =  "arg_fridge_result_boolean"
        const val ARG_CATEGORY_ID: String = "arg_category_id"
        const val ARG_THEME_SLUG: String = " arg_theme_slug"
        const val ARG_ANALYTICS_SCREEN_NAME = " arg_analytics_screen"

        /**
         * Only a non-null categoryId or themeSlug is put in the bundle, so the containsKey checks
         * in onCreateView leave those fields null when they are omitted; newInstance(themeSlug =
         * null) stores only the boolean false and an empty screen name.
         */
        fun newInstance(
            categoryId: Int? = null,
            isFridgeRecipeResults: Boolean = false,
            themeSlug: String?,
            analyticsScreenName: String = ""
        ) = RecipeResultsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_FRIDGE_RESULT_BOOLEAN, isFridgeRecipeResults)
                if (categoryId != null)
                    putInt(ARG_CATEGORY_ID, categoryId)
                themeSlug?.let {
                    putString(ARG_THEME_SLUG, it)
                }
                putString(ARG_ANALYTICS_SCREEN_NAME, analyticsScreenName)
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement
        // IRecipeDetailCallBack; onDetach clears the reference.
        recipeDetailListener = activity as IRecipeDetailCallBack
    }

    override fun onDetach() {
        super.onDetach()
        recipeDetailListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (arguments != null) {
            isToFetchFridgeRecipes = arguments!!.getBoolean(ARG_FRIDGE_RESULT_BOOLEAN)
            if (arguments!!.containsKey(ARG_CATEGORY_ID))
                categoryId = arguments!!.getInt(ARG_CATEGORY_ID)
            if (arguments!!.containsKey(ARG_THEME_SLUG))
                themeSlug = arguments!!.getString(ARG_THEME_SLUG)
            if(arguments!!.containsKey(ARG_ANALYTICS_SCREEN_NAME))
                // A null string falls back to empty, which turns off screen tracking in onResume.
                analyticsScreeName = arguments!!.getString(ARG_ANALYTICS_SCREEN_NAME) ?: ""
        }
        return inflater.inflate(R.layout.fragment_recipe_results, container, false)
    }

    override fun onResume() {
        super.onResume()
        // An empty name means the screen is not tracked, so fragments created without a name
        // report nothing.
        if(analyticsScreeName.isNotEmpty())
            requireActivity().onAnalyticsForScreenTracking(analyticsScreeName)
    }

    /**
     * themeSlug must already have been read from the arguments, or the presenter gets null.
     */
    override fun initPresenter(): RecipeResultsPresenter = RecipeResultPresenterImpl(requireContext(), this, themeSlug)

    override fun initUi() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        initToolBar(this, toolbar, true, getString(R.string.menu_home_recettes))
        presenter.recipeCategoryId = categoryId
        requireView().apply {
            // In fridge mode the theme filter entry is hidden, so openThemeFilter cannot be
            // reached from the icon.
            if (isToFetchFridgeRecipes) {
                findViewById<ImageView>(R.id.ivFilter).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.ivFilter).visibility = View.VISIBLE
            }
            findViewById<EditText>(R.id.edAlimentSearch).hint = getString(R.string.recipe_search_hint)
            findViewById<EditText>(R.id.edAlimentSearch).addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Search by text only once more than two characters are typed
                        if (s != null && s.toString().length > 2) {
                            presenter.search(s.toString(),categories = themeSlug)
                        } else {
                            presenter.search(categories = themeSlug)
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }
                }
            )

            findViewById<ImageView>(R.id.ivFilter).setOnClickListener {
                openThemeFilter()
            }
        }

        // Tapping a type calls search() with no arguments, so neither the typed text nor themeSlug
        // is passed from this path.
        recipeTypeAdapter = RecipeTypeAdapter {
            presenter.search()
        }
        requireView().findViewById<RecyclerView>(R.id.rvRecipesCategory).apply {
            layoutManager = LinearLayoutManager(
                this@RecipeResultsFragment.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = recipeTypeAdapter
        }

        // Two vertical columns whose items may differ in height.
        val staggeredGridLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recipeResultsAdapter = RecipeResultsAdapter(
            isToFetchFridgeRecipes,
            RecipeResultsAdapterPresenterImpl(this)
        )
        requireView().findViewById<RecyclerView>(R.id.rvRecipes).apply {
            layoutManager = staggeredGridLayoutManager
            adapter = recipeResultsAdapter
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from being duplicated when the menu is rebuilt or other
        // fragments have added items.
        menu.clear()
        inflater.inflate(R.menu.menu_recettes, menu)
        if (isToFetchFridgeRecipes) {
            menu.findItem(R.id.menu_fridge).isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items are handled only when isCurrentFragment accepts this class's simple name;
        // returning false in every case leaves the event open to other handlers.
        if (isCurrentFragment(activity,RecipeResultsFragment::class.simpleName!!)) {
            when (item.itemId) {
                android.R.id.home -> activity?.onBackPressed()
                R.id.menu_fridge -> {
                    FridgeActivity.openFridgeActivity(activity!!)
                }
            }
        }
        return false
    }


    override fun onStop() {
        // The presenter is cleared before the base class stops, on every stop and not only on
        // destroy.
        presenter.clear()
        super.onStop()
    }

    override fun openThemeFilter() {
        // Replacing swaps this fragment out of flMain, unlike the detail screen which is added on
        // top; the back stack entry restores it with the reverse animations.
        activity!!.supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right
            )
            .replace(R.id.flMain, RecipeFilterFragment.newInstance(), RecipeFilterFragment::class.simpleName)
            .addToBackStack(RecipeFilterFragment::class.simpleName)
            .commit()
    }

    override fun openRecipeDetailFragment(recipe: RecipeResponse) {
        val recipeDetailFragment = RecipeDetailFragment.newInstance(recipe)
        // Request code CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL must match the check in
        // onActivityResult, which takes the updated recipe back from the detail screen.
        recipeDetailFragment.setTargetFragment(this, CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL)
        // add keeps this fragment's view and scroll position under the detail screen, so popping
        // back needs no rebuild.
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .add(R.id.flMain, recipeDetailFragment, RecipeDetailFragment::class.simpleName)
            .addToBackStack(RecipeDetailFragment::class.simpleName).commit()
    }

    override fun onRecipeTypeFetched(t: List<RecipeType>) {
        // Presenter callbacks can arrive after the fragment is detached, when touching views or
        // adapters would fail.
        if (isAdded) {
            recipeTypeAdapter.data = t
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The isInitialized check covers a result that comes in before initUi has built the
        // adapter; other request codes, cancelled results and missing data are ignored.
        if (requestCode == CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL && resultCode == Activity.RESULT_OK && data != null && this::recipeResultsAdapter.isInitialized) {
            recipeResultsAdapter.updateRecipe(data.getParcelableExtra("recipe"))
        }
    }

    override fun onSearchResult(list: List<RecipeResponse>) {
        if (isAdded) {
            // An empty list shows the no-records text while the grid is emptied.
            if (!list.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvRecipeResultsNoRecords).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvRecipeResultsNoRecords).visibility = View.VISIBLE
            }
            // The adapter receives a mutable copy, so updateRecipe can change items without
            // touching the presenter's list.
            recipeResultsAdapter.data = list.toMutableList()
        }
    }

}
