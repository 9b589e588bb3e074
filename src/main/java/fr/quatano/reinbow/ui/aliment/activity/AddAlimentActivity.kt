/*
 * Screen for creating, editing or deleting an aliment, backed by a presenter that validates, saves
 * and deletes it. An AlimentResponse extra in the launching intent puts the screen in edit mode:
 * fields are prefilled and the delete button is shown; without the extra it creates a new aliment.
 * Register gathers every field, asks the presenter to validate, then posts; the presenter reports
 * back through onAddAlimentSucceed, onModifyAlimentSucceed or onDeleteAlimentSucceed, each of
 * which returns RESULT_OK and finishes. Photos flow from permission checks to a camera/gallery
 * bottom sheet, through onActivityResult into the image capture manager, and back into showImage,
 * which hands the file to the presenter.
 */
package fr.quatano.reinbow.ui.aliment.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.base.ui.activity.hideKeyboard
import fr.quatano.reinbow.base.ui.activity.initToolBar
import fr.quatano.reinbow.data.manager.ImageCaptureManager
import fr.quatano.reinbow.data.manager.ImageCaptureManagerImpl
import fr.quatano.reinbow.data.manager.ImagePickerCallBack
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import fr.quatano.reinbow.data.util.D
import fr.quatano.reinbow.data.util.changeButtonClickState
import fr.quatano.reinbow.data.util.disableError
import fr.quatano.reinbow.data.util.showError
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.aliment.contract.AddAlimentPresenter
import fr.quatano.reinbow.ui.aliment.contract.AddAlimentView
import fr.quatano.reinbow.ui.aliment.presenter.AddAlimentPresenterImpl
import fr.quatano.reinbow.ui.view.GlideApp
import fr.quatano.reinbow.ui.view.TextDrawable

import kotlinx.android.synthetic.main.activity_aliment_add.*

import java.io.File

class AddAlimentActivity : BaseActivity<AddAlimentPresenter>(), AddAlimentView, ImagePickerCallBack {

    /**
     * Created on first use; the same instance serves permission checks, picker launches and result
     * handling, so they all act on one manager.
     */
    private val imageCaptureManager by lazy {
        ImageCaptureManagerImpl()
    }
    /**
     * Assigned only when the launching intent carries KEY_ALIMENT_RESPONSE. Code checks
     * isInitialized to tell edit mode (set) from create mode (unset); reading it while unset
     * throws.
     */
    lateinit var alimentResponse: AlimentResponse

    companion object {
        /**
         * Intent extra key under which callers pass the aliment to edit.
         */
        const val KEY_ALIMENT_RESPONSE = "key_aliment_response"
    }

    override fun initPresenter(): AddAlimentPresenter {
        // The presenter receives this activity as its view, so its results arrive through the
        // AddAlimentView overrides below.
        return AddAlimentPresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aliment_add)

        intent?.let {
            if (it.hasExtra(KEY_ALIMENT_RESPONSE)) {
                // Stores the parcelled aliment; the prefill in initAlimentInformation only sees it
                // if this runs before initUi.
                alimentResponse = it.extras?.getParcelable<AlimentResponse>(KEY_ALIMENT_RESPONSE)!!
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen to analytics under a fixed screen name each time it comes to the
        // foreground.
        onAnalyticsForScreenTracking(this, "Création d'aliment")
    }

    override fun initUi() {
        // Initialize toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val title = getString(R.string.toolbar_title_add_aliment)
        initToolBar(this, toolbar, true, title)

        // Initialize EditText unit
        applyUnit(etIngredientQty, R.string.unit_g)
        // Each numeric field gets its unit badge and the 4-character limit from applyUnit.
        applyUnit(etIngredientCalories, R.string.unit_calories)
        applyUnit(etIngredientProteins, R.string.unit_g)
        applyUnit(etIngredientPhosphore, R.string.unit_mg)
        applyUnit(etIngredientPotassium, R.string.unit_mg)
        applyUnit(etIngredientSodium, R.string.unit_mg)
        applyUnit(etIngredientGlucides, R.string.unit_g)
        applyUnit(etIngredientLipides, R.string.unit_g)

        // Add image
        tvIngredientAddImage.setOnClickListener {
            // If user android version is below marshmallow
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                // Below Android M, permissions are granted at install, so the picker opens
                // directly without runtime checks.
                showImagePickerDialog()
            } else {
                // On M and above, runtime permissions are checked first; the request results
                // arrive in onRequestPermissionsResult below.
                imageCaptureManager.checkCameraPermission(this, this)
            }
        }

        // Edit image
        cvEditIngredientImage.setOnClickListener {
            // The edit icon reuses the add-image flow, including its permission checks.
            tvIngredientAddImage.performClick()
        }

        // Change button look
        changeButtonClickState(btnRegister)

        // Register button behaviour
        btnRegister.setOnClickListener {
            // Validates and, when valid, posts; otherwise marks empty fields.
            canRegisterButtonEnabled()
        }

        // Delete button listener
        btnDelete.setOnClickListener {
            // Delete aliment
            alimentResponse.id?.let { alimentId ->
                presenter.deleteAliment(alimentId)
            }
        }

        // Init aliment information
        initAlimentInformation()
    }

    /**
     * Prefill fields with the aliment passed to the activity.
     */
    private fun initAlimentInformation() {
        // If user retrieves aliment
        if (this::alimentResponse.isInitialized) {
            etIngredientName.setText(alimentResponse.name ?: "")
            etIngredientDesc.setText(alimentResponse.description ?: "")
            etIngredientQty.setText(alimentResponse.images?.let {
                // Takes the first image's quantity, truncated to an integer: 150.7 gives "150", a
                // null quantity gives "", and an empty image list gives "".
                if (it.isNotEmpty()) (it[0]?.quantity?.toInt() ?: "").toString() else ""
            })

            etIngredientCalories.setText(D(alimentResponse.nutritionalDetails?.calories))
            etIngredientProteins.setText(D(alimentResponse.nutritionalDetails?.proteins))
            etIngredientPhosphore.setText(D(alimentResponse.nutritionalDetails?.phosphore))
            etIngredientPotassium.setText(D(alimentResponse.nutritionalDetails?.potassium))
            etIngredientSodium.setText(D(alimentResponse.nutritionalDetails?.sodium))
            etIngredientGlucides.setText(D(alimentResponse.nutritionalDetails?.carbohydrates))
            etIngredientLipides.setText(D(alimentResponse.nutritionalDetails?.lipids))

            // Deletion is offered only in edit mode, since only then is there an aliment to
            // delete.
            btnDelete.visibility = View.VISIBLE

            alimentResponse.isFavorite?.let {
                // A null favorite flag leaves the checkbox in its layout default.
                ivFavorite.isChecked = it
            }

            alimentResponse.images?.let { images ->
                if (!images.isNullOrEmpty()) {
                    // Repeats the quantity prefill from the first image, using the same truncation
                    // as above.
                    etIngredientQty.setText((images[0]?.quantity?.toInt() ?: "").toString())
                    GlideApp.with(applicationContext)
                        .load(images[0]?.url)
                        .centerCrop()
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .into(ivIngredientImage)
                    // Swaps the add-image label for the edit icon, because an image is already
                    // shown.
                    enableImageEditIcon()
                }
            }

            changeButtonClickState(btnRegister)
        }
    }

    override fun applyUnit(editText: TextInputEditText, unit: Int) {
        // Caps input at 4 characters, so "1234" is accepted and a fifth typed character is
        // dropped; this applies to every field passed here, quantity included.
        editText.filters = arrayOf(InputFilter.LengthFilter(4))
        // The unit text is drawn as the right-hand compound drawable, so it sits inside the field
        // after the typed value.
        editText.setCompoundDrawables(
            null, null, TextDrawable.Builder(this)
                .setText(unit)
                .setTypeface(R.font.muli_regular)
                .setTextColor(R.color.slate)
                .setTextSize(resources.getDimension(R.dimen.font_medium))
                .build(), null
        )
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Verify data from user registration
     */
    private fun canRegisterButtonEnabled() {
        // The first argument is true in create mode and false in edit mode, letting the presenter
        // apply different rules to each.
        val isValid = presenter.isValidData(
            this@AddAlimentActivity::alimentResponse.isInitialized.not(),
            etIngredientName.text.toString(),
            etIngredientQty.text.toString(),
            etIngredientCalories.text.toString(),
            etIngredientProteins.text.toString(),
            etIngredientPhosphore.text.toString(),
            etIngredientPotassium.text.toString(),
            etIngredientSodium.text.toString(),
            etIngredientGlucides.text.toString(),
            etIngredientLipides.text.toString()
        )

        if (isValid) {
            // Loading
            showLoading(true)

            // Passes the loaded aliment in edit mode and null in create mode; all values are sent
            // as raw strings for the presenter to parse.
            presenter.postAliment(
                alimentResponse = if (this@AddAlimentActivity::alimentResponse.isInitialized) {
                    this@AddAlimentActivity.alimentResponse
                } else {
                    null
                },
                name = etIngredientName.text.toString(),
                desc = etIngredientDesc.text.toString(),
                qty = etIngredientQty.text.toString(),
                calories = etIngredientCalories.text.toString(),
                proteins = etIngredientProteins.text.toString(),
                phosphore = etIngredientPhosphore.text.toString(),
                potassium = etIngredientPotassium.text.toString(),
                sodium = etIngredientSodium.text.toString(),
                glucides = etIngredientGlucides.text.toString(),
                lipides = etIngredientLipides.text.toString(),
                isFavorite = ivFavorite.isChecked
            )
        } else {
            // name error
            if (etIngredientName.text.toString().isEmpty()) {
                // Each field is checked on its own, so every empty field gets its error at once
                // and filled ones have stale errors cleared.
                showError(tlIngredientName, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientName)
            }

            // Ingredient desc error
            if (etIngredientDesc.text.toString().isEmpty()) {
                // The description is not among the values given to isValidData, but an empty one
                // is still flagged here when validation fails for another reason.
                showError(tlIngredientDesc, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientDesc)
            }

            // Ingredient qty error
            if (etIngredientQty.text.toString().isEmpty()) {
                showError(tlIngredientQty, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientQty)
            }
            if (etIngredientQty.text.toString().isEmpty()) {
                showError(tlIngredientQty, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientQty)
            }

            // Ingredient calories error
            if (etIngredientCalories.text.toString().isEmpty()) {
                showError(tlIngredientCalories, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientCalories)
            }

            // Ingredient proteins error
            if (etIngredientProteins.text.toString().isEmpty()) {
                showError(tlIngredientProteins, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientProteins)
            }

            // Ingredient phosphore error
            if (etIngredientPhosphore.text.toString().isEmpty()) {
                showError(tlIngredientPhosphore, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientPhosphore)
            }

            // Ingredient potassium error
            if (etIngredientPotassium.text.toString().isEmpty()) {
                showError(tlIngredientPotassium, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientPotassium)
            }

            // Ingredient sodium error
            if (etIngredientSodium.text.toString().isEmpty()) {
                showError(tlIngredientSodium, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientSodium)
            }

            // Ingredient glucides error
            if (etIngredientGlucides.text.toString().isEmpty()) {
                showError(tlIngredientGlucides, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientGlucides)
            }

            // Ingredient lipides error
            if (etIngredientLipides.text.toString().isEmpty()) {
                showError(tlIngredientLipides, getString(R.string.error_empty))
            } else {
                disableError(tlIngredientLipides)
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Respond to the action bar's Up/Home button
        if (item.itemId == android.R.id.home) {
            // Hides the keyboard before finishing, so it does not stay on screen over the previous
            // activity.
            hideKeyboard(this)
            finish()
        }
        // Returning false whatever the item, including after handling Home.
        return false
    }

    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            // Shows the progress bar while a request is in flight; each success callback hides it
            // again before finishing.
            pbAddAliment.visibility = View.VISIBLE
        } else {
            pbAddAliment.visibility = View.GONE
        }
    }

    override fun onAddAlimentSucceed(alimentResponse: AlimentResponse) {
        showLoading(false)

        // Uses the first non-null image's url, or "" when the aliment has no images, filling both
        // image arguments of Food.
        val imageUrl = alimentResponse.images?.filterNotNull()?.firstOrNull()?.url ?: ""

        // Wraps the saved aliment as an "aliment" FoodType for the caller. The quantity is parsed
        // from the form field, not from the response, so a non-numeric value there makes toInt
        // throw.
        val foodType = FoodType(
            type = "aliment",
            food = Food(
                alimentResponse.id,
                alimentResponse.name,
                alimentResponse.nutritionalDetails?.calories,
                etIngredientQty.text.toString().toInt(),
                "boiled",
                imageUrl,
                imageUrl
            )
        )

        val resultIntent = Intent()
        // The caller reads the result under "key_selected_aliment".
        resultIntent.putExtra("key_selected_aliment", foodType)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onModifyAlimentSucceed(alimentResponse: AlimentResponse) {
        showLoading(false)

        val resultIntent = Intent()
        // Returns the updated aliment to the caller under "key_modified_aliment".
        resultIntent.putExtra("key_modified_aliment", alimentResponse)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onDeleteAlimentSucceed() {
        showLoading(false)

        val resultIntent = Intent()
        // Delete success carries no extras; the caller only gets RESULT_OK.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun showError(errorMessage: String) {
        // Presenter errors appear as an error toast; field-level errors are shown through the tl*
        // layouts instead.
        Toasty.error(this, errorMessage).show()
    }

    override fun showImagePickerDialog() {
        val bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setContentView(R.layout.dialog_image_picker)
        // The !! relies on these ids existing in dialog_image_picker. Each option dismisses the
        // sheet before launching the camera or gallery.
        bottomSheetDialog.findViewById<TextView>(R.id.tvDialogImagePickerCamera)!!.setOnClickListener {
            bottomSheetDialog.dismiss()
            imageCaptureManager.onCameraOpenForPickPhoto(this)
        }
        bottomSheetDialog.findViewById<TextView>(R.id.tvDialogImagePickerGallery)!!.setOnClickListener {
            bottomSheetDialog.dismiss()
            imageCaptureManager.onGalleryOpenForPickPhoto(this)
        }
        bottomSheetDialog.findViewById<ImageView>(R.id.ivDialogImagePickerClose)!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Request code REQUEST_CODE_FOR_CAMERA_PERMISSION follows the camera permission check.
            // If the camera is granted, the picker opens once both storage permissions are held;
            // otherwise they are requested under REQUEST_CODE_FOR_SDCARD_PERMISSION. If the camera
            // is refused while storage is already granted, an error is shown.
            ImageCaptureManager.REQUEST_CODE_FOR_CAMERA_PERMISSION -> {
                if (imageCaptureManager.hasPermission(this, Manifest.permission.CAMERA)) {
                    if (imageCaptureManager.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && imageCaptureManager.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                        showImagePickerDialog()
                    } else {
                        imageCaptureManager.requestPermissionsSafely(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                            ImageCaptureManager.REQUEST_CODE_FOR_SDCARD_PERMISSION
                        )
                    }
                } else {
                    if (imageCaptureManager.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && imageCaptureManager.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                        Toasty.error(this, getString(R.string.image_permission_error)).show()
                    } else {
                        imageCaptureManager.requestPermissionsSafely(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                            ImageCaptureManager.REQUEST_CODE_FOR_SDCARD_PERMISSION
                        )
                    }
                }
            }
            // Follows the storage request. Only the camera permission is re-checked here: if it is
            // held, the picker opens; if not, an error toast is shown.
            ImageCaptureManager.REQUEST_CODE_FOR_SDCARD_PERMISSION -> {
                if (imageCaptureManager.hasPermission(this, Manifest.permission.CAMERA)) {
                    showImagePickerDialog()
                } else {
                    Toasty.error(this, getString(R.string.image_permission_error)).show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // CAMERA_PHOTO_REQUEST is the camera result and GALLERY_PHOTO_REQUEST the gallery
                // result. Any result other than RESULT_OK is ignored. super always runs afterwards.
                ImageCaptureManager.CAMERA_PHOTO_REQUEST -> imageCaptureManager.onPhotoPickedFromCamera(
                    this,
                    data,
                    this
                )
                ImageCaptureManager.GALLERY_PHOTO_REQUEST -> imageCaptureManager.onPhotoPickedFromGallery(
                    this,
                    data,
                    this
                )
            }
        }
        // Runs for every result, whether or not this activity handled it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun showImage(file: File) {
        // Files over 2 MB are not shown; a compressed bitmap is written to a new file instead,
        // with this activity passed as the picker callback.
        if (imageCaptureManager.getFileSizeInMB(file) > 2) {
            imageCaptureManager.getFileFromBitmap(
                this,
                imageCaptureManager.compressImage()!!,
                this
            )
        } else {
            // Images of 2 MB or less are displayed centre-cropped straight from the file.
            GlideApp.with(this)
                .load(file)
                .centerCrop()
                .into(ivIngredientImage)

            if (file.exists()) {
                // Only an existing file is handed to the presenter, and only then does the edit
                // icon appear.
                presenter.mediaFile = file
                enableImageEditIcon()
            }
        }
    }

    /**
     * Switches the image area from "add" to "edit" state; nothing switches it back.
     */
    private fun enableImageEditIcon() {
        // Hide add image
        tvIngredientAddImage.visibility = View.GONE

        // Add image edit icon
        cvEditIngredientImage.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter no longer calls back into this finished activity.
        presenter.detachView()
    }
}
