/*
 * Shows one ingredient's details: its name, cooking type and advice text, a slider of reference
 * quantities with matching images, and nutritional values scaled to the quantity typed in
 * quantityValue. Intent extras read in onCreate decide which action buttons appear and pick the
 * ingredient id handed to the presenter. When updateInformation receives an AlimentResponse, it
 * wires up the slider, the text watcher and the favourite toggle, and all of them recompute the
 * nutrients from currentQuantity. Results go back to the caller through setResult, either from
 * onFinish with a FoodType or from finishWithIntent with only a flag saying whether favourites or
 * the ingredient were edited.
 */
package fr.quatano.reinbow.ui.aliment.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.base.ui.activity.getMuliBold
import fr.quatano.reinbow.base.ui.activity.hideKeyboard
import fr.quatano.reinbow.base.ui.activity.initToolBar
import fr.quatano.reinbow.base.ui.activity.showToast
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.Image
import fr.quatano.reinbow.data.model.entity.NutritionalDay
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import fr.quatano.reinbow.data.model.remote.response.CookingType
import fr.quatano.reinbow.data.util.D
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.data.util.removeEditTextFocus
import fr.quatano.reinbow.data.util.toDouble
import fr.quatano.reinbow.ui.aliment.contract.AlimentDetailPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentDetailView
import fr.quatano.reinbow.ui.aliment.presenter.AlimentDetailPresenterImpl
import fr.quatano.reinbow.ui.recette.activity.FridgeActivity
import fr.quatano.reinbow.ui.view.GlideApp
import fr.quatano.reinbow.ui.view.TextDrawable

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_aliment_detail.*

import kotlin.math.roundToInt

class AlimentDetailActivity : BaseActivity<AlimentDetailPresenter>(), AlimentDetailView {

    /**
     * Read from "key_aliment_id" in onCreate and passed to the presenter by initPresenter;
     * Bundle.getInt yields 0 when the key is absent.
     */
    private var selectedAlimentId: Int? = null
    /**
     * Set when the favourite toggle changes or an edited ingredient comes back; it makes every
     * exit path add "key_is_favorite_modified".
     */
    var isModified = false
    /**
     * Stays null unless the caller supplied "key_meal_id"; it is echoed back in onFinish only when
     * the screen is not in fridge mode.
     */
    private var mealId: Int? = null
    /**
     * Both mode flags default to false when the extras are missing, and each one only reveals its
     * own button in initUi.
     */
    private var canAddToFridge: Boolean = false
    private var canAddToMeal: Boolean = false
    /**
     * A food the caller already chose; its quantity overrides the default quantity and slider
     * position in loadQuantity.
     */
    var foodType: FoodType? = null
    /**
     * Assigned only by the first loadAlimentImageInto call, so it keeps the first URL loaded;
     * onFinish sends it back as both image fields.
     */
    lateinit var imageUrl: String
    /**
     * Assigned in onCreateOptionsMenu; updateInformation checks isInitialized because the data can
     * arrive before the menu exists.
     */
    lateinit var menuEdit: MenuItem


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aliment_detail)
        intent?.extras?.let {
            // containsKey is checked first, because getInt would otherwise turn a missing meal id
            // into 0 instead of leaving null.
            if (it.containsKey("key_meal_id")) {
                mealId = intent?.extras?.getInt("key_meal_id")
            }
            canAddToFridge = intent?.extras?.getBoolean("key_add_to_fridge") ?: false
            canAddToMeal = intent?.extras?.getBoolean("key_add_to_meal") ?: false
            selectedAlimentId = intent?.extras?.getInt("key_aliment_id")
            if (it.containsKey("key_selected_aliment")) {
                foodType = intent?.extras?.getParcelable("key_selected_aliment")
            }
        }
    }

    override fun initPresenter(): AlimentDetailPresenter {
        return AlimentDetailPresenterImpl(selectedAlimentId, this)
    }

    override fun initUi() {
        // The toolbar shows the title resource with its last character dropped.
        initToolBar(this, toolbar, true, getString(R.string.toolbar_title_aliment).substring(0, getString(R.string.toolbar_title_aliment).length - 1))
        cbIngredientCookedInLargeWater.typeface = getMuliBold(this)
        if (canAddToMeal) {
            addToMealButton.visibility = View.VISIBLE
            addToMealButton.setOnClickListener {
                // Clicks do nothing until the presenter holds a response.
                presenter.alimentResponse?.let {
                    // For an ingredient the user owns, a dialog is shown first and onFinish runs
                    // only from its OK button; cancelling leaves the screen open.
                    if (it.isOwned == true){
                        AlertDialog.Builder(this)
                                .setMessage(R.string.alert_add_to_meal_own_ingredient_message)
                                .setCancelable(true)
                                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                                    dialog.dismiss()
                                    onFinish()
                                }.show()
                    }else{
                        onFinish()
                    }
                }
            }
        }

        if (canAddToFridge) {
            btnAddToFrigo.visibility = View.VISIBLE
            btnAddToFrigo.setOnClickListener {
                onFinish()
            }
        }

        addToShoppingListButton.setOnClickListener {
            val newIntent = Intent(this, ShoppingListActivity::class.java)
            newIntent.putExtra(KEY_SHOPPING_LIST_EDIT_TYPE, false)
            // Request code RequestCodes.ADD_TO_SHOPPING_LIST is handled in onActivityResult to offer
            // adding the item to the returned list.
            startActivityForResult(newIntent, RequestCodes.ADD_TO_SHOPPING_LIST)
        }

        // Draws the gram unit label inside the field's end edge.
        quantityValue.setCompoundDrawables(null, null, TextDrawable.Builder(this).setText(R.string.unit_g)
                .setTextColor(R.color.slate)
                .setTypeface(R.font.muli_regular)
                .setTextSize(resources.getDimension(R.dimen.font_medium))
                .build(), null)

        quantityValue.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(tv: TextView?, actionId: Int, p2: KeyEvent?): Boolean {
                // The Done action closes the keyboard, clears focus and consumes the event; any
                // other action returns false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(this@AlimentDetailActivity)
                    removeEditTextFocus(quantityValue)
                    return true
                }
                return false
            }
        })

    }

    override fun onFinish() {
        // An empty quantity only blocks meal mode; in fridge mode, or with no response loaded yet,
        // nothing happens.
        if (quantityValue.text.isNullOrEmpty() && canAddToMeal) {
            showToast(this, getString(R.string.error_message_aliment_detail_quanity))
        } else if (presenter.alimentResponse != null) {
            val intent = Intent()
            if (!canAddToFridge) {
                intent.putExtra("key_meal_id", mealId as Serializable?)
            }

            if (isModified) {
                intent.putExtra("key_is_favorite_modified", true)
            }

            // The quantity text is parsed and rounded, so "12.6" becomes 13; the cooking type is
            // always the lowercased BOILED name, whatever the loaded cookingType is.
            val foodType = Food(
                    presenter.alimentResponse?.id,
                    presenter.alimentResponse?.name,
                    presenter.alimentResponse?.nutritionalDetails?.calories,
                    toDouble(quantityValue.text.toString()).roundToInt(),
                    CookingType.BOILED.name.toLowerCase(),
                    imageUrl,
                    imageUrl
            ).run {
                // Wrapped with type "aliment" and returned under the same key that onCreate reads.
                FoodType(type = "aliment", food = this)
            }

            intent.putExtra("key_selected_aliment", foodType)

            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_aliment_detail, menu)
        menuEdit = menu.findItem(R.id.menu_edit)
        // Hidden until updateInformation finds an owned ingredient.
        menuEdit.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_edit -> {
                val intent = Intent(this@AlimentDetailActivity, AddAlimentActivity::class.java)
                intent.putExtra("key_aliment_response", presenter.alimentResponse)
                // Request code RequestCodes.MODIFY_ALIMENT is handled in onActivityResult to apply
                // the edited ingredient.
                startActivityForResult(intent, RequestCodes.MODIFY_ALIMENT)
            }
        }
        // Returns false even for handled items.
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RequestCodes.ADD_TO_SHOPPING_LIST -> {
                    // After a list is chosen, the user must confirm; the item needs the response
                    // id and name and the "key_list_id" extra, and each !! throws if one is
                    // missing.
                    val alertDialog = AlertDialog.Builder(this)
                    alertDialog.setMessage(getString(R.string.alert_aliment_added_to_shopping_list_message))
                    alertDialog.setPositiveButton(
                            getString(R.string.alert_valider).toUpperCase()
                    ) { dialog, _ ->
                        presenter.saveShoppingListItem(
                            ShoppingListItem(
                                presenter.alimentResponse?.id!!.toLong(),
                                presenter.alimentResponse?.name!!,
                                data?.extras?.getLong("key_list_id")!!,
                                false,
                                0
                            ), false
                        )
                        dialog.dismiss()
                    }
                    alertDialog.create().show()
                }

                // With "key_modified_aliment" the edited ingredient replaces the presenter's copy
                // and the screen is redrawn; without it the screen closes and reports only the
                // modified flag.
                RequestCodes.MODIFY_ALIMENT -> {
                    data?.let {

                        if (it.hasExtra("key_modified_aliment")){
                            presenter.alimentResponse = it.getParcelableExtra("key_modified_aliment")
                            updateInformation(presenter.alimentResponse!!)
                            isModified = true
                        }else{
                            finishWithIntent()
                        }

                    }
                }
            }
        }
    }

    /**
     * Called once a shopping list item is saved; it closes the screen without setting a result.
     */
    override fun onShoppingListItemAddedSucceed() {
        finish()
    }

    /**
     * Returns RESULT_OK with no food, adding the flag only when something changed.
     */
    private fun finishWithIntent() {
        val intent = Intent()

        if (isModified) {
            intent.putExtra("key_is_favorite_modified", true)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Redraws the whole screen for a response and replaces the listeners that depend on it; it can
     * run again after an edit.
     */
    override fun updateInformation(response: AlimentResponse) {
        //screen tracking for Analytics
        onAnalyticsForScreenTracking(this, "Aliment : "+response.name)

        //body description
        tvIngredientName.text = response.name
        response.cookingType?.let { loadCookingType(it) }
        // The personal advice title is used when the caller marked the ingredient personal or the
        // response says it is owned.
        if (intent.hasExtra("key_aliment_personal") && intent.getBooleanExtra("key_aliment_personal", false)) {
            tvIngredientDescTitle.text = this.resources.getString(R.string.label_food_advice_perso)
        } else if (response.isOwned == true) {
            tvIngredientDescTitle.text = this.resources.getString(R.string.label_food_advice_perso)
        } else {
            tvIngredientDescTitle.text = this.resources.getString(R.string.label_food_advice)
        }

        // A null or empty description hides both the title and the text.
        if (response.description.isNullOrEmpty().not()) {
            tvIngredientDesc.text = response.description
            tvIngredientDescTitle.visibility = View.VISIBLE
            tvIngredientDesc.visibility = View.VISIBLE
        } else {
            tvIngredientDescTitle.visibility = View.GONE
            tvIngredientDesc.visibility = View.GONE
        }

        if (response.isOwned == true && ::menuEdit.isInitialized) {
            menuEdit.isVisible = true
        }

        // The images are viewed in reverse (asReversed gives a view, not a copy), so with images
        // [a, b, c] slider position 0 shows c.
        val imageResponse: List<Image?>? = (response.images as MutableList<Image?>?)?.asReversed()

        // Each image is one slider step: 3 images give a max of 2, and with a single image the
        // slider is hidden.
        imageResponse?.takeIf { it.isNotEmpty() }?.let {
            quantitySeekBar.max = it.size - 1
            if (it.size == 1)
                clSlider.visibility = View.GONE

            // Labels come from each image's quantity: a null image or quantity gives "", a
            // quantity of 0 or less gives "100", and 150.0 gives "150.0".
            loadQuantity(
                    it.map { image ->
                        image?.let { image1 ->
                            when (image1.quantity != null) {
                                true -> if (image1.quantity!! <= 0) "100" else image1.quantity.toString()
                                else -> image1.quantity ?: ""
                            }.toString()
                        } ?: ""
                    },
                    it.map { image -> image?.quantity })
        } ?: run {
            // With no images, 100 g is assumed and the nutrients are shown for that amount.
            quantityValue.setText("100")
            loadNutritionalDetails(currentQuantity, presenter.alimentResponse?.nutritionalDetails!!, true)
            clSlider.visibility = View.GONE
        }

        //favorite button
        ivFavorite.setOnCheckedChangeListener(null)
        // The listener is removed before the checked state is set, so restoring the saved state
        // does not call add or delete on the presenter.
        response.isFavorite?.let {
            ivFavorite.isChecked = it
        }

        // Only user toggles reach here; each one calls the presenter and marks the screen
        // modified.
        ivFavorite.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                presenter.addFavoriteAliment()
            } else {
                presenter.deleteFavoriteAliment()
            }
            isModified = true
        }

        //init default image
        loadAlimentImageInto(ivIngredientImage, imageResponse?.map { it?.url }?.getOrNull(0) ?: "")
        quantitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Falls back to the first non-null image's URL, or "" when there is none.
                val defaultUrl = imageResponse?.mapNotNull { it }?.let { list ->
                    if (list.isEmpty().not()) list[0].url else ""
                }.orEmpty()

                when (progress) {
                    // Every slider position maps to one image.
                    in 0..quantitySeekBar.max -> updateDataOnSeekBarChange(imageResponse, progress, defaultUrl)
                    else -> showError(getString(R.string.error))
                }
                imageResponse?.let {
                    // Putting the label for this position into quantityValue fires the
                    // TextWatcher, which recomputes the nutrients with the new quantity.
                    quantityValue.setText(it.map {
                        it?.let { image ->
                            when (image.quantity != null) {
                                true -> if (image.quantity!! <= 0) "100" else image.quantity.toString()
                                else -> image.quantity ?: ""
                            }.toString()
                        } ?: ""
                    }[progress])
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }

        })

        // Each text change recomputes every nutrient from the parsed quantity; an unparsable text
        // gives 0 through currentQuantity.
        quantityValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                p0?.let {
                    response.nutritionalDetails?.let { ingredient ->
                        loadNutritionalDetails(
                                currentQuantity,
                                ingredient,
                                false
                        )
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
        })

    }

    /**
     * Runs before onProgressChanged replaces the quantity text, so the nutrients here use the
     * previous quantity until the watcher recomputes them.
     */
    fun updateDataOnSeekBarChange(
            imageResponse: List<Image?>?,
            progress: Int,
            defaultUrl: String
    ) {
        loadNutritionalDetails(currentQuantity, presenter.alimentResponse?.nutritionalDetails!!, false)
        loadAlimentImageInto(
                ivIngredientImage, try {
            // An index outside the list throws and is caught, and a null image or URL also uses
            // defaultUrl.
            val image = imageResponse?.let { data -> data[progress] }
            image?.url ?: defaultUrl
        } catch (e: Exception) {
            defaultUrl
        }
        )
    }

    /**
     * Nutrient values are per 100 g and are scaled by currentValue / 100: 150 g of a food with 80
     * kcal gives 80 × 1.5 = 120, formatted by D and followed by the unit.
     */
    private fun loadNutritionalDetails(
            currentValue: Double = 0.0,
            nutritionalDetails: NutritionalDay,
            isFirstOpen: Boolean
    ) {
        val quantity = currentValue / 100
        fun checkFormat(value: Double?, unitResId: Int): String {
            // Every nutrient field must be non-null here, because !! throws on null.
            return "${D(value!! * quantity)} ${getString(unitResId)}"
        }

        tvCaloriesValue.text = checkFormat(nutritionalDetails.calories, R.string.unit_kcal)
        tvProteinsValue.text = checkFormat(nutritionalDetails.proteins, R.string.unit_g)
        tvPhosphoreValue.text = checkFormat(nutritionalDetails.phosphore, R.string.unit_mg)
        tvPotassiumValue.text = checkFormat(nutritionalDetails.potassium, R.string.unit_mg)
        tvSodiumValue.text = checkFormat(nutritionalDetails.sodium, R.string.unit_mg)
        tvGlucidesValue.text = checkFormat(nutritionalDetails.carbohydrates, R.string.unit_g)
        tvLipidesValue.text = checkFormat(nutritionalDetails.lipids, R.string.unit_g)
    }

    private fun loadAlimentImageInto(withView: ImageView, fromUrl: String) {
        // Only the first URL is stored; the image view itself always shows the requested URL, with
        // the placeholder while loading or on error.
        if (!::imageUrl.isInitialized) imageUrl = fromUrl
        GlideApp.with(applicationContext)
                .load(fromUrl)
                .centerCrop()
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .into(withView)
    }

    private fun loadCookingType(cookingTypeValue: String) {
        // The checkbox appears only for the boiled cooking type and shows that enum's toString;
        // none and unknown values hide it.
        when (cookingTypeValue) {
            CookingType.NONE.cookingType -> {
                cbIngredientCookedInLargeWater.visibility = View.GONE
            }
            CookingType.BOILED.cookingType -> {
                cbIngredientCookedInLargeWater.visibility = View.VISIBLE
                cbIngredientCookedInLargeWater.text = CookingType.BOILED.toString()
            }
            else -> {
                cbIngredientCookedInLargeWater.visibility = View.GONE
            }
        }
    }

    /**
     * Clears the quantity and reloads the ingredient image through Glide with the placeholder and
     * error drawables set.
     */
    private fun applyEmptyData() {
        quantityValue.setText("")

        GlideApp
                .with(applicationContext)
                .load(0)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .into(ivIngredientImage)

    }

    private fun loadQuantity(list: List<String>, listQuantity: List<Double?>) {
        try {
            // Only the first three labels have text views; index 0 also seeds quantityValue and
            // the first nutrient display.
            list.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        quantityValue.setText(s)
                        tvIngredientQty1.text = if (s.isNotEmpty()) "$s g" else ""
                        loadNutritionalDetails(
                                currentQuantity,
                                presenter.alimentResponse?.nutritionalDetails!!,
                                true
                        )
                    }
                    1 -> {
                        tvIngredientQty2.text = if (s.isNotEmpty()) "$s g" else ""
                    }
                    2 -> {
                        tvIngredientQty3.text = if (s.isNotEmpty()) "$s g" else ""
                    }
                }
            }

            // A preselected quantity of 150 becomes "150.0", and the slider moves to the index of
            // 150.0 in listQuantity; 0 or less shows "100.0".
            foodType?.food?.quantity?.let {
                val qty = it.toInt()
                quantityValue.setText(if (qty <= 0) 100.0.toString() else qty.toDouble().toString())
                val index = listQuantity.indexOf(qty.toDouble())
                quantitySeekBar.progress = index
                loadNutritionalDetails(currentQuantity, presenter.alimentResponse?.nutritionalDetails!!, false)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val currentQuantity: Double
        get() = try {
            toDouble(quantityValue.text.toString())
        } catch (e: Exception) {
            0.0
        }

    override fun goToFridge() {
        startActivity(Intent(this, FridgeActivity::class.java))
    }

    override fun showError(errorMessage: String) {
        Toasty.error(applicationContext, errorMessage).show()
    }

    override fun onBackPressed() {
        // Back sends a result only when something changed; otherwise the screen just finishes.
        if (isModified) finishWithIntent() else finish()
    }

    companion object {
        private const val TAG = "AlimentDetailActivity"
        /**
         * Extra key telling ShoppingListActivity whether it opens in edit mode; this screen passes
         * false.
         */
        const val KEY_SHOPPING_LIST_EDIT_TYPE = "key_shopping_list_edit_type"
        const val KEY_FROM_ALIMENT_DETAIL = "key_from_aliment_detail"
    }
}
