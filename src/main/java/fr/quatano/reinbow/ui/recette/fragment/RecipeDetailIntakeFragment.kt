/*
 * Shows a recipe's portion picker and nutrient values, and can send a chosen quantity back to the
 * launching activity as its result. onCreate reads the "recipe" argument that newInstance stores,
 * and initPresenter turns it into an id for the presenter. setRecipeResponse takes the loaded
 * RecipeResponse and runs its setup only once: it stores the response, sizes the seek bar to the
 * image list, fills the quantities, then registers the seek bar, text and keyboard listeners. Each
 * quantity change rescales the nutrient TextViews through applyFactorToNutritionalValues. initUi
 * reads intent extras that reveal the add-to-meal button and preselect a quantity, and
 * addRecipeToMeal returns a FoodType and finishes the activity.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.base.ui.fragment.showToast
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.Image
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.util.D
import fr.quatano.reinbow.data.util.removeEditTextFocus
import fr.quatano.reinbow.data.util.toDouble
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailIntakePresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailIntakeView
import fr.quatano.reinbow.ui.recette.presenter.ReceipeDetailsPresenterImpl
import fr.quatano.reinbow.ui.view.TextDrawable
import kotlin.math.roundToInt

/**
 * Manage a recipe detail display.
 */
class RecipeDetailIntakeFragment : BaseFragment<RecipeDetailIntakePresenter>(),
    RecipeDetailIntakeView {
    /**
     * Assigned only in setRecipeResponse, so addRecipeToMeal, updateDataOnSeekBarChange and the
     * text watcher throw UninitializedPropertyAccessException if they read it earlier.
     */
    private lateinit var recipeResponse: RecipeResponse
    /**
     * Declared as Any because it can hold either type. initPresenter reads it as a RecipeResponse,
     * and addRecipeToMeal reads it as a FoodType. It is set in onCreate from the arguments that
     * newInstance gives.
     */
    private lateinit var recipe: Any
    /**
     * Together with the isInitialized check on recipeResponse, this makes the setup in
     * setRecipeResponse run at most once per instance; because it is public, setting it to true
     * from outside also skips that setup.
     */
    var isDetailsShown = false
    /**
     * Filled from the intent extra "key_selected_recipe" in initUi; when its food has a quantity,
     * loadQuantity uses that value instead of the first image quantity.
     */
    var foodType: FoodType? = null
    /**
     * Stays null unless the launching intent carries "key_meal_id".
     */
    private var mealId: Int? = null

    private var imagesToLoad: List<Image>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when there is no Bundle, and !! throws when "recipe" is missing
        // or null, so the fragment has to be built through newInstance or given that key.
        recipe = requireArguments().get("recipe")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves the attaching to the fragment manager; container only supplies
        // layout parameters.
        return inflater.inflate(
            R.layout.fragment_recipe_detail_intake,
            container,
            false
        )
    }

    /**
     * Initializes the presenter.
     */
    override fun initPresenter(): RecipeDetailIntakePresenter {
        // Catching Throwable also covers reading recipe before onCreate has set it. A
        // non-RecipeResponse recipe or a null id gives 0 as well.
        val recipesId: Int = try {
            (recipe as RecipeResponse).id!!.toInt()
        } catch (e: Throwable) {
            0
        }
        return ReceipeDetailsPresenterImpl(
            this,
            recipesId
        )
    }

    /**
     * Initializes the whole user interface.
     */
    override fun initUi() {
        val intent = requireActivity().intent
        // The block runs only when the intent has extras.
        intent?.extras?.apply {
            // Bundle.getBoolean gives false for a missing key, so the button then keeps the
            // visibility set in the layout.
            if (getBoolean("key_add_to_meal")) {
                val addToMealButton: Button = requireView().findViewById(R.id.addToMealButton)
                addToMealButton.visibility = View.VISIBLE
            }
            // The containsKey check is needed because getInt returns 0 for an absent key; without
            // it, a missing id could not be told apart from 0.
            if (containsKey("key_meal_id")) {
                mealId = getInt("key_meal_id")
            }
        }

        if (intent != null) {
            try {
                // Any failure while reading the parcelable, such as a value of another type, is
                // printed and leaves foodType null.
                if (intent.hasExtra("key_selected_recipe")) {
                    foodType = intent.extras?.getParcelable("key_selected_recipe")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        val addToShoppingList: Button =
            requireView().findViewById(R.id.addToShoppingListButton)
        // activity!! throws if the fragment is detached when the click happens; otherwise the
        // activity's fragment manager is passed to the presenter.
        addToShoppingList.setOnClickListener { presenter.callAddToShoppingList(activity!!.supportFragmentManager) }

        val addToMealButton: Button = requireView().findViewById(R.id.addToMealButton)

        addToMealButton.setOnClickListener {
            addRecipeToMeal()
        }

    }

    /**
     * Needs recipe to be a FoodType and recipeResponse to be set; otherwise the cast or the
     * lateinit read throws. The typed quantity is rounded, and both image fields of the new Food
     * take the response image.
     */
    private fun addRecipeToMeal() {

        val quantityValue: EditText = requireView().findViewById(R.id.quantityValue)

        if (quantityValue.text.isEmpty()) {
            showToast(getString(R.string.error_message_aliment_detail_quanity))
        } else {
            val activity: Activity = activity!!
            val intent = Intent()
            val recipeDetail = recipe as FoodType
            val foodRecipe = Food(
                recipeDetail.food?.id,
                recipeDetail.food?.name,
                recipeDetail.food?.calories,
                toDouble(quantityValue.text.toString()).roundToInt(),
                "boiled",
                recipeResponse.image,
                recipeResponse.image
            )
            // Uses the same key that initUi reads, and wraps the Food in a FoodType with type
            // "recipe".
            intent.putExtra("key_selected_recipe", FoodType(type = "recipe", food = foodRecipe))
            // The result has to be set before finish so that the caller receives it.
            activity.setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        }
    }

    /**
     * Is called once user has moved the range bar handle.
     */
    fun updateDataOnSeekBarChange(imageResponse: List<Image?>?, progress: Int, defaultUrl: String) {
        // Called from onProgressChanged before the field gets the new quantity, so this reads the
        // previous text; the TextWatcher recomputes the values once setText runs.
        val currentQuantity = getCurrentQuantity()

        // After rescaling, the parent must be a RecipeDetailFragment or the cast throws; it gets
        // the url of the image at index progress.
        applyFactorToNutritionalValues(currentQuantity, recipeResponse)

        (parentFragment as RecipeDetailFragment).updateImage(imageResponse?.get(progress)?.url)
    }

    /**
     * Returns the current amount and returns 0.0 if there is a problem
     * (empty input for example).
     */
    fun getCurrentQuantity(): Double {
        // Any exception, including one from empty or unparseable text, gives 0.0, and every
        // nonzero nutrient is then computed with a factor of 0.
        return try {
            val quantity: EditText = requireView().findViewById(R.id.quantityValue)
            toDouble(quantity.text.toString())
        } catch (e: Exception) {
            0.0
        }
    }

    /**
     * Applies the given [factor] to all displayed nutritional values.
     */
    private fun applyFactorToNutritionalValues(factor: Double, recipeResponse: RecipeResponse?) {
        // A null response leaves every nutrient view unchanged.
        if (recipeResponse != null) {
            var caloriesAmount: String?
            val calories: Double = recipeResponse.nutritionalDetails?.calories ?: 0.0

            // Nutrient values are per 100 g and factor is the quantity in grams: calories 250 with
            // factor 150 gives 250 * 150 / 100 = 375.0, which is passed to D. A missing or zero
            // value shows "NC".
            if (calories != 0.0) {
                caloriesAmount = D(calories * factor / 100)
            } else {
                caloriesAmount = "NC"
            }

            val caloriesValue: TextView = requireView().findViewById(R.id.tvCaloriesValue)
            caloriesValue.text = "$caloriesAmount ${getString(R.string.unit_kcal)}"

            // The same rule repeats for each nutrient. Proteins, carbohydrates and lipids use
            // unit_g, while phosphore, potassium and sodium use unit_mg.
            var proteinsAmount: String? = null
            val protiens: Double = recipeResponse.nutritionalDetails?.proteins ?: 0.0

            if (protiens != 0.0) {
                proteinsAmount = D(protiens * factor / 100)
            } else {
                proteinsAmount = "NC"
            }
            val tvProteinsValue: TextView = requireView().findViewById(R.id.tvProteinsValue)
            tvProteinsValue.text = "$proteinsAmount ${getString(R.string.unit_g)}"

            var phosphoreAmount: String? = null
            val phosphore: Double = recipeResponse.nutritionalDetails?.phosphore ?: 0.0
            // For example, phosphore 120 with factor 50 gives 60.0.
            if (phosphore != 0.0) {
                phosphoreAmount = D(phosphore * factor / 100)
            } else {
                phosphoreAmount = "NC"
            }
            val tvPhosphoreValueText: TextView = requireView().findViewById(R.id.tvPhosphoreValue)
            tvPhosphoreValueText.text = "$phosphoreAmount ${getString(R.string.unit_mg)}"

            var potassiumAmount: String? = null
            val potassium: Double = recipeResponse.nutritionalDetails?.potassium ?: 0.0
            if (potassium != 0.0) {
                potassiumAmount = D(potassium * factor / 100)
            } else {
                potassiumAmount = "NC"
            }
            val tvPotassiumValueText: TextView = requireView().findViewById(R.id.tvPotassiumValue)
            tvPotassiumValueText.text = "$potassiumAmount ${getString(R.string.unit_mg)}"

            var sodiumAmount: String? = null
            val sodium: Double = recipeResponse.nutritionalDetails?.sodium ?: 0.0
            if (sodium != 0.0) {
                sodiumAmount = D(sodium * factor / 100)
            } else {
                sodiumAmount = "NC"
            }
            val tvSodiumValueText: TextView = requireView().findViewById(R.id.tvSodiumValue)
            tvSodiumValueText.text = "$sodiumAmount ${getString(R.string.unit_mg)}"

            var carbohydratesAmount: String? = null
            val carbo: Double = recipeResponse.nutritionalDetails?.carbohydrates ?: 0.0
            if (carbo != 0.0) {
                carbohydratesAmount = D(carbo * factor / 100)
            } else {


                carbohydratesAmount = "NC"
            }
            val tvGlucidesValueText: TextView = requireView().findViewById(R.id.tvGlucidesValue)
            tvGlucidesValueText.text = "$carbohydratesAmount ${getString(R.string.unit_g)}"

            var lipidsAmount: String? = null
            val lipids: Double = recipeResponse.nutritionalDetails?.lipids ?: 0.0
            if (lipids != 0.0) {
                lipidsAmount = D(lipids * factor / 100)
            } else {
                lipidsAmount = "NC"
            }
            val tvLipidesValueText: TextView = requireView().findViewById(R.id.tvLipidesValue)
            tvLipidesValueText.text = "$lipidsAmount ${getString(R.string.unit_g)}"

        }
    }

    /**
     * Both lists are built from the same image list, so their indices match. Only indices 0 to 2
     * have views, and later entries are ignored.
     */
    private fun loadQuantity(stringQuantity: List<String>, listQuantity: List<Double?>) {

        stringQuantity.forEachIndexed { index, _ ->
            when (index) {
                0 -> {
                    val quantityValue: EditText = requireView().findViewById(R.id.quantityValue)
                    quantityValue.setText(stringQuantity[0])

                    val tvIngredientText: TextView = requireView().findViewById(R.id.tvIngredientQty1)
                    // An image without a quantity maps to an empty string, so no " g" suffix is
                    // shown.
                    tvIngredientText.text = if (stringQuantity[0].isNotEmpty()) "${stringQuantity[0]} g" else ""

                    // In setRecipeResponse the TextWatcher is added after this method runs, so
                    // setText above does not rescale anything; this explicit call fills the
                    // values.
                    val currentQuantity = getCurrentQuantity()
                    applyFactorToNutritionalValues(currentQuantity, recipeResponse)
                }
                1 -> {
                    val tvIngredientText: TextView = requireView().findViewById(R.id.tvIngredientQty2)
                    tvIngredientText.text = if (stringQuantity[1].isNotEmpty()) "${stringQuantity[1]} g" else ""
                }
                2 -> {
                    val tvIngredientText: TextView = requireView().findViewById(R.id.tvIngredientQty3)
                    tvIngredientText.text = if (stringQuantity[2].isNotEmpty()) "${stringQuantity[2]} g" else ""
                }
            }
        }

        // A quantity from the intent's FoodType overrides the one set from the first image.
        if (foodType?.food?.quantity != null) {
            val quantityValue: EditText = requireView().findViewById(R.id.quantityValue)
            // A quantity of 150 is written as "150.0".
            quantityValue.setText(foodType?.food?.quantity!!.toDouble().toString())

            // The search compares with the Double image quantities: for images of 100.0 and 200.0
            // and a quantity of 200, the position is 1. It gives -1 when nothing matches.
            val position = listQuantity.indexOf(foodType?.food?.quantity!!.toDouble())

            val quantitySeekBar: AppCompatSeekBar = requireView().findViewById(R.id.quantitySeekBar)
            // SeekBar clamps a -1 to its minimum. The seek bar listener is registered later, so
            // this does not fire onProgressChanged.
            quantitySeekBar.progress = position

            val currentQuantity = getCurrentQuantity()
            applyFactorToNutritionalValues(currentQuantity, recipeResponse)

        }
    }

    /**
     * Fills the recipe detail page with [t] data.
     */
    override fun setRecipeResponse(t: RecipeResponse) {
        // isInitialized is needed because reading an unset lateinit property throws.
        val recipeResponseInitilized = ::recipeResponse.isInitialized

        if (recipeResponseInitilized.not() && isDetailsShown.not()) {
            isDetailsShown = true

            recipeResponse = t


            val imageResponse: List<Image?>? = recipeResponse.images

            if (imageResponse != null) {
                val quantitySeekBar: AppCompatSeekBar = requireView().findViewById(R.id.quantitySeekBar)
                // With this maximum, progress always indexes the image list: 3 images allow 0..2.
                quantitySeekBar.max = imageResponse.size - 1

                // With a single image there is nothing to choose, so the slider is hidden.
                if (imageResponse.size == 1) {
                    val clSlider: ConstraintLayout = requireView().findViewById(R.id.clSlider)
                    clSlider.visibility = View.GONE

                }

                // One entry per image, used as display text and as the quantity field text.
                val stringQuantities = imageResponse.map { image ->
                    image?.quantity?.toString() ?: ""
                }

                // A parallel list of Double? values, used by indexOf in loadQuantity.
                val listQuantity = imageResponse.map { image ->
                    image?.quantity ?: null
                }

                loadQuantity(stringQuantities, listQuantity)

            } else {
                // Without images the quantity is 100, which gives a factor of 100 and shows the
                // per-100 g values unchanged.
                val quantityValue: EditText = requireView().findViewById(R.id.quantityValue)
                quantityValue.setText("100")

                val currentQuantity = getCurrentQuantity()
                applyFactorToNutritionalValues(currentQuantity, recipeResponse)

                val clSlider: ConstraintLayout = requireView().findViewById(R.id.clSlider)
                clSlider.visibility = View.GONE

            }

            val quantitySeekBar: AppCompatSeekBar = requireView().findViewById(R.id.quantitySeekBar)

            // Registered after loadQuantity, so the initial progress set there triggers no
            // callback.
            quantitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                        seekBar: SeekBar, progress: Int,
                        fromUser: Boolean
                ) {
                    // The url of the first non-null image, passed on as defaultUrl.
                    val url = imageResponse?.filterNotNull()?.firstOrNull()?.url ?: ""

                    // Only positions 0 to 2 update the image and values; any other position calls
                    // showError, while the quantity field below is still updated.
                    if (progress == 0 || progress == 1 || progress == 2) {
                        updateDataOnSeekBarChange(imageResponse, progress, url)
                    } else {
                        showError(getString(R.string.error))
                    }

                    if (imageResponse != null) {
                        val quantityValue: EditText = requireView().findViewById(R.id.quantityValue)
                        val stringQuantities = imageResponse.map { image ->
                            image?.quantity?.toString() ?: ""
                        }

                        // progress stays within the list because max is size - 1. setText fires
                        // the TextWatcher, which rescales the values with the new quantity.
                        quantityValue.setText(stringQuantities[progress])
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })

            val quantityValue: EditText = requireView().findViewById(R.id.quantityValue)

            quantityValue.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Clearing the field, or a response without nutritionalDetails, leaves the
                    // last values on screen.
                    s?.apply { if (isNotEmpty() && recipeResponse.nutritionalDetails != null) {
                        applyFactorToNutritionalValues(
                            getCurrentQuantity(),
                            recipeResponse
                        )
                    }}
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                    Unit
            })

            // Builds a gram label that is drawn at the end of the quantity field.
            val baseDrawable: TextDrawable.Builder = TextDrawable.Builder(quantityValue.context!!)
                    .setText(R.string.unit_g)
                    .setTextColor(R.color.slate)
                    .setTypeface(R.font.muli_regular)
                    .setTextSize(quantityValue.resources.getDimension(R.dimen.font_medium))
            val sizeText: Drawable = baseDrawable.build()

            // setCompoundDrawables draws with the bounds already set on the drawable, unlike the
            // WithIntrinsicBounds variant.
            quantityValue.setCompoundDrawables(null, null, sizeText, null)

            quantityValue.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ) =
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // On Done the keyboard is hidden and focus is cleared. Returning true
                        // consumes the action, and false leaves other actions to default handling.
                        hideKeyboard()
                        removeEditTextFocus(quantityValue)
                        true
                    } else {
                        false
                    }

            })
        }
    }


    companion object {

        /**
         * Stores recipe in the arguments, which a fragment recreated by the system gets back.
         */
        fun newInstance(recipe: Any): RecipeDetailIntakeFragment {
            val recipeDetailIntakeFragment = RecipeDetailIntakeFragment()
            // The key matches the one read in onCreate. bundleOf throws IllegalArgumentException
            // for a value type that a Bundle cannot hold.
            recipeDetailIntakeFragment.arguments = bundleOf("recipe" to recipe)
            return recipeDetailIntakeFragment
        }
    }
}
