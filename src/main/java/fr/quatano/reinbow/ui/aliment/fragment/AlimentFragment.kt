/*
 * Runs the aliments screen, which has three horizontal, paginated lists (aliment categories, the
 * user's own aliments and favorites), a search field, a "see all" link, an add button and a cart
 * menu item. initUi builds each adapter and its PaginateListener and then asks the presenter for
 * the first page of categories. The presenter answers through the AlimentView callbacks. Those
 * append each page to the matching adapter, pass the total page count to the listener, and switch
 * the list or its placeholder visible. Navigation either replaces this fragment in R.id.flMain
 * with AlimentSearchingFragment on the back stack, or starts activities whose OK results trigger a
 * reload in onActivityResult.
 */
package fr.quatano.reinbow.ui.aliment.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.Aliment
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.aliment.IIngredientsCallBack
import fr.quatano.reinbow.ui.aliment.activity.AddAlimentActivity
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import fr.quatano.reinbow.ui.aliment.activity.ShoppingListActivity
import fr.quatano.reinbow.ui.aliment.adapter.AlimentCategoryAdapter
import fr.quatano.reinbow.ui.aliment.contract.AlimentPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentView
import fr.quatano.reinbow.ui.aliment.presenter.AlimentPresenterImpl
import fr.quatano.reinbow.ui.article.adapter.PaginateListener
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.home.adapter.HomeAlimentAdapter

/**
 * Serves as the AlimentView the presenter reports to and as the IIngredientsCallBack for aliment
 * clicks, so both the presenter and the adapters call back into this one object.
 */
class AlimentFragment : BaseFragment<AlimentPresenter>(), AlimentView, IIngredientsCallBack {
    /**
     * These adapters and listeners are only assigned in initUi. The add...ToCurrent callbacks
     * guard the adapters with isInitialized, but clearViews does not, so clearViews must run only
     * after initUi.
     */
    private lateinit var alimentCategoryAdapter: AlimentCategoryAdapter
    private lateinit var userAlimentAdapter: HomeAlimentAdapter
    private lateinit var favoriteAlimentAdapter: HomeAlimentAdapter
    /**
     * Each listener is bound to one list's layout manager and loads that list's next page. Its
     * total page count is refreshed from every response the presenter delivers.
     */
    private lateinit var paginateAllAlimentListener: PaginateListener
    private lateinit var paginateUserAlimentListener: PaginateListener
    private lateinit var paginateFavAlimentListener: PaginateListener
    /**
     * Set to true only after a successful CREATE_ALIMENT result, then read and reset by
     * addUserAlimentListToCurrent so that the next user-aliment page replaces the list instead of
     * being appended to it.
     */
    var isNewIngredientAdded = false

    companion object {
        /**
         * Returns a fresh fragment with no arguments; all state is built later in initUi.
         */
        fun newInstance(): AlimentFragment {
            return AlimentFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //Indique à Android que notre Fragment gère ses propres descriptions de menus
        setHasOptionsMenu(true)
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_aliment,
            container, false
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the back stack, so each visit is logged as
        // the "Aliments" screen.
        onAnalyticsForScreenTracking(requireActivity(), "Aliments")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initToolBar(
            this, requireView().findViewById<Toolbar>(R.id.toolbar),
            false, getString(R.string.toolbar_title_aliment)
        )
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The presenter receives this fragment as its view, so its results come back through the
     * AlimentView overrides below.
     */
    override fun initPresenter(): AlimentPresenter {
        return AlimentPresenterImpl(requireContext(), this)
    }

    /**
     * Inside requireActivity().apply, `this` is the activity, so the layout managers get the
     * activity as their context. That is also why the FAB's startActivityForResult is qualified
     * with this@AlimentFragment: the fragment, not the activity, must receive the result in
     * onActivityResult.
     */
    override fun initUi() {
        //Recyclerview pour toutes les catégories d'aliments
        requireActivity().apply {
            // The same layout manager is given to both the RecyclerView and its PaginateListener,
            // which relies on it to track scrolling on that exact list.
            val layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            alimentCategoryAdapter =
                AlimentCategoryAdapter(
                    R.layout.row_aliment_suggestion_without_add_button,
                    false,
                    object : AlimentCategoryAdapter.IAlimentCategoryCallBack {
                        override fun onCategoryClicked(
                            alimentCategoryResponse:
                            AlimentCategoryResponse
                        ) {
                            // Categories with sub-categories open with request type
                            // RequestCodes.LIST_ALIMENT_WITH_SUB_CATEGORY, and those without open
                            // with RequestCodes.LIST_ALIMENT_WITHOUT_SUB_CATEGORY. The category
                            // name is both the title and the analytics screen name. Both name and
                            // id must be non-null, or !! throws.
                            when (alimentCategoryResponse.isSubCategoryExists) {
                                true -> openAlimentList(
                                    alimentCategoryResponse.name!!,
                                    RequestCodes.LIST_ALIMENT_WITH_SUB_CATEGORY,
                                    alimentCategoryResponse.id!!,
                                    alimentCategoryResponse.name!!
                                )
                                false -> openAlimentList(
                                    alimentCategoryResponse.name!!,
                                    RequestCodes.LIST_ALIMENT_WITHOUT_SUB_CATEGORY,
                                    alimentCategoryResponse.id!!,
                                    alimentCategoryResponse.name!!
                                )
                                // A category whose sub-category flag is null ignores the click, so
                                // no list opens.
                                null -> {}
                            }
                        }
                    }
                )
            requireView().findViewById<RecyclerView>(R.id.rvAlimentAllAlimentsCategory)
                .apply {
                    adapter = alimentCategoryAdapter
                    this.layoutManager = layoutManager
                    // Nested scrolling is turned off for each horizontal list, so the list does
                    // not take part in nested scrolling with its scrolling parent.
                    this.isNestedScrollingEnabled = false
                }

            // Only the page number from the listener is used; the other two lambda values are
            // ignored.
            paginateAllAlimentListener = PaginateListener(layoutManager) { page, _, _ ->
                presenter.getAllAlimentCategories(currentPage = page)
            }

            requireView().findViewById<RecyclerView>(R.id.rvAlimentAllAlimentsCategory)
                .addOnScrollListener(paginateAllAlimentListener)

            //Recyclerview pour les aliments perso
            val userAlimentLayoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            // Clicks on a personal aliment open its detail with the personal flag true. Removal is
            // a no-op here.
            userAlimentAdapter =
                HomeAlimentAdapter(
                    R.layout.row_aliment_suggestion_without_add_button,
                    false,
                    object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
                        override fun onAlimentOrRecipeClicked(foodType: FoodType) {
                            openAlimentDetail(foodType, true)
                        }

                        override fun onAlimentOrRecipeRemoved(foodType: FoodType) {
                        }
                    }

                )
            requireView().findViewById<RecyclerView>(R.id.rvUserAliments)
                .apply {
                    adapter = userAlimentAdapter
                    this.layoutManager = userAlimentLayoutManager
                    this.isNestedScrollingEnabled = false
                }

            paginateUserAlimentListener = PaginateListener(userAlimentLayoutManager) { page, _, _ ->
                presenter.getMyAliments(currentPage = page)
            }

            requireView().findViewById<RecyclerView>(R.id.rvUserAliments)
                .addOnScrollListener(paginateUserAlimentListener)

            //Recyclerview pour les aliments favoris
            val favoriteAlimentLayoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            // Favorites open the detail with the personal flag false. Removal is ignored here as
            // well.
            favoriteAlimentAdapter =
                HomeAlimentAdapter(
                    R.layout.row_aliment_suggestion_without_add_button,
                    false,
                    object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
                        override fun onAlimentOrRecipeClicked(foodType: FoodType) {
                            openAlimentDetail(foodType, false)
                        }

                        override fun onAlimentOrRecipeRemoved(foodType: FoodType) {
                        }
                    }
                )
            requireView().findViewById<RecyclerView>(R.id.rvAlimentFavoris)
                .apply {
                    adapter = favoriteAlimentAdapter
                    this.layoutManager = favoriteAlimentLayoutManager
                    this.isNestedScrollingEnabled = false
                }

            paginateFavAlimentListener = PaginateListener(favoriteAlimentLayoutManager) { page, _, _ ->
                presenter.getFavoriteAliments(currentPage = page)
            }

            requireView().findViewById<RecyclerView>(R.id.rvAlimentFavoris)
                .addOnScrollListener(paginateFavAlimentListener)


            requireView().findViewById<TextView>(R.id.tvUserAlimentsSeeAll)
                .setOnClickListener {
                    // Request type RequestCodes.LIST_CUSTOM_INGREDIENTS opens the full list of the
                    // user's own aliments. The category id is left at its default.
                    openAlimentList(
                        getString(R.string.all_aliments_label),
                        RequestCodes.LIST_CUSTOM_INGREDIENTS,
                        analyticsScreenName = "Aliments personnalisés"
                    )
                }

            requireView().findViewById<FloatingActionButton>(R.id.fabAlimentAdd)
                .setOnClickListener {
                    this@AlimentFragment.startActivityForResult(
                        Intent(
                            requireContext(),
                            AddAlimentActivity::class.java
                        ), RequestCodes.CREATE_ALIMENT
                    )
                }

            // Tapping the search field opens the full aliment list with the default request type
            // and category id, under its own analytics name.
            requireView().findViewById<EditText>(R.id.edAlimentSearch)
                .setOnClickListener {
                    openAlimentList(
                        getString(R.string.all_aliments_label),
                        analyticsScreenName = "Aliments - recherche d'aliment"
                    )
                }


            // Only the categories are requested here, starting from page 1.
            launchAPI()
        }
    }

    /**
     * The food id is null when foodType.food is null. Request code 1800 is the code
     * onActivityResult checks to clear and reload every list after an OK result.
     */
    private fun openAlimentDetail(
        foodType: FoodType,
        isPerso: Boolean
    ) {
        Intent(
            requireContext(), AlimentDetailActivity::class.java
        ).apply {
            putExtra("key_aliment_id", foodType.food?.id)
            putExtra("key_aliment_personal", isPerso)
            startActivityForResult(this, 1800)
        }
    }

    /**
     * Clearing first keeps only menu_aliment_list's items, so entries already present in the menu
     * are not shown twice.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        //On efface le menu
        menu.clear()
        //On "l'inflate"
        inflater.inflate(R.menu.menu_aliment_list, menu)
    }

    /**
     * The cart opens the shopping list only when the host is MainActivity and its current
     * fragment's tag matches the aliments menu label. getCurrentFragment()!! throws if no fragment
     * is current. The method always returns false, so the selection is still offered to other
     * handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_cart) {
            val mainActivity = requireActivity() as? MainActivity
            if (mainActivity != null) {
                val fragmentTag = mainActivity.getCurrentFragment()!!.tag
                if (fragmentTag == getString(R.string.menu_home_aliments)) {
                    ShoppingListActivity
                        .openCoursesListActivity(requireActivity(), true)
                }
            }
        }
        return false
    }

    override fun showAllAlimentsList() {
        val rvView: RecyclerView =
            requireView().findViewById(R.id.rvAlimentAllAlimentsCategory)
        // The cast throws if the list's adapter is anything other than AlimentCategoryAdapter. An
        // empty adapter hides the list entirely.
        if ((rvView.adapter as AlimentCategoryAdapter).itemCount > 0) {
            rvView.visibility = View.VISIBLE
        } else {
            rvView.visibility = View.GONE
        }
    }

    override fun showUserAlimentsList() {
        val rvView: RecyclerView = requireView().findViewById(R.id.rvUserAliments)
        // With no personal aliments, the list and its "see all" link are hidden and the
        // tvAlimentNoCustomFood message is shown instead. With at least one, it is the other way
        // round.
        if ((rvView.adapter as HomeAlimentAdapter).itemCount > 0) {
            rvView.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvUserAlimentsSeeAll)
                .visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAlimentNoCustomFood)
                .visibility = View.GONE
        } else {
            rvView.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvUserAlimentsSeeAll)
                .visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvAlimentNoCustomFood)
                .visibility = View.VISIBLE
        }
    }

    override fun addAllAlimentCategoryListToCurrent(
        alimentCategoryList:
        List<AlimentCategoryResponse>,
        totalPageAvailable: Int
    ) {
        // Responses that arrive while the fragment is not added are dropped, because
        // showAllAlimentsList calls requireView, which would throw.
        if (isAdded) {
            if (this::alimentCategoryAdapter.isInitialized) {
                paginateAllAlimentListener.setTotalPageAvailable(totalPageAvailable)
                // A page is appended at the end, and only the new range is notified. For example,
                // with 10 items and 5 new ones, the call is notifyItemRangeInserted(10, 5).
                val oldSize = alimentCategoryAdapter.items.size
                alimentCategoryAdapter.items.addAll(alimentCategoryList)
                alimentCategoryAdapter.notifyItemRangeInserted(
                    oldSize,
                    alimentCategoryList.size
                )
            }
            showAllAlimentsList()
        }
    }

    override fun addUserAlimentListToCurrent(userAlimentList: List<FoodType>, totalPageAvailable: Int) {
        if (isAdded) {
            if (this::userAlimentAdapter.isInitialized) {
                paginateUserAlimentListener.setTotalPageAvailable(totalPageAvailable)
                var oldSize = userAlimentAdapter.items.size
                // With the flag set, the old items are removed and notified first, and insertion
                // then starts at 0. For example, with 8 old items and 4 new ones, the calls are
                // notifyItemRangeRemoved(0, 8) and then notifyItemRangeInserted(0, 4).
                if (isNewIngredientAdded) {
                    //Après l'ajout d'un aliment, la liste repart de zéro
                    (userAlimentAdapter.items as MutableList<FoodType>).clear()
                    userAlimentAdapter.notifyItemRangeRemoved(0, oldSize)
                    oldSize = userAlimentAdapter.items.size
                    isNewIngredientAdded = false
                }
                (userAlimentAdapter.items as MutableList<FoodType>).addAll(userAlimentList)
                userAlimentAdapter.notifyItemRangeInserted(
                    oldSize,
                    userAlimentList.size
                )
            }
            showUserAlimentsList()
        }
    }

    override fun addFavoriteListToCurrent(alimentFavoriteList: List<FoodType>, totalPageAvailable: Int) {
        if (isAdded) {
            if (this::favoriteAlimentAdapter.isInitialized) {
                paginateFavAlimentListener.setTotalPageAvailable(totalPageAvailable)
                // Favorites are always appended. No path here replaces them except clearViews.
                val oldSize = favoriteAlimentAdapter.items.size
                (favoriteAlimentAdapter.items as MutableList<FoodType>).addAll(alimentFavoriteList)
                favoriteAlimentAdapter.notifyItemRangeInserted(
                    oldSize,
                    alimentFavoriteList.size
                )
            }
            showFavoriteAlimentsList()
        }
    }

    /**
     * Request RequestCodes.CREATE_ALIMENT is answered by setting the flag before asking for page 1,
     * so the next user-aliment response replaces the list instead of appending to it.
     */
    override fun showFavoriteAlimentsList() {
        // Toggles between the favorites list and the llAlimentFavorisNoRecords placeholder, based
        // on the adapter's item count. The cast throws if the adapter is not a HomeAlimentAdapter.
        val rvView = requireView().findViewById<RecyclerView>(R.id.rvAlimentFavoris)
        if ((rvView.adapter as HomeAlimentAdapter).itemCount > 0) {
            rvView.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llAlimentFavorisNoRecords).visibility =
                View.GONE
        } else {
            rvView.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llAlimentFavorisNoRecords).visibility =
                View.VISIBLE
        }
    }

    /**
     * This path sends no personal flag and uses startActivity, so returning from this detail never
     * triggers the 1800 reload.
     */
    override fun onIngredientClicked(aliment: Aliment) {
        //Ouvre l'écran de détail de l'aliment
        Intent(
            requireContext(), AlimentDetailActivity::class.java
        ).apply {
            putExtra("key_aliment_id", aliment.alimentId)
            //Ici un startActivity, pas besoin d'avoir une réponse
            startActivity(this)
        }
    }

    override fun onCategoryClicked(aliment: Aliment) {
        // No request type or category id is passed, so the defaults apply and the aliment's name
        // serves as both title and analytics screen name.
        openAlimentList(aliment.name, analyticsScreenName = aliment.name)
    }

    override fun onIngredientAdded(aliment: Aliment) {
    }

    override fun onIngredientRemoved(aliment: Aliment) {
    }

    /**
     * In Kotlin an override takes its default arguments from the overridden declaration, which is
     * where the defaults that callers here leave out come from. The new fragment replaces whatever
     * R.id.flMain holds and is added to the back stack under its simple class name, so Back
     * returns to this screen.
     */
    override fun openAlimentList(
        name: String,
        requestType: Int,
        alimentCategoryId: Int,
        analyticsScreenName: String
    ) {
        requireActivity()
            .supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.flMain,
                AlimentSearchingFragment.newInstance(
                    name, requestType,
                    alimentCategoryId = alimentCategoryId, analyticsScreenName = analyticsScreenName
                ),
                AlimentSearchingFragment::class.java.simpleName
            )
            .addToBackStack(AlimentSearchingFragment::class.java.simpleName)
            .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the user-aliment list is refetched from page 1. The flag set just before this call
        // makes that response replace the current list.
        if (requestCode == RequestCodes.CREATE_ALIMENT) {
            if (resultCode == Activity.RESULT_OK) {
                isNewIngredientAdded = true
                presenter.getMyAliments(false, 1)
            }
        } else if (requestCode == 1800) {
            if (resultCode == Activity.RESULT_OK) {
                clearViews()
                launchAPI()
            }
        }
    }

    private fun launchAPI() {
        // Page 1 of the categories. The first argument is passed as true here, while the scroll
        // listeners pass only the page.
        presenter.getAllAlimentCategories(true, 1)
    }

    override fun clearViews() {
        if (isAdded) {
            // The adapters are used without isInitialized checks, so this must not run before
            // initUi. Because every list is emptied, notifyDataSetChanged is used rather than
            // range notifications. The paginate listeners are not reset here.
            alimentCategoryAdapter.items.clear()
            alimentCategoryAdapter.notifyDataSetChanged()
            (userAlimentAdapter.items as MutableList<FoodType>).clear()
            userAlimentAdapter.notifyDataSetChanged()
            (favoriteAlimentAdapter.items as MutableList<FoodType>).clear()
            favoriteAlimentAdapter.notifyDataSetChanged()
        }
    }
}
