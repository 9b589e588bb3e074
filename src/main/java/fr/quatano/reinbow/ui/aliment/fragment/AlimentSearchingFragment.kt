/*
 * One fragment class serves several screens, chosen by the requestType argument. Three request
 * types show a paged list of custom ingredients, of categories, or of a category's aliments. Every
 * other type starts with the search field focused. In all modes, text of three or more characters
 * is sent to the presenter's search, and its results replace the list. onCreateView reads the
 * arguments, the presenter is built from isDrink and isSearchAll, and initUi wires the adapters,
 * the pagination and the text watcher. The presenter answers through setUser, showSearchResult and
 * addDefaultListToCurrent. Tapping a result opens an aliment or recipe detail screen.
 * onActivityResult then passes the outcome to the host activity or reloads the list. Opening a
 * category with sub-categories pushes a new instance of this fragment onto the back stack.
 */
package fr.quatano.reinbow.ui.aliment.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.algolia.AlgoliaSearchResult
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.data.util.addVerticalDividerItemDecoration
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import fr.quatano.reinbow.ui.aliment.activity.ShoppingListActivity
import fr.quatano.reinbow.ui.aliment.adapter.AlimentCategoryAdapter
import fr.quatano.reinbow.ui.aliment.adapter.SearchAdapter
import fr.quatano.reinbow.ui.aliment.adapter.setResults
import fr.quatano.reinbow.ui.aliment.contract.AlimentSearchingPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentSearchingView
import fr.quatano.reinbow.ui.aliment.presenter.AlimentSearchingPresenterImpl
import fr.quatano.reinbow.ui.article.adapter.PaginateListener
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.recette.activity.FridgeActivity
import fr.quatano.reinbow.ui.recette.activity.RecipeDetailActivity

class AlimentSearchingFragment : BaseFragment<AlimentSearchingPresenter>(), AlimentSearchingView {

    /**
     * Assigned only in initUi's list branch, the same branch that creates alimentCategoryAdapter.
     * addDefaultListToCurrent therefore touches it only after checking that the adapter is
     * initialized.
     */
    private lateinit var paginateDefaultListListener: PaginateListener
    /**
     * A RequestCodes value. It picks the list kind, the extras added to detail intents, the
     * request code used for results, and whether the cart menu item is visible.
     */
    private var requestType = -1
    /**
     * Sent as key_meal_id for the meal and nutritional-day flows.
     */
    private var mealId = -1
    /**
     * Used as the category for first-page requests, later pages and the reload after a detail
     * screen.
     */
    var alimentCategoryId = -1
    /**
     * This flag and isSearchAll are used only to build the presenter.
     */
    private var isDrink = false
    private var isSearchAll = false
    private lateinit var searchAdapter: SearchAdapter
    private lateinit var alimentCategoryAdapter: AlimentCategoryAdapter

    /**
     * Set when a detail screen returns RESULT_OK for a LIST_CUSTOM_INGREDIENTS or
     * LIST_ALIMENT_WITHOUT_SUB_CATEGORY list.
     */
    private var isAlimentModified = false
    /**
     * Set by the presenter through setUser. showSearchResult keeps a private result only when its
     * user_id equals this user's id, so with no user no private result is shown.
     */
    private var user: User? = null
    /**
     * Sent to presenter.search together with the typed query.
     */
    private var slug: String? = null

    /**
     * An empty value turns off screen tracking. A child list opened from here receives this name
     * with " - " and the category name appended.
     */
    var analyticsScreenName = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // arguments!! requires the fragment to come from newInstance. newInstance always writes
        // these keys, so its -1 defaults arrive here.
        requestType = arguments!!.getInt("requestType")
        mealId = arguments!!.getInt("mealId")
        isDrink = arguments?.getBoolean("isDrink") ?: false
        isSearchAll = arguments?.getBoolean("isSearchAll") ?: false
        alimentCategoryId = arguments!!.getInt("alimentCategoryId")
        slug = arguments?.getString("categorySlug")
        analyticsScreenName = arguments?.getString("analyticsScreenName") ?: ""

        setHasOptionsMenu(true)
        // Returns the fragment's existing view if it already has one, and inflates the layout
        // otherwise.
        return view ?: inflater.inflate(R.layout.fragment_list_aliment, container, false)
    }

    override fun  onResume() {
        super.onResume()

        if (analyticsScreenName.isNotEmpty())
            onAnalyticsForScreenTracking(requireActivity(), analyticsScreenName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Init toolbar.
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // A missing title gives an empty toolbar title.
        val title = arguments?.getString("title") ?: ""
        initToolBar(fragment = this, toolbar = toolbar, isNavigationUp = true, title = title)

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Reads isDrink and isSearchAll, so onCreateView must have set them before the presenter is
     * created.
     */
    override fun initPresenter(): AlimentSearchingPresenter =
        AlimentSearchingPresenterImpl(requireContext(), this, isDrink, isSearchAll)

    override fun setUser(user: User?) {
        this.user = user
    }

    override fun initUi() {

        // Only these three types get the category list and pagination. The enclosing check
        // guarantees that one branch of the when below assigns the lateinit listener.
        if (requestType == RequestCodes.LIST_CUSTOM_INGREDIENTS ||
            requestType == RequestCodes.LIST_ALIMENT_WITH_SUB_CATEGORY ||
            requestType == RequestCodes.LIST_ALIMENT_WITHOUT_SUB_CATEGORY) {
            // Setup recycler view.
            val linearLayoutManager: LinearLayoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Rows of a list that has sub-categories show no image.
            var isShowImage = true
            if (requestType == RequestCodes.LIST_ALIMENT_WITH_SUB_CATEGORY)
                isShowImage = false
            alimentCategoryAdapter = AlimentCategoryAdapter(
                R.layout.row_ingredient_search, isShowImage,
                object : AlimentCategoryAdapter.IAlimentCategoryCallBack {
                    override fun onCategoryClicked(alimentCategoryResponse: AlimentCategoryResponse) {
                        // In aliment lists, a tap opens the detail screen. In a sub-category list,
                        // a tap opens a deeper list.
                        if (requestType == RequestCodes.LIST_CUSTOM_INGREDIENTS ||
                            requestType == RequestCodes.LIST_ALIMENT_WITHOUT_SUB_CATEGORY) {
                            val alimentDetailIntent = Intent(activity, AlimentDetailActivity::class.java)
                            alimentDetailIntent.putExtra("key_aliment_id", alimentCategoryResponse.id)
                            if (requestType == RequestCodes.LIST_CUSTOM_INGREDIENTS)
                                alimentDetailIntent.putExtra("key_aliment_personal", true)
                            // On RESULT_OK, the VIEW_ALIMENT_DETAIL result reloads page 1 of this
                            // list.
                            startActivityForResult(alimentDetailIntent, RequestCodes.VIEW_ALIMENT_DETAIL)
                        }
                        else {
                            // Throws if the flag is null. A category with sub-categories opens
                            // another LIST_ALIMENT_WITH_SUB_CATEGORY list. Otherwise a
                            // LIST_ALIMENT_WITHOUT_SUB_CATEGORY list of its aliments is opened.
                            if (alimentCategoryResponse.isSubCategoryExists!!) {
                                openAlimentList(alimentCategoryResponse.name!!, RequestCodes.LIST_ALIMENT_WITH_SUB_CATEGORY,
                                                alimentCategoryResponse.id!!, alimentCategoryResponse.slug,
                                                analyticsScreenName = if (analyticsScreenName.isNotEmpty()) {
                                                    // For example, if this screen is "Fruits" and the
                                                    // tapped category is "Apples", the child list tracks
                                                    // "Fruits - Apples".
                                                    analyticsScreenName + " - " + alimentCategoryResponse.name!!
                                                } else {
                                                    alimentCategoryResponse.name!!
                                                })
                            }
                            else {
                                openAlimentList(alimentCategoryResponse.name!!, RequestCodes.LIST_ALIMENT_WITHOUT_SUB_CATEGORY,
                                                alimentCategoryResponse.id!!, alimentCategoryResponse.slug,
                                                analyticsScreenName = if (analyticsScreenName.isNotEmpty()) {
                                                    analyticsScreenName + " - " + alimentCategoryResponse.name!!
                                                } else {
                                                    alimentCategoryResponse.name!!
                                                })
                            }
                        }
                    }
                })

            val rvAliment = requireView().findViewById<RecyclerView>(R.id.rvAliment)
            rvAliment.adapter = alimentCategoryAdapter
            rvAliment.layoutManager = linearLayoutManager
            rvAliment.isNestedScrollingEnabled = false

            when (requestType) {
                RequestCodes.LIST_CUSTOM_INGREDIENTS -> {
                    // Setup pagination listener.
                    paginateDefaultListListener = PaginateListener(linearLayoutManager) { currentPage, _, _ ->
                        presenter.getCustomAliments(currentPage)
                    }
                    // Send request of 1st page.
                    presenter.getCustomAliments(1)
                }
                RequestCodes.LIST_ALIMENT_WITH_SUB_CATEGORY -> {
                    // Setup pagination listener.
                    paginateDefaultListListener = PaginateListener(linearLayoutManager) { currentPage, _, _ ->
                        presenter.getAlimentCategories(alimentCategoryId, currentPage)
                    }
                    // Send request of 1st page.
                    presenter.getAlimentCategories(alimentCategoryId, 1)
                }
                RequestCodes.LIST_ALIMENT_WITHOUT_SUB_CATEGORY -> {
                    // Setup pagination listener.
                    paginateDefaultListListener = PaginateListener(linearLayoutManager) { currentPage, _, _ ->
                        presenter.getAlimentsByCategory(alimentCategoryId, currentPage)
                    }
                    // Send request of 1st page.
                    presenter.getAlimentsByCategory(alimentCategoryId, 1)
                }
            }

            rvAliment.addOnScrollListener(paginateDefaultListListener)

            // Add margin between rows in the list.
            addVerticalDividerItemDecoration(rvAliment)
        } else {
            // Set focus.
            val searchEditText = requireView().findViewById<EditText>(R.id.edAlimentSearch)
            // For the non-list types the screen starts as a search: the field gets focus and the
            // keyboard opens.
            openKeyboard(searchEditText, context)
        }

        // Setup recycler view.
        searchAdapter = SearchAdapter {
            // The keyboard is closed before another screen opens.
            hideKeyboard(this)
            var intent = Intent()

            // objectType picks the detail screen. Any other value leaves the bare Intent built
            // above.
            when (it.objectType) {
                "aliment" -> {
                    intent = Intent(activity, AlimentDetailActivity::class.java)
                    intent.putExtra("key_aliment_id", it.id)
                }
                "recipe" -> {
                    intent = Intent(activity, RecipeDetailActivity::class.java)
                    intent.putExtra(
                        "key_selected_recipe",
                        FoodType(type = "recipe", food = Food(it.id, it.name, null, null, null, null, null, null))
                    )
                }
            }

            // A missing or empty status, or the literal text "null", marks the item as a personal
            // one.
            if (it.status.isNullOrEmpty() || it.status == "null")
                intent.putExtra("key_aliment_personal", true)

            // The request code is reused for the result, so onActivityResult knows which flow
            // returned. ADD_ALIMENT_OR_RECIPE_TO_NUTRITIONAL_DAY, ADD_ALIMENT_TO_MEAL and
            // ADD_ALIMENT_OR_RECIPE_TO_MEAL also need the meal id.
            // ADD_ALIMENT_OR_RECIPE_TO_CREATE_MEAL needs only the add-to-meal flag.
            when (requestType) {
                RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_CREATE_MEAL -> {
                    intent.putExtra("key_add_to_meal", true)
                    startActivityForResult(intent, requestType)
                }
                RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_NUTRITIONAL_DAY,
                RequestCodes.ADD_ALIMENT_TO_MEAL,
                RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_MEAL -> {
                    intent.putExtra("key_meal_id", mealId)
                    intent.putExtra("key_add_to_meal", true)
                    startActivityForResult(intent, requestType)
                }
                RequestCodes.ADD_ALIMENT_TO_FRIGO_FROM_SEARCH ->{
                    intent.putExtra("key_add_to_fridge", true)
                    startActivityForResult(intent, RequestCodes.ADD_ALIMENT_TO_FRIGO_FROM_SEARCH)
                }
                else -> {
                    // Any other request type opens the detail screen without waiting for a result.
                    startActivity(intent)
                }
            }
        }

        // Fill the algolia result list.
        val rvAlgoliaSearch = requireView().findViewById<RecyclerView>(R.id.rvAlgoliaSearch)
        rvAlgoliaSearch.adapter = searchAdapter
        rvAlgoliaSearch.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)

        // Add margin between rows in the list.
        addVerticalDividerItemDecoration(rvAlgoliaSearch)

        // Set event on search field.
        val edAlimentSearch = requireView().findViewById<EditText>(R.id.edAlimentSearch)

        // Set listener when user typing on edit view.
        edAlimentSearch.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The search starts only from the third character. Shorter text shows the default
                // list when there is one, else it is passed through the empty-result path.
                if (s != null && s.length > 2)
                    // For example, "ap" (2 characters) does not search, while "app" sends "app"
                    // and slug to the presenter.
                    presenter.search(s.toString(), slug)
                else if (this@AlimentSearchingFragment::alimentCategoryAdapter.isInitialized) {
                    // Hides the search results and brings back the category list with its own
                    // empty-state check.
                    requireView().findViewById<RecyclerView>(R.id.rvAlgoliaSearch).visibility = View.GONE
                    showDefaultList()
                }
                else
                    showSearchResult(emptyList())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Replaces the flMain content with a new instance and puts it on the back stack, so Back
     * returns to this list.
     */
    fun openAlimentList(name: String, requestType: Int, alimentCategoryId: Int, slug: String? = null, analyticsScreenName: String) {
        activity!!.supportFragmentManager
            .beginTransaction()
            .replace(R.id.flMain, newInstance(
                name,
                requestType,
                alimentCategoryId = alimentCategoryId,
                categorySlug = slug,
                analyticsScreenName = analyticsScreenName), AlimentSearchingFragment::class.simpleName)
            .addToBackStack(AlimentSearchingFragment::class.simpleName)
            .commit()
    }

    override fun showSearchResult(algoliaList: List<AlgoliaSearchResult>) {
        // Ignores presenter callbacks that arrive when the fragment is not added.
        if (!isAdded) return

        val rvAlgoliaSearch = requireView().findViewById<RecyclerView>(R.id.rvAlgoliaSearch)
        rvAlgoliaSearch.visibility = View.VISIBLE
        val rvAliment = requireView().findViewById<RecyclerView>(R.id.rvAliment)
        rvAliment.visibility = View.GONE

        // Filter items according to user privacy.
        val filterItems = arrayListOf<AlgoliaSearchResult>()
        // Results with status "public" are kept. Results with status "private" are kept only if
        // user_id, read with !! and parsed as a number, equals user?.userId. Any other status is
        // dropped. For example, a private result with user_id "42" is kept only when userId is 42.
        algoliaList.forEach {
            when  {
                it.status == "public" -> filterItems.add(it)
                // user_id is dereferenced with !!, so a private result without a user_id throws
                // here.
                it.status == "private" && it.user_id!!.toLong() == user?.userId -> filterItems.add(it)
            }
        }

        val tvNoRecords = requireView().findViewById<TextView>(R.id.tvNoRecords)
        // When nothing passes the filter, both lists are hidden and only the no-records text
        // shows.
        if (filterItems.isEmpty()) {
            rvAlgoliaSearch.visibility = View.GONE
            rvAliment.visibility =View.GONE
            tvNoRecords.visibility = View.VISIBLE
        }
        else {
            rvAlgoliaSearch.visibility = View.VISIBLE
            rvAliment.visibility =View.GONE
            tvNoRecords.visibility = View.GONE
        }

        // Fill the recycler view.
        searchAdapter.setResults(filterItems)
    }

    /**
     * Appends one page of items to the category list.
     */
    override fun addDefaultListToCurrent(alimentList: List<AlimentCategoryResponse>, totalPageAvailable: Int) {
        if (!isAdded) return

        val rvAlgoliaSearch = requireView().findViewById<RecyclerView>(R.id.rvAlgoliaSearch)
        rvAlgoliaSearch.visibility = View.GONE

        if (this::alimentCategoryAdapter.isInitialized) {
            // Update total page available of the list.
            paginateDefaultListListener.totalPageAvailable = totalPageAvailable

            // New items go after the current ones. For example, with 20 rows and a page of 20,
            // rows 20 through 39 are reported as inserted.
            var startPos = alimentCategoryAdapter.items.size

            // The flag is set by a VIEW_ALIMENT_DETAIL result, which requested page 1 again.
            // Clearing first makes that page replace the old rows instead of being added after
            // them. Resetting the flag lets later pages append as usual.
            if (isAlimentModified) {
                // If custom or sub category item list is out of sync then this block is executed.
                if (requestType == RequestCodes.LIST_CUSTOM_INGREDIENTS ||
                    requestType == RequestCodes.LIST_ALIMENT_WITHOUT_SUB_CATEGORY) {
                    alimentCategoryAdapter.items.clear()
                    alimentCategoryAdapter.notifyItemRangeRemoved(0, startPos)
                    startPos = alimentCategoryAdapter.items.size
                    isAlimentModified = false
                }
            }

            // Add default page items into the recycler adapter.
            alimentCategoryAdapter.items.addAll(alimentList)
            alimentCategoryAdapter.notifyItemRangeInserted(startPos, alimentList.size)
        }

        // Runs even when no category adapter exists. showDefaultList needs that adapter, so only
        // list screens should reach this call.
        showDefaultList()
    }

    private fun showDefaultList() {
        // Show empty record text, if refreshed list is empty.
        val rvAliment = requireView().findViewById<RecyclerView>(R.id.rvAliment)
        val tvNoRecords = requireView().findViewById<TextView>(R.id.tvNoRecords)
        // alimentCategoryAdapter must be initialized here. The text watcher checks this before
        // calling.
        if (alimentCategoryAdapter.itemCount == 0) {
            rvAliment.visibility = View.GONE
            tvNoRecords.visibility = View.VISIBLE
        }
        else {
            rvAliment.visibility = View.VISIBLE
            tvNoRecords.visibility = View.GONE
        }
    }

    // Inflate options menu.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Remove all menu items.
        menu.clear()

        // Show cart option.
        inflater.inflate(R.menu.menu_aliment_list, menu)

        // Each call clears the menu and inflates it again, so this visibility is set fresh every
        // time.
        val cartMenuItem = menu.findItem(R.id.menu_cart)
        // Hide cart option for these request types.
        if (requestType == RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_CREATE_MEAL ||
            requestType == RequestCodes.ADD_ALIMENT_TO_FRIGO_FROM_SEARCH)
            // For the ADD_ALIMENT_OR_RECIPE_TO_CREATE_MEAL and ADD_ALIMENT_TO_FRIGO_FROM_SEARCH
            // flows, the cart entry is hidden.
            cartMenuItem.isVisible = false
        else
            cartMenuItem.isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the shopping lists screen. The method still returns false after handling.
            R.id.menu_cart -> {
                // Open courses list screen.
                ShoppingListActivity.openCoursesListActivity(activity!!)
            }
            android.R.id.home -> {
                hideKeyboard(this)
                activity!!.onBackPressed()
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored in every flow.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_CREATE_MEAL -> {
                // RESULT_OK in this flow needs non-null data. If both extras are present, the
                // aliment wins. The activity finishes even when neither extra is present.
                val isAlimentSelected = data!!.hasExtra("key_selected_aliment")
                // Send result to opener activity.
                if (isAlimentSelected) {
                    val intent = Intent()
                    intent.putExtra("key_selected_aliment", data.getParcelableExtra<Parcelable>("key_selected_aliment"))
                    activity!!.setResult(Activity.RESULT_OK, intent)
                }
                else if (data.hasExtra("key_selected_recipe")) {
                    val intent = Intent()
                    intent.putExtra(
                        "key_selected_recipe",
                        data.getParcelableExtra<Parcelable>("key_selected_recipe")
                    )
                    activity!!.setResult(Activity.RESULT_OK, intent)
                }
                activity!!.finish()
            }
            RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_NUTRITIONAL_DAY,
            RequestCodes.ADD_ALIMENT_TO_MEAL,
            RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_MEAL -> {
                // Nothing happens unless the host is MainActivity. Then the back stack is popped,
                // and the activity is told which flow added what.
                if (activity is MainActivity) {
                    (activity as MainActivity).supportFragmentManager.popBackStack()
                    // Callback for changes.
                    (activity as MainActivity).onAlimentAddedSuccess(requestCode, data)
                }
            }
            RequestCodes.VIEW_ALIMENT_DETAIL -> {
                // Update adapter if user modify data in the detail screen.
                if (requestType == RequestCodes.LIST_CUSTOM_INGREDIENTS ||
                    requestType == RequestCodes.LIST_ALIMENT_WITHOUT_SUB_CATEGORY) {
                    // Makes addDefaultListToCurrent replace the rows with the reloaded page 1
                    // instead of appending it.
                    isAlimentModified = true
                    if (requestType == RequestCodes.LIST_CUSTOM_INGREDIENTS)
                        presenter.getCustomAliments(1)
                    else
                        presenter.getAlimentsByCategory(alimentCategoryId, 1)
                }
            }
            // Forwarded only when the host is FridgeActivity.
            RequestCodes.ADD_ALIMENT_TO_FRIGO_FROM_SEARCH -> {
                // Callback for changes.
                if (activity is FridgeActivity)
                    (activity as FridgeActivity).onAlimentAddedSuccess(requestCode, data)
            }
        }
    }

    companion object {
        /**
         * analyticsScreenName has no default and must always be passed, though null is allowed.
         * Every argument is written into the bundle, so onCreateView can read each key.
         */
        fun newInstance(title: String,
                        requestType: Int = -1,
                        mealId: Int = -1,
                        alimentCategoryId: Int = -1,
                        isDrink: Boolean = false,
                        isSearchAll: Boolean = false,
                        categorySlug: String? = null,
                        analyticsScreenName: String?
        ): AlimentSearchingFragment {
            val fragment = AlimentSearchingFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putInt("requestType", requestType)
            args.putInt("mealId", mealId)
            args.putBoolean("isDrink", isDrink)
            args.putBoolean("isSearchAll", isSearchAll)
            args.putInt("alimentCategoryId", alimentCategoryId)
            args.putString("categorySlug", categorySlug)
            args.putString("analyticsScreenName", analyticsScreenName)
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * Requests focus for the field and asks for the soft keyboard. It returns whether focus was taken.
 * The keyboard step is skipped when context is null or the service is not an InputMethodManager.
 */
fun openKeyboard(editText: EditText, context: Context?): Boolean {
    val focused = editText.requestFocus()
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(editText, InputMethodManager.SHOW_FORCED)

    return focused
}
