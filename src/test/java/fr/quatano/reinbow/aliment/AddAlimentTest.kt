/*
 * Drives the screens that create, edit and delete a personal aliment, then checks the result both
 * on screen and through the app's own use cases. Activities are built directly, and result intents
 * are handed back with receiveResult so each screen's round trip is replayed by hand. Saves go
 * through register, which waits until the form either closes or shows a toast.
 */
package fr.quatano.reinbow.aliment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.body.AddAlimentBody
import fr.quatano.reinbow.data.usecase.DeleteAliment
import fr.quatano.reinbow.data.usecase.GetAlimentDetails
import fr.quatano.reinbow.data.usecase.GetMyAliments
import fr.quatano.reinbow.data.usecase.PostAliment
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.startBackend
import fr.quatano.reinbow.ui.aliment.activity.AddAlimentActivity
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import fr.quatano.reinbow.ui.aliment.fragment.AlimentFragment
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AddAlimentTest {

    @Before
    fun setUp() {
        // Runs before every test, so each use case and screen below works as the demo account.
        signIn()
    }

    /** Each test starts from the seeded data. */
    @After
    fun tearDown() {
        // The next test's setUp starts the backend again through signIn.
        startBackend().stop()
    }

    /**
     * fill pairs values with these ids by position, so the third value always lands in the
     * quantity field and the fourth in calories.
     */
    private val fields = listOf(
        R.id.etIngredientName, R.id.etIngredientDesc, R.id.etIngredientQty, R.id.etIngredientCalories, R.id.etIngredientProteins,
        R.id.etIngredientPhosphore, R.id.etIngredientPotassium, R.id.etIngredientSodium, R.id.etIngredientGlucides, R.id.etIngredientLipides
    )

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * zip stops at the shorter list. For example, fill(add, "Compote", "", "120", "70") sets only
     * name, description, quantity and calories and leaves the other six fields as they were.
     */
    private fun fill(add: Activity, vararg values: String) = fields.zip(values).forEach { (id, v) -> add.findViewById<EditText>(id).setText(v) }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun register(add: Activity) {
        // Counts toasts before the click, so a toast left over from an earlier step cannot end the
        // wait.
        val toasts = ShadowToast.shownToastCount()
        add.findViewById<View>(R.id.btnRegister).performClick()
        waitUntil { add.isFinishing || ShadowToast.shownToastCount() > toasts }
    }

    private fun ownDetail(id: Int): AlimentDetailActivity {
        // key_aliment_personal opens the aliment as the user's own.
        val d = open(AlimentDetailActivity::class.java, Intent(Reinbow.app(), AlimentDetailActivity::class.java)
            .putExtra("key_aliment_id", id).putExtra("key_aliment_personal", true))
        // Waits for the presenter's loaded aliment so the detail's views are filled before any
        // assertion.
        waitUntil { d.presenter.alimentResponse != null }
        return d
    }

    /** Opens the edit screen from the detail's edit menu; gives it with its request. */
    private fun edit(d: AlimentDetailActivity): Pair<AddAlimentActivity, Intent> {
        shadowOf(d).clickMenuItem(R.id.menu_edit)
        // The same request intent builds the edit screen and is later used to hand its result back
        // to the detail.
        val request = shadowOf(d).nextStartedActivityForResult.intent
        return open(AddAlimentActivity::class.java, request) to request
    }

    @Test
    fun createWithAGalleryPhotoAndSeeItInMyAliments() {
        val main = open(MainActivity::class.java)
        // Switching tabs replaces the fragment in flMain. idle runs that transaction before the
        // fragment is looked up.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_aliment
        shadowOf(Looper.getMainLooper()).idle()
        val tab = main.supportFragmentManager.findFragmentById(R.id.flMain) as AlimentFragment
        // The empty label shows once the user's aliments have loaded and there are none.
        waitUntil { tab.requireView().findViewById<View>(R.id.tvAlimentNoCustomFood).visibility == View.VISIBLE }
        tab.requireView().findViewById<View>(R.id.fabAlimentAdd).performClick()
        // The add button starts AddAlimentActivity for a result. The request is kept so the result
        // can be handed back at the end.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val add = open(AddAlimentActivity::class.java, request)

        // Granted up front so the app's permission checks pass when the image picker is used.
        shadowOf(add.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        add.findViewById<View>(R.id.tvIngredientAddImage).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogImagePickerGallery).performClick()
        val pick = shadowOf(add).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        val photo = File(add.cacheDir, "gateau.jpg")
        // An 8×8 JPEG in the cache dir is returned as the picked image through its file URI.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.cvEditIngredientImage).visibility)

        // Quantity 120 and calories 350 are checked below against what the backend stored.
        fill(add, "Gâteau maison", "La recette de mamie", "120", "350", "5", "90", "110", "200", "45", "18")
        register(add)
        assertTrue(add.isFinishing)
        // The created aliment comes back in the result intent as a FoodType under
        // key_selected_aliment.
        val food = shadowOf(add).resultIntent.getParcelableExtra<FoodType>("key_selected_aliment")!!.food!!
        assertEquals("Gâteau maison" to 120, food.name to food.quantity)
        val saved = await(GetAlimentDetails(food.id!!).execute())
        assertEquals(350.0, saved.nutritionalDetails!!.calories!!, 0.0)
        // The base quantity is read from the first image entry, and that image's url ends with the
        // picked file's name.
        assertEquals(120.0, saved.images!![0].quantity!!, 0.0)
        assertTrue(saved.images!![0].url!!.endsWith("/gateau.jpg"))

        // Once MainActivity gets the add screen's result, the tab shows one personal aliment and
        // hides the empty label.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(add).resultIntent)
        val mine = tab.requireView().findViewById<RecyclerView>(R.id.rvUserAliments)
        waitUntil { mine.adapter!!.itemCount == 1 }
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.tvAlimentNoCustomFood).visibility)
    }

    @Test
    fun missingRequiredFieldsAreRefusedWhileTheDescriptionIsOptional() {
        val add = open(AddAlimentActivity::class.java)
        // Name, description and calories are empty; quantity is 120.
        fill(add, "", "", "120", "", "5", "90", "110", "200", "45", "18")
        // Clicked directly instead of through register, since a refused form is expected neither
        // to finish nor to depend on a toast.
        add.findViewById<View>(R.id.btnRegister).performClick()
        val empty = add.getString(R.string.error_empty)
        assertEquals(empty, add.findViewById<TextInputLayout>(R.id.tlIngredientName).error)
        assertEquals(empty, add.findViewById<TextInputLayout>(R.id.tlIngredientCalories).error)
        // A null error counts as empty text, meaning the filled quantity field has no error.
        assertEquals("", add.findViewById<TextInputLayout>(R.id.tlIngredientQty).error ?: "")
        assertFalse(add.isFinishing)
        // Nothing was sent: page 1 of the user's aliments is still empty.
        assertTrue(await(GetMyAliments(1).execute()).first.isEmpty())
        // Only the first four fields are refilled. The empty description does not block the save.
        fill(add, "Compote", "", "120", "70")
        register(add)
        assertTrue(add.isFinishing)
        assertEquals(listOf("Compote"), await(GetMyAliments(1).execute()).first.map { it.name })
    }

    @Test
    fun editFromTheDetailThenDelete() {
        // Created through the use case with base quantity 125, then opened as the user's own.
        val id = await(PostAliment(AddAlimentBody().apply { name = "Flan"; description = "Flan nature"; base_quantity = 125 }, null).execute()).id
        val d = ownDetail(id)
        // A personal aliment titles its description with the personal advice label.
        assertEquals(d.getString(R.string.label_food_advice_perso), text(d, R.id.tvIngredientDescTitle))
        val (edit, request) = edit(d)
        assertEquals("Flan", text(edit, R.id.etIngredientName))
        // Opened for an existing aliment, the edit screen shows the delete button.
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.btnDelete).visibility)
        edit.findViewById<EditText>(R.id.etIngredientName).setText("Flan vanille")
        edit.findViewById<EditText>(R.id.etIngredientCalories).setText("110")
        register(edit)
        assertTrue(edit.isFinishing)
        // Handing the edit result back updates the name shown on the detail.
        shadowOf(d).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertEquals("Flan vanille", text(d, R.id.tvIngredientName))
        val saved = await(GetAlimentDetails(id).execute())
        assertEquals("Flan vanille" to 110.0, saved.name to saved.nutritionalDetails!!.calories)
        // The quantity field was not edited, so 125 is kept.
        assertEquals(125.0, saved.images!![0].quantity!!, 0.0)

        // A second edit request from the same detail. After deletion, the detail receives the
        // result, finishes, and sets key_is_favorite_modified.
        val (again, request2) = edit(d)
        again.findViewById<View>(R.id.btnDelete).performClick()
        waitUntil { again.isFinishing }
        shadowOf(d).receiveResult(request2, Activity.RESULT_OK, shadowOf(again).resultIntent)
        assertTrue(d.isFinishing)
        assertTrue(shadowOf(d).resultIntent.getBooleanExtra("key_is_favorite_modified", false))
        assertTrue(await(GetMyAliments(1).execute()).first.isEmpty())
    }

    @Test
    fun deletingAnAlimentAlreadyGoneShowsTheServerError() {
        val id = await(PostAliment(AddAlimentBody().apply { name = "Riz au lait"; base_quantity = 100 }, null).execute()).id
        val (edit, _) = edit(ownDetail(id))
        // Deleted behind the open edit screen, so the delete click targets a record that no longer
        // exists.
        await(DeleteAliment(id).execute())
        edit.findViewById<View>(R.id.btnDelete).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast carries the server's message, including the id.
        assertEquals("No query results for model [Aliment] $id", ShadowToast.getTextOfLatestToast())
        // On failure the progress bar is hidden again, the screen stays open and no result is set.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.pbAddAliment).visibility)
        assertFalse(edit.isFinishing)
        assertNull(shadowOf(edit).resultIntent)
    }
}
