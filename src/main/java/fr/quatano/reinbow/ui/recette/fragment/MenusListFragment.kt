/*
 * Shows a vertical list of menus and opens menu or recipe detail screens on top of it. The
 * presenter from initPresenter delivers menus through onMenusFetched into the adapter. The
 * adapter's own presenter calls back onRecipeDetailRequested when a recipe is chosen. The recipe
 * detail fragment targets this fragment, so an edited recipe returns through onActivityResult and
 * reaches the adapter via updateRecipe. initUi must run before onMenusFetched or updateRecipe,
 * because both read the lateinit adapter.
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
import androidx.appcompat.widget.Toolbar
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
import fr.quatano.reinbow.ui.recette.adapter.MenuCarouselAdapter
import fr.quatano.reinbow.ui.recette.presenter.MenuCarouselAdapterPresenterImpl

class MenusListFragment : BaseFragment<MenuListPresenter>(), MenuListView {

    /**
     * Assigned only in initUi; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var menusAdapter: MenuCarouselAdapter

    companion object {

        fun newInstance(): MenusListFragment {
            return MenusListFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so toolbar item clicks reach onOptionsItemSelected.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_menus_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen is tracked each time it becomes active, not once per
        // creation.
        onAnalyticsForScreenTracking(requireActivity(), "Tous les menus")

    }
    override fun initPresenter(): MenuListPresenter = MenuListPresenterImpl(this)

    override fun initUi() {
        val toolbar : Toolbar = requireView().findViewById(R.id.toolbar)
        val title = getString(R.string.toolbar_title_menu)
        initToolBar(this,toolbar,true,title)

        val rlSearch  = requireView().findViewById<RelativeLayout>(R.id.rlSearchView)
        // The layout includes a search bar that this screen hides.
        rlSearch.visibility = View.GONE

        val rv = requireView().findViewById<RecyclerView>(R.id.menuRecyclerView)
        rv.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        // The click listener ignores its second argument and adds MenuDetailFragment on top
        // instead of replacing, so this list stays beneath in R.id.flMain and pressing back pops
        // the detail.
        menusAdapter = MenuCarouselAdapter(
            onMenuClickListener = { menu, _ ->
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_left, /* enter */
                        R.anim.slide_out_right, /* exit */
                        R.anim.slide_in_left, /* popEnter */
                        R.anim.slide_out_right /* popExit */
                    )
                    .add(
                        R.id.flMain,
                        MenuDetailFragment.newInstance(menu),
                        MenuDetailFragment::class.simpleName
                    )
                    .addToBackStack(MenuDetailFragment::class.simpleName)
                    .commit()
            },
            presenter = MenuCarouselAdapterPresenterImpl(view = this)
        )

        rv.adapter = menusAdapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Items are handled only while this fragment is the activity's current one, so clicks
        // while a detail screen is on top are not acted on here.
        if(activity.isCurrentFragment(MenusListFragment::class.java.simpleName))
        {
            when (item.itemId) {
                R.id.menu_fridge -> {
                    FridgeActivity.openFridgeActivity(requireActivity())
                }
                else -> {
                    // Any item other than the fridge one, including the toolbar's up arrow, acts
                    // as a back press.
                    activity?.onBackPressed()
                }
            }
        }


        // Returns the superclass result even when the item was handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onMenusFetched(t: List<Menu>) {
        // Replaces the adapter's whole list rather than merging, so an empty list clears the
        // screen.
        menusAdapter.menuList = t
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result carrying data for request
        // CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL updates the list; anything else leaves
        // it unchanged.
        if (requestCode == CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL
            && resultCode == Activity.RESULT_OK && data != null
        ) {
            updateRecipe(data.getParcelableExtra("recipe"))
        }
    }

    private fun updateRecipe(recipe: RecipeResponse?) {
        // A missing or unreadable "recipe" extra yields null, which leaves the list untouched.
        if (null != recipe)
            menusAdapter.updateRecipe(recipe)
    }

    override fun onRecipeDetailRequested(recipeResponse: RecipeResponse) {

           val fragment = RecipeDetailFragment.newInstance(recipeResponse)
            // The request code CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL must match the check
            // in onActivityResult, or the edited recipe returned by the detail screen is
            // ignored.
            fragment.setTargetFragment(this@MenusListFragment, CurrentRecipeFragment.REQUEST_CODE_RECIPE_DETAIL)

            // Uses the same add-plus-back-stack pattern as the menu click, keeping this list and
            // its target link alive under the detail screen.
            requireActivity().supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,R.anim.slide_in_left, R.anim.slide_out_right)
                .add(R.id.flMain, fragment ,  RecipeDetailFragment::class.simpleName)
                .addToBackStack(RecipeDetailFragment::class.simpleName).commit()
        }
}
