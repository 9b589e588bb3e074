/*
 * Shows one recipe's detail screen. It turns the argument given to newInstance into a recipe id
 * for the presenter, then fills the header, favourite checkbox, time, difficulty, cost and rating
 * views once the presenter calls onGetRecipeDetailAPISucceed. Below that, a two-page pager shows
 * instructions on page 0 and intake on page 1, and updateInformation hands the loaded
 * RecipeResponse to whichever page is current, both on load and on each page change. The
 * presenter's recipeResponse is copied into a field that the rating dialog, closeWithIntent and
 * the FoodType callback all read. Adding the recipe to a shopping list goes out to
 * ShoppingListActivity and comes back through onActivityResult.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.response.CostType
import fr.quatano.reinbow.data.model.remote.response.DifficultyType
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.data.util.isCurrentFragment
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.aliment.activity.ShoppingListActivity
import fr.quatano.reinbow.ui.recette.adapter.RecipeDetailPagerAdapter
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailView
import fr.quatano.reinbow.ui.recette.presenter.RecipeDetailPresenterImpl
import fr.quatano.reinbow.ui.view.GlideApp
import fr.quatano.reinbow.ui.view.WrapContentHeightViewPager

/**
 * initPresenter reads the lateinit recipe, so it only works once onCreate has assigned it from the
 * arguments.
 */
class RecipeDetailFragment : BaseFragment<RecipeDetailPresenter>(), RecipeDetailView {

    /**
     * Accepts a FoodType, a RecipeResponse or an Int id. It is assigned in onCreate from the
     * arguments that newInstance gives, and being lateinit, reading it before that throws.
     */
    private lateinit var recipe: Any

    internal var peopleCount: Int? = null
    var imageSliderPosition: Int = 0
    /**
     * Set in onAttach from the host context; every call through it uses a safe call, so nothing is
     * sent while it is null.
     */
    private var listener: OnRecipeListener? = null
    /**
     * Stays null until a load succeeds with a non-null presenter response, so the rate button,
     * rating dialog and closeWithIntent see no recipe before then.
     */
    private var recipeResponse: RecipeResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The double bang throws if the "recipe" argument is missing or null; newInstance always
        // stores it under that key.
        recipe = requireArguments().get("recipe")!!
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called, which is how the
        // toolbar's up arrow is handled.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recipe_detail, container, false)
    }

    companion object {
        /**
         * bundleOf only accepts values a Bundle can hold, so a FoodType or RecipeResponse passed
         * here must be Parcelable or Serializable or bundleOf throws IllegalArgumentException.
         */
        fun newInstance(recipe: Any): RecipeDetailFragment {
            val fragment = RecipeDetailFragment()
            // Kept in the arguments, which a fragment recreated by the system gets back.
            fragment.arguments = bundleOf("recipe" to recipe)
            return fragment
        }
    }

    override fun initPresenter(): RecipeDetailPresenter {

        // Resolves the id from the argument: a FoodType gives its food's id (null when food is
        // null), a RecipeResponse gives its own id, and an Int is the id itself; for example
        // newInstance(42) gives recipeId 42. Any other type gives a null id.
        val id = when (recipe) {
            is FoodType -> (recipe as FoodType).food?.id
            is RecipeResponse -> (recipe as RecipeResponse).id
            is Int -> recipe as Int
            else -> null
        }
        return RecipeDetailPresenterImpl(recipeId = id, view = this)
    }

    override fun initUi() {

        // Shows the up arrow; pressing it reaches onOptionsItemSelected as android.R.id.home.
        initToolBar(
            fragment = this,
            toolbar = this.requireView().findViewById<Toolbar>(R.id.toolbar),
            isNavigationUp = true,
            title = this.getString(R.string.recipe)
        )

        // Viewpager

        requireView().findViewById<WrapContentHeightViewPager>(R.id.pagerRecetteDetail).adapter =
            RecipeDetailPagerAdapter(
                childFragmentManager,
                this.recipe
            )

        // Tab layout
        requireView().findViewById<TabLayout>(R.id.tabLayoutRecetteDetail).setupWithViewPager(
            requireView().findViewById<WrapContentHeightViewPager>(R.id.pagerRecetteDetail)
        )

        // Initialisation des données
        presenter.getRecipeDetail()

        // On page changed
        requireView().findViewById<WrapContentHeightViewPager>(R.id.pagerRecetteDetail)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // updateInformation only fills the current page, so each newly selected page gets
                // the recipe at the moment it is selected.
                override fun onPageSelected(position: Int) {
                    updateInformation()
                }
            })

        // Get the arguments when we add recipeResponse to the meal or to the fridge
        activity!!.intent?.extras?.let {
            // If the launching activity was asked to add the recipe to a meal or the fridge, the
            // pager opens on page 1, the intake page; an absent key reads as false.
            if (it.getBoolean("key_add_to_meal") || it.getBoolean("key_add_to_fridge")) {
                requireView().findViewById<WrapContentHeightViewPager>(R.id.pagerRecetteDetail).currentItem=1
            }
        }

        // if this is a sub recipe so we will not show the Rating buttons
        when {
            // The fragment argument is checked first and the activity intent second, and either
            // one set to true hides the rating block; a missing key counts as false and leaves it
            // visible.
            arguments?.containsKey("key_sub_recipe") == true && arguments?.getBoolean(
                "key_sub_recipe"
            ) == true -> {
                requireView().findViewById<ConstraintLayout>(R.id.rating_layout).visibility =
                    View.GONE
            }
            this.activity?.intent?.hasExtra("key_sub_recipe") == true
                    && this.activity?.intent?.extras?.getBoolean(
                "key_sub_recipe"
            ) == true -> {

                requireView().findViewById<ConstraintLayout>(R.id.rating_layout).visibility =
                    View.GONE
            }
            else -> {
                requireView().findViewById<ConstraintLayout>(R.id.rating_layout).visibility =
                    View.VISIBLE
            }
        }
        // Button to rate recipe
        requireView().findViewById<Button>(R.id.btnRateRecipe).setOnClickListener { view ->
            recipeResponse?.let {
                // Does nothing until a recipe has loaded, because recipeResponse is still null;
                // isRated picks between the add and edit versions of the dialog.
                showRatingPopUp(view.context, it.isRated)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items already in the menu before the base call, so this screen adds no menu
        // entries of its own.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the up arrow only while this fragment is the current one. Returning false in
        // every case leaves the item unconsumed, so other handlers still receive it.
        if (isCurrentFragment(
                this.activity as Activity,
                RecipeDetailFragment::class.simpleName!!
            ) && item.itemId == android.R.id.home
        ) {
            this.activity?.onBackPressed()
        }
        return false
    }

    override fun openShoppingListActivity() {
        val intent = Intent(activity, ShoppingListActivity::class.java)
        intent.putExtra("key_shopping_list_edit_type", false)
        // Request code RequestCodes.ADD_TO_SHOPPING_LIST is matched in onActivityResult to add this
        // recipe to the chosen list.
        startActivityForResult(intent, RequestCodes.ADD_TO_SHOPPING_LIST)
    }

    /**
     * Called by the presenter after the shopping list item is saved, and leaves the screen by
     * pressing back.
     */
    override fun onShoppingListItemAddedSucceed() {
        activity!!.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request opens the confirmation. Its positive button reads the
        // people count shown on the instructions page and the list id from the result extras, then
        // saves through the presenter.
        if (requestCode == RequestCodes.ADD_TO_SHOPPING_LIST && resultCode == Activity.RESULT_OK) {
            val builder = AlertDialog.Builder(activity!!)
            builder.setMessage(getString(R.string.alert_aliment_added_to_shopping_list_message))
            builder.setPositiveButton(
                getString(R.string.alert_valider).toUpperCase()
            ) { dialog, which ->
                val recipeDetailPagerAdapter =
                    requireView().findViewById<WrapContentHeightViewPager>(R.id.pagerRecetteDetail).adapter as RecipeDetailPagerAdapter
                // The cast assumes that page 0 of the adapter is a
                // RecipeDetailRecipeInstructionsFragment whose view already exists, since
                // requireView is called on it next.
                val recipeDetailRecipeInstructionsFragment =
                    recipeDetailPagerAdapter.getItem(0) as RecipeDetailRecipeInstructionsFragment
                // Uses the count as currently displayed, so text "4" passes 4 to
                // saveShoppingListItem. Text that isn't an integer makes toInt throw
                // NumberFormatException.
                val peopleCount = recipeDetailRecipeInstructionsFragment.requireView()
                    .findViewById<AppCompatTextView>(R.id.tvRecipeDetailPeopleCount).text.toString().toInt()
                presenter.saveShoppingListItem(
                    data?.extras?.getLong("key_list_id")!!,
                    peopleCount,
                    false
                )
                dialog!!.dismiss()
            }
            builder.create().show()
        }
    }

    override fun showLoading(isLoading: Boolean) {
        // Presenter callbacks can arrive after the fragment has left its activity, so view updates
        // are skipped when it isn't added.
        if (this.isAdded) {
            if (isLoading) requireView().findViewById<ProgressBar>(R.id.pbRecipeDetail).visibility =
                View.VISIBLE
            else requireView().findViewById<ProgressBar>(R.id.pbRecipeDetail).visibility =
                View.GONE
        }
    }

    override fun showError(errorMessage: String) {
        if (this.isAdded) {
            // Hides the progress bar first so a failed load doesn't leave the spinner running
            // behind the error toast.
            showLoading(false)
            Toasty.error(
                activity!!, errorMessage
            ).show()
        }
    }

    /**
     * set recipe detail information on call succeed
     */
    override fun onGetRecipeDetailAPISucceed() {

        if (this.isAdded) {
            // The presenter holds the loaded response; a null value leaves the whole screen
            // unchanged.
            val recipe = presenter.recipeResponse

            if (recipe != null){
                recipeResponse = recipe
                onAnalyticsForScreenTracking(
                    requireActivity(), "Recette : ${recipe.name}"
                )

                // set recipeResponse title
                requireView().findViewById<TextView>(R.id.tvRecipeName).text = recipe.name?.capitalize()

                // set recipeResponse image
                if (!recipe.images.isNullOrEmpty()) {
                    // Only the first image is shown; updateImage falls back to the placeholder
                    // when its url is null or empty.
                    updateImage(recipe.images?.get(0)?.url)
                } else {
                    GlideApp.with(requireContext())
                        .load(R.drawable.placeholder)
                        .into(requireView().findViewById<ImageView>(R.id.ivRecetteDetailImage))
                }

                // set recipeResponse tags
                requireView().findViewById<TextView>(R.id.tvRecipeTags).text =
                    recipe.tags?.map { it.name }?.joinToString(separator = " ") { tag ->
                        if (tag != null) {
                            "#" + tag.split(" ").joinToString(separator = "") { it.capitalize() }
                        } else {
                            ""
                        }
                    }

                // Add to favorite listener
                requireView().findViewById<CheckBox>(R.id.ivFavorite).setOnCheckedChangeListener(null)

                // The change listener was removed just above, so setting the checkbox from data
                // doesn't trigger an add or delete. A null isFavorite leaves the checkbox as it
                // was.
                recipe.isFavorite?.let {
                    requireView().findViewById<CheckBox>(R.id.ivFavorite).apply {
                        isChecked = it
                    }
                }

                // Attached after the initial state is set, so only later taps reach
                // addFavoriteRecipe or deleteFavoriteRecipe.
                requireView().findViewById<CheckBox>(R.id.ivFavorite)
                    .setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            presenter.addFavoriteRecipe()
                        } else {
                            presenter.deleteFavoriteRecipe()
                        }
                    }

                // set recipeResponse time to cook
                if (recipe.timeToCook != null) {
                    // The value is divided by 60 before the minutes label is added, so 1800 shows
                    // as "30" followed by that label.
                    val cookTimeText =
                        (recipe.timeToCook?.div(60)).toString() + " ${getString(R.string.recipe_cook_time_in_minutes)}"
                    requireView().findViewById<TextView>(R.id.tvRecetteDetailTime).text =
                        cookTimeText
                } else {
                    // "NC" is shown when no cooking time is given, and the cost view uses the same
                    // text.
                    requireView().findViewById<TextView>(R.id.tvRecetteDetailTime).text = "NC"
                }

                // set recipeResponse difficulty
                requireView().findViewById<TextView>(R.id.tvRecetteDetailDifficulty).text =
                    when (recipe.difficultyType) {
                        // The raw difficultyType is compared with each enum's difficultyType; a
                        // null or unmatched value gives empty text.
                        DifficultyType.EASY.difficultyType -> DifficultyType.EASY.localizedString
                        DifficultyType.MODERATED.difficultyType -> DifficultyType.MODERATED.localizedString
                        DifficultyType.HARD.difficultyType -> DifficultyType.HARD.localizedString
                        else -> ""
                    }

                // set recipeResponse cost
                requireView().findViewById<TextView>(R.id.tvRecetteDetailCost).text =
                    if (recipe.priceType != null) CostType.valueOf(recipe.priceType!!.toUpperCase()).localizedString else "NC"


                //Update information (instruction & consumptions)
                updateInformation()

                // Update rate information
                requireView().findViewById<RatingBar>(R.id.rbRecipe).rating =
                    recipe.average
                // The count is formatted into the rate_count_label string; the rating bar above
                // shows the recipe's average.
                requireView().findViewById<TextView>(R.id.tvRecipeReviewCount).text =
                    getString(R.string.rate_count_label, recipe.count)

                // Change text of rate button depend of the current rating
                if (recipe.isRated) {
                    // The button label matches the dialog it opens: edit when the recipe is
                    // already rated, rate when it is not.
                    requireView().findViewById<Button>(R.id.btnRateRecipe)
                        .text = getString(R.string.edit_rate_recipe_label)
                } else {
                    requireView().findViewById<Button>(R.id.btnRateRecipe)
                        .text = getString(R.string.rate_recipe_label)
                }

                // enable rating button when we got the data
                requireView().findViewById<Button>(R.id.btnRateRecipe).isEnabled = true

                // Manage communication with the activity
                (this.recipe as? FoodType)?.let { foodType ->
                    foodType.food?.average = this.recipeResponse?.average ?: 0F
                    foodType.food?.count = this.recipeResponse?.count ?: 0
                    // Runs only when the screen was opened with a FoodType. Its food's average and
                    // count are overwritten from the response, with 0 when missing, and that same
                    // object is passed to the activity.
                    this.listener?.onRecipe(foodType)
                }
            }
        }
    }

    /**
     * update instruction & consumptions on tab change
     */
    fun updateInformation() {

        // Does nothing until a recipe has loaded; once it has, this runs again after every page
        // change.
        val recipe = presenter.recipeResponse

        if (recipe != null) {
            // Only the visible page is filled; the other page receives the recipe later through
            // onPageSelected.
            when (requireView().findViewById<WrapContentHeightViewPager>(R.id.pagerRecetteDetail).currentItem) {
                0 -> {
                    val recipeDetailPagerAdapter =
                        requireView().findViewById<WrapContentHeightViewPager>(R.id.pagerRecetteDetail).adapter as RecipeDetailPagerAdapter
                    val recipeDetailRecipeInstructionsFragment =
                        recipeDetailPagerAdapter.getItem(0)
                    // The type check skips the update when the adapter returns a different
                    // fragment for page 0.
                    if (recipeDetailRecipeInstructionsFragment is RecipeDetailRecipeInstructionsFragment)
                        recipeDetailRecipeInstructionsFragment.setRecipeResponse(recipe)
                }
                1 -> {
                    val recipeDetailPagerAdapter =
                        requireView().findViewById<WrapContentHeightViewPager>(R.id.pagerRecetteDetail).adapter as RecipeDetailPagerAdapter
                    // Page 1 is expected to be the intake fragment, and the same type check guards
                    // it.
                    val recipeDetailIntakeFragment = recipeDetailPagerAdapter.getItem(1)
                    if (recipeDetailIntakeFragment is RecipeDetailIntakeFragment)
                        recipeDetailIntakeFragment.setRecipeResponse(recipe)
                }
            }
        }
    }

    /**
     * update recipeResponse main image
     */
    fun updateImage(url: String?) {
        // Glide shows the placeholder while the image loads and also on error; a null or empty url
        // loads the placeholder directly.
        if (!url.isNullOrEmpty()) {
            GlideApp.with(requireContext())
                .load(url).centerCrop().error(R.drawable.placeholder).placeholder(R.drawable.placeholder)
                .into(requireView().findViewById<ImageView>(R.id.ivRecetteDetailImage))
        } else {
            GlideApp.with(requireContext())
                .load(R.drawable.placeholder)
                .into(requireView().findViewById<ImageView>(R.id.ivRecetteDetailImage))
        }
    }

    /**
     * Sends the checkbox state and the loaded response straight to the target fragment's
     * onActivityResult, using the target request code and RESULT_OK. Without a target fragment
     * nothing is sent, and this method does not close the screen itself.
     */
    fun closeWithIntent() {
        if (targetFragment != null) {
            val intent = Intent()
            intent.putExtra("isFavorite", requireView().findViewById<CheckBox>(R.id.ivFavorite).isChecked)
            intent.putExtra("recipe", recipeResponse)
            targetFragment!!.onActivityResult(
                targetRequestCode,
                Activity.RESULT_OK, intent
            )
        }
    }

    /**
     * Builds the rating dialog, pre-filled with the user's earlier rating or 0. When the recipe is
     * already reviewed it is labelled for editing and offers a delete button; otherwise the
     * negative text is null and AlertDialog shows no negative button.
     */
    private fun showRatingPopUp(context: Context, isReviewed: Boolean) {
        val ratingPopUp = layoutInflater.inflate(R.layout.dialog_recipe_ratining, null)
        ratingPopUp.findViewById<RatingBar>(R.id.rbDialogRecipe).rating =
            recipeResponse?.ratedValue ?: 0F
        AlertDialog.Builder(context)
            .setMessage(
                if (isReviewed) getString(R.string.alert_edit_delete_rating) else getString(
                    R.string.alert_add_rating
                )
            )
            .setView(ratingPopUp)
            .setPositiveButton(
                if (isReviewed) getString(R.string.register_label) else getString(
                    R.string.send
                )
            ) { _, _ ->
                if (ratingPopUp.findViewById<RatingBar>(R.id.rbDialogRecipe).rating.toInt() > 0) {
                    // A rating is sent only when it truncates to more than 0 and the recipe has an
                    // id, so 3.5 stars are sent as 3 and 0.5 is not sent at all.
                    recipeResponse?.let {
                        if (it.id != null) {
                            presenter.rateRecipe(
                                it.id,
                                ratingPopUp.findViewById<RatingBar>(R.id.rbDialogRecipe).rating.toInt()
                            )
                        }
                    }
                }
            }
            .setNegativeButton(if (isReviewed) getString(R.string.delete) else null) { _, _ ->
                recipeResponse?.let {
                    // Deleting a rating requires a loaded recipe with a non-null id; without one
                    // the button only closes the dialog.
                    if (recipeResponse?.id != null) {
                        presenter.deleteRateRecipe(it.id!!)
                    }
                }
            }
            .show()
    }

    /**
     * Only notifies the activity; this screen's rating views are not refreshed here.
     */
    override fun onRatingSuccess() {
        listener?.onRecipeRated()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement OnRecipeListener, otherwise this cast throws
        // ClassCastException while the fragment is attaching.
        listener = context as OnRecipeListener
    }

    /**
     * Implemented by the host activity: onRecipe receives the FoodType argument after its average
     * and count are updated from the loaded recipe, and onRecipeRated is called once the presenter
     * reports a successful rating.
     */
    interface OnRecipeListener {
        fun onRecipe(foodType: FoodType)
        fun onRecipeRated()
    }
}
