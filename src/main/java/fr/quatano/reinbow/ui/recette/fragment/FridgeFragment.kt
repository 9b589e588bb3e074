package fr.quatano.reinbow.ui.recette.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.data.util.addVerticalDividerItemDecoration
import fr.quatano.reinbow.data.util.isCurrentFragment
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import fr.quatano.reinbow.ui.article.adapter.PaginateListener
import fr.quatano.reinbow.ui.home.adapter.HomeAlimentAdapter
import fr.quatano.reinbow.ui.recette.adapter.MyFridgeAlimentsAdapter
import fr.quatano.reinbow.ui.recette.contract.FridgeFragmentPresenter
import fr.quatano.reinbow.ui.recette.contract.FridgeFragmentView
import fr.quatano.reinbow.ui.recette.presenter.FridgeFragmentPresenterImpl

import kotlinx.android.synthetic.main.fragment_fridge.*

/**
 * Fridge fragment used to show user aliment list.
 *
 */

class FridgeFragment : BaseFragment<FridgeFragmentPresenter>(), FridgeFragmentView {

    /* callback used to switch between fragments */
    private var fridgeListener: IFridgeCallBack? = null

    /* holds reference to PaginateListener class */
    private lateinit var paginateListener: PaginateListener

    /* adapter to show fridge list and aliment suggestion list */
    private var fridgeAdapter: MyFridgeAlimentsAdapter? = null
    private lateinit var favoritesAdapter: HomeAlimentAdapter

    /* get fresh page as user check or uncheck favorite */
    var isFavoriteModified = false

    /* checks if user deleted aliment from fridge and call API is running */
    var isDeleteAPIRunning = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IFridgeCallBack; any other host fails here with a
        // ClassCastException.
        fridgeListener = activity as IFridgeCallBack
    }

    override fun onDetach() {
        super.onDetach()
        // Released so the fragment holds no reference to an activity it is no longer attached to.
        fridgeListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this, onOptionsItemSelected never receives the toolbar home button.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_fridge, container, false)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().onAnalyticsForScreenTracking("Dans mon frigo")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolBar(toolbar, true, getString(R.string.toolbar_title_frigo))
    }

    override fun initPresenter(): FridgeFragmentPresenter = FridgeFragmentPresenterImpl(requireContext(), this)

    override fun initUi() {

        edAlimentSearch.hint = getString(R.string.recipe_search_hint)

        /* set up adapter & layout for aliment favorites horizontal list */
        favoritesAdapter = HomeAlimentAdapter(R.layout.row_aliment_suggestion,
            false,
            object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
                override fun onAlimentOrRecipeClicked(foodType: FoodType) {
                    // Remembered so that, if the detail screen adds this aliment to the fridge,
                    // onIngredientAddedToApi can remove it from favorites.
                    presenter.selectedFoodType = foodType
                    openAlimentDetailView(foodType)
                }

                override fun onAlimentDetailsRequest(foodType: FoodType) {
                    // Must be set before the add call, because onIngredientAddedToApi reads it to
                    // drop the row from favorites.
                    presenter.selectedFoodType = foodType
                    presenter.addAlimentToFridge(requireContext(), foodType, false)
                }
            })
        rvAlimentFavoris.adapter = favoritesAdapter
        val layoutManager =
            LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        rvAlimentFavoris.layoutManager = layoutManager
        rvAlimentFavoris.isNestedScrollingEnabled = false
        paginateListener = PaginateListener(layoutManager) { currentPage, _, _ ->
            presenter.getFavoriteList(currentPage)
        }
        rvAlimentFavoris.addOnScrollListener(paginateListener)

        fridgeAdapter = MyFridgeAlimentsAdapter(object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
            override fun onAlimentOrRecipeRemoved(foodType: FoodType) {
                // Stays true until showLoading(false) resets it.
                isDeleteAPIRunning = true
                presenter.removeAlimentFromFridge(context!!, foodType)
            }
        })

        /* set up adapter & layout for refrigerator vertical list */
        rvMyFridge.adapter = fridgeAdapter
        rvMyFridge.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        rvMyFridge.isNestedScrollingEnabled = false
        rvMyFridge.addVerticalDividerItemDecoration()

        /* listener on button click to open recipes results fragment */
        btnConsultRecipes.setOnClickListener {
            fridgeListener?.openRecipeResults()
        }

        /* listener on textview click to open aliment & recipes list fragment */
        edAlimentSearch.setOnClickListener {
            fridgeListener!!.openAlimentList()
        }


        presenter.getFridgeList()
    }

    private fun openAlimentDetailView(foodType: FoodType) {

        val intent = Intent(activity, AlimentDetailActivity::class.java).apply {
            putExtra("key_aliment_id", foodType.food?.id)
            putExtra("key_selected_aliment", foodType)
            putExtra("key_add_to_fridge", true)
        }
        // The result code must match the RequestCodes.ADD_ALIMENT_TO_FRIGO checked in
        // onActivityResult.
        startActivityForResult(intent, RequestCodes.ADD_ALIMENT_TO_FRIGO)

    }

    /**
     * [FridgeFragmentView] Called after aliment is added to my fridge.
     *
     * Checks @param[isAddingFromSearch] to determine the operation. If user is adding aliment to my
     * fridge from aliment search list then we update only fridge list. If user is adding aliment to
     * my fridge from favorites list option, then changes are reflected on both lists.
     */
    override fun onIngredientAddedToApi(foodType: FoodType, isAddingFromSearch: Boolean) {
        // The API reply can arrive after the fragment is detached, when its views are gone.
        if (isAdded) {
            showLoading(false)
            /* add to fridge list ui */
            fridgeAdapter!!.insertItem(foodType)
            /* remove from favorites ui if possible */
            if (!isAddingFromSearch && presenter.selectedFoodType != null) {
                favoritesAdapter.removeAliment(presenter.selectedFoodType!!)
                // Cleared so a later add cannot remove the same favorite again.
                presenter.selectedFoodType = null
            }
            // An add from favorites changes both lists, so both empty states are re-evaluated.
            updateUI()
        }
    }

    /**
     * [FridgeFragmentView] Called after aliment is removed from my fridge.
     */
    override fun onIngredientRemovedFromApi(foodType: FoodType) {
        fridgeAdapter!!.removeItem(foodType)
        updateUI()
    }

    /**
     * [FridgeFragmentView] Called to update the UI to show/hide list and empty state.
     */
    override fun updateUI() {
        showFridgeListView()
        showFavoriteListView()
    }

    /**
     * [FridgeFragmentView] Called to show refrigerator aliment list.
     */
    override fun showFridgeList(alimentList: List<FoodType>) {
        fridgeAdapter!!.data = alimentList.toMutableList()
        showFridgeListView()
    }

    /**
     * [FridgeFragmentView] Called to show favorite aliment list.
     */
    override fun addFavoriteListToCurrent(alimentFavoriteList: List<FoodType>, totalPageAvailable: Int) {
        // The guard skips the list update when initUi has not yet created the adapter.
        if (::favoritesAdapter.isInitialized) {
            paginateListener.totalPageAvailable = totalPageAvailable
            // Captured before any clearing: with 10 items and no modification, the new page is
            // appended at position 10; when modified, the 10 old rows are reported removed and the
            // new page is inserted from 0.
            var positionStart = favoritesAdapter.items.size
            if (isFavoriteModified) {
                (favoritesAdapter.items as MutableList<FoodType>).clear()
                favoritesAdapter.notifyItemRangeRemoved(0, positionStart)
                positionStart = favoritesAdapter.items.size
                isFavoriteModified = false
            }
            (favoritesAdapter.items as MutableList<FoodType>).addAll(alimentFavoriteList)
            favoritesAdapter.notifyItemRangeInserted(positionStart, alimentFavoriteList.size)
        }
        showFavoriteListView()
    }

    /**
     * [FridgeFragmentView] Called to show hide loading (pb) when calling api.
     */
    override fun showLoading(isLoading: Boolean) {
        if (isAdded) {
            if (isLoading) {
                pbFridge.visibility = View.VISIBLE
            } else {
                // Any finished call, including a fridge removal, clears the delete flag here.
                isDeleteAPIRunning = false
                pbFridge.visibility = View.GONE
            }
        }
    }

    /**
     * [FridgeFragmentView] Called to update the fridge list UI based on if list is empty or not.
     */
    override fun showFridgeListView() {
        // Shows the empty message in place of the list when the fridge has no items.
        if (fridgeAdapter!!.itemCount > 0) {
            tvFridgeNoRecords.visibility = View.GONE
            llFridgeList.visibility = View.VISIBLE
        } else {
            tvFridgeNoRecords.visibility = View.VISIBLE
            llFridgeList.visibility = View.GONE
        }
    }

    /**
     * [FridgeFragmentView] Called to update the favorites list UI based on if list is empty or not.
     */
    override fun showFavoriteListView() {
        if (rvAlimentFavoris.adapter!!.itemCount > 0) {
            llAlimentFavorisNoRecords.visibility = View.GONE
            rvAlimentFavoris.visibility = View.VISIBLE
        } else {
            llAlimentFavorisNoRecords.visibility = View.VISIBLE
            rvAlimentFavoris.visibility = View.GONE
        }
    }

    /**
     * Callback triggered when a menu button is clicked.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Back is triggered only while this fragment is the current one, so home clicks meant for
        // another fragment in the same activity are ignored here.
        if (activity!!.isCurrentFragment(FridgeFragment::class.simpleName!!) &&
            item.itemId == android.R.id.home
        ) {
            activity?.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request RequestCodes.ADD_ALIMENT_TO_FRIGO comes from openAlimentDetailView;
        // RequestCodes.ADD_ALIMENT_TO_FRIGO_FROM_SEARCH is passed on as isAddingFromSearch,
        // so only that code leaves the favorites list untouched.
        if ((requestCode == RequestCodes.ADD_ALIMENT_TO_FRIGO || requestCode == RequestCodes.ADD_ALIMENT_TO_FRIGO_FROM_SEARCH)
            && resultCode == Activity.RESULT_OK && data != null
        ) {
            // check if user add aliment to fridge from aliment detail view
            when {
                data.hasExtra("key_selected_aliment") -> {
                    val foodType = data.getParcelableExtra<Parcelable>("key_selected_aliment")!!
                    if (foodType is FoodType) {
                        presenter.addAlimentToFridge(context!!, foodType, requestCode == RequestCodes.ADD_ALIMENT_TO_FRIGO_FROM_SEARCH)
                    }
                }
            }
            // check if user marked aliment as favorite or unfavorite from detail screen
            when {
                data.hasExtra("key_is_favorite_modified") -> {
                    // Set before requesting page 1 so addFavoriteListToCurrent replaces the list
                    // instead of appending to it.
                    isFavoriteModified = true
                    presenter.getFavoriteList(currentPage = 1)
                }
            }
        }
    }

    /**
     * Forwards a result to [onActivityResult] as a successful one.
     */
    fun callOnActivityResult(requestCode: Int, data: Intent?) {
        // Lets the host activity hand this fragment results it received, always treated as
        // RESULT_OK.
        onActivityResult(requestCode, Activity.RESULT_OK, data)
    }

    /**
     * Interface callback to handle fragment transactions.
     */
    interface IFridgeCallBack {
        fun openRecipeResults()
        fun openAlimentList()
    }

    companion object {
        fun newInstance(): FridgeFragment {
            return FridgeFragment()
        }
    }
}
