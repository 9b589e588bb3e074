/*
 * Covers the recipe detail screen. The instructions tab rescales ingredient quantities with the
 * number of people. Rating and favouriting are sent to the server. Ingredients can be added to a
 * shopping list, online and offline, and the intake tab scales nutrients and returns a chosen
 * quantity to its caller. detail starts MainActivity with recipe extras and waits for
 * RecipeDetailFragment in the main container; loaded waits until the recipe name shows, and tab
 * takes a tab's fragment from the pager adapter. Server state is checked by awaiting
 * GetRecipeDetails and the shopping list use cases.
 */
package fr.quatano.reinbow.recipe

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.await
import fr.quatano.reinbow.offline
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.usecase.AddShoppingListToApi
import fr.quatano.reinbow.data.usecase.GetRecipeDetails
import fr.quatano.reinbow.data.usecase.GetUnDoneShoppingListItemsFromApi
import fr.quatano.reinbow.data.util.D
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.ui.aliment.activity.ShoppingListActivity
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.recette.activity.RecipeDetailActivity
import fr.quatano.reinbow.ui.recette.adapter.RecipeDetailPagerAdapter
import fr.quatano.reinbow.ui.recette.fragment.RecipeDetailFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeFragment
import fr.quatano.reinbow.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.math.roundToInt

/** Recipe detail: instructions and intake tabs, rating, favourite, ingredients to a shopping list. */
@RunWith(RobolectricTestRunner::class)
class RecipeDetailTest {

    @Before
    fun setUp() {
        signIn()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens a recipe the way a notification does, and waits for its detail. */
    private fun detail(id: Int): Pair<MainActivity, RecipeDetailFragment> {
        // The ARG_TYPE and ARG_ID extras make MainActivity open the recipe itself. visible() also
        // makes the activity's window visible.
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Reinbow.app(), MainActivity::class.java)
            .putExtra(MainActivity.ARG_TYPE, MainActivity.ARG_TYPE_RECIPE).putExtra(MainActivity.ARG_ID, id)).setup().visible().get()
        // The detail replaces the main container's fragment asynchronously, so the check is
        // polled.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.flMain) is RecipeDetailFragment }
        return activity to activity.supportFragmentManager.findFragmentById(R.id.flMain) as RecipeDetailFragment
    }

    private fun RecipeDetailFragment.loaded(name: String) = apply {
        waitUntil { requireView().findViewById<TextView>(R.id.tvRecipeName).text.toString() == name }
    }

    private fun RecipeDetailFragment.tab(position: Int): Fragment =
        (requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.pagerRecetteDetail).adapter as RecipeDetailPagerAdapter).getItem(position)

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun RecyclerView.rows(): List<String> {
        // A width of exactly 1080 and a height up to 20000 leave room for every row, so layout
        // binds a view holder for each position. Without this layout,
        // findViewHolderForAdapterPosition gives null and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvIngredientName).text.toString() }
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Opens the rating dialog, sets [stars] on its RatingBar and presses [button], idling after
     * each tap.
     */
    private fun rate(fragment: RecipeDetailFragment, stars: Float, button: Int) {
        fragment.requireView().findViewById<Button>(R.id.btnRateRecipe).performClick()
        idle()
        val dialog = latestDialog()
        dialog.findViewById<RatingBar>(R.id.rbDialogRecipe)!!.rating = stars
        dialog.getButton(button).performClick()
        idle()
    }

    @Test
    fun instructionsTabScalesIngredientsWithPeople() {
        // Recipe 1 serves 2 and its first ingredient is 300 g. One more person gives 300 / 2 × 3 =
        // 450 g, and one person gives 150 g.
        val (_, fragment) = detail(1)
        fragment.loaded("Poulet rôti aux haricots verts")
        val instructions = fragment.tab(0)
        waitUntil { instructions.text(R.id.tvRecipeDetailPeopleCount) == "2" }
        val ingredients = instructions.requireView().findViewById<RecyclerView>(R.id.rvRecetteDetailIngredients)
        assertEquals(4, ingredients.adapter!!.itemCount)
        assertTrue(ingredients.rows()[0], ingredients.rows()[0].startsWith("300 g "))
        assertTrue(instructions.text(R.id.tvRecetteDetailInstructions).startsWith("Préchauffer le four à 200 °C.\nDisposer"))
        assertEquals("Faire tremper les haricots avant cuisson pour réduire le potassium.", instructions.text(R.id.tvRecetteDetailTips))
        instructions.requireView().findViewById<View>(R.id.btnRecetteDetailMorePeople).performClick()
        assertEquals("3", instructions.text(R.id.tvRecipeDetailPeopleCount))
        assertTrue(ingredients.rows()[0], ingredients.rows()[0].startsWith("450 g "))
        // never less than one person
        repeat(3) { instructions.requireView().findViewById<View>(R.id.btnRecetteDetailLessPeople).performClick() }
        // Three presses from 3 stop at 1, because the third press changes nothing.
        assertEquals("1", instructions.text(R.id.tvRecipeDetailPeopleCount))
        assertTrue(ingredients.rows()[0], ingredients.rows()[0].startsWith("150 g "))
    }

    @Test
    fun unknownRecipeShowsTheServerMessage() {
        detail(999)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The server's not-found message is shown as it comes.
        assertEquals("No query results for model [Recipe] 999", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rateThenRemoveTheRating() {
        val (_, fragment) = detail(2)
        fragment.loaded("Saumon, riz et courgettes")
        // no star: nothing is sent
        rate(fragment, 0f, DialogInterface.BUTTON_POSITIVE)
        assertEquals(false, await(GetRecipeDetails(2).execute())!!.isRated)
        rate(fragment, 4f, DialogInterface.BUTTON_POSITIVE)
        // Once the recipe is rated, the button switches to the edit label.
        waitUntil { fragment.text(R.id.btnRateRecipe) == Reinbow.app().getString(R.string.edit_rate_recipe_label) }
        assertEquals(4f, await(GetRecipeDetails(2).execute())!!.ratedValue)
        // The negative button removes the rating, even with stars set.
        rate(fragment, 4f, DialogInterface.BUTTON_NEGATIVE)
        waitUntil { fragment.text(R.id.btnRateRecipe) == Reinbow.app().getString(R.string.rate_recipe_label) }
        assertEquals(false, await(GetRecipeDetails(2).execute())!!.isRated)
    }

    @Test
    fun favouriteAndUnfavourite() {
        val (_, fragment) = detail(4)
        fragment.loaded("Pâtes à la tomate")
        val favourite = fragment.requireView().findViewById<CheckBox>(R.id.ivFavorite)
        favourite.performClick()
        // The server is polled until the favourite flag flips.
        waitUntil { await(GetRecipeDetails(4).execute())!!.isFavorite == true }
        favourite.performClick()
        waitUntil { await(GetRecipeDetails(4).execute())!!.isFavorite == false }
    }

    private fun addIngredientsToANewList(offline: Boolean): ShoppingList {
        // The list is created on the server first, so its id can be handed back as the picker's
        // result.
        val list = await(AddShoppingListToApi(ShoppingList(name = "Courses", position = 0)).execute())
        val (activity, fragment) = detail(3)
        fragment.loaded("Salade de lentilles aux carottes")
        val instructions = fragment.tab(0)
        waitUntil { instructions.text(R.id.tvRecipeDetailPeopleCount) == "4" }
        // for five people, the recipe's four and one more
        instructions.requireView().findViewById<View>(R.id.btnRecetteDetailMorePeople).performClick()
        // offline() is called after the people count is set and before the add button is tapped.
        if (offline) offline()
        instructions.requireView().findViewById<View>(R.id.addToShoppingListButton).performClick()
        // The add button starts ShoppingListActivity for a result. Here that result is faked, with
        // the list's id under key_list_id.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ShoppingListActivity::class.java.name, started.intent.component!!.className)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("key_list_id", list.id))
        idle()
        // Confirming the dialog that follows sends the ingredients, after which the main container
        // shows the recipe list.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.flMain) is RecipeFragment }
        return list
    }

    @Test
    fun ingredientsGoToTheChosenShoppingList() {
        val items = await(GetUnDoneShoppingListItemsFromApi(addIngredientsToANewList(offline = false).id).execute())
        // One undone list item per ingredient of recipe 3.
        assertEquals(await(GetRecipeDetails(3).execute())!!.ingredients!!.size, items.size)
    }

    @Test
    fun offlineEveryIngredientIsKeptInTheListOnThePhone() {
        val ingredients = await(GetRecipeDetails(3).execute())!!.ingredients!!
        val items = await(GetUnDoneShoppingListItemsFromApi(addIngredientsToANewList(offline = true).id).execute())
        assertEquals(ingredients.size, items.size)
        // Each item name starts with its quantity scaled from 4 to 5 people and rounded, e.g. 30 ×
        // 5 / 4 = 37.5 gives 38. Sorting both sides makes the comparison independent of order.
        assertEquals(ingredients.map { (it.quantity!! * 5 / 4).roundToInt() }.sorted(), items.map { it.name.substringBefore(" ").toInt() }.sorted())
    }

    @Test
    fun intakeTabScalesNutrientsAndAddsToAMeal() {
        // Read first, so the expected nutrient values can be computed from it.
        val recipe = await(GetRecipeDetails(5).execute())!!
        val intent = Intent(Reinbow.app(), RecipeDetailActivity::class.java)
            .putExtra("key_recipe_id", 5).putExtra("key_add_to_meal", true)
            .putExtra("key_selected_recipe", FoodType(type = "recipe", food = Food(id = 5, name = recipe.name)))
        val controller = Robolectric.buildActivity(RecipeDetailActivity::class.java, intent).setup().visible()
        val activity = controller.get()
        val fragment = activity.currentFragment as RecipeDetailFragment
        fragment.loaded("Omelette aux courgettes")
        val intake = fragment.tab(1)
        val quantity = intake.requireView().findViewById<EditText>(R.id.quantityValue)
        waitUntil { quantity.text.isNotEmpty() }
        // the seed's portions; moving the slider sets the quantity and the nutrients
        assertEquals(View.VISIBLE, intake.requireView().findViewById<View>(R.id.clSlider).visibility)
        // There are three portion labels, and the first is preselected as the quantity.
        assertEquals(listOf("100.0 g", "200.0 g", "300.0 g"), listOf(R.id.tvIngredientQty1, R.id.tvIngredientQty2, R.id.tvIngredientQty3).map { intake.text(it) })
        assertEquals("100.0", quantity.text.toString())
        // Progress 2 picks the third portion, 300 g, and the potassium shown is three times the
        // recipe's value as D formats it.
        intake.requireView().findViewById<SeekBar>(R.id.quantitySeekBar).progress = 2
        assertEquals("300.0", quantity.text.toString())
        assertEquals("${D(recipe.nutritionalDetails!!.potassium!! * 3)} mg", intake.text(R.id.tvPotassiumValue))
        // Typing 200 also updates the nutrients, so the calories shown are twice the recipe's.
        quantity.setText("200")
        assertEquals("${D(recipe.nutritionalDetails!!.calories!! * 2)} kcal", intake.text(R.id.tvCaloriesValue))
        // an empty quantity is refused
        quantity.setText("")
        intake.requireView().findViewById<View>(R.id.addToMealButton).performClick()
        assertEquals(Reinbow.app().getString(R.string.error_message_aliment_detail_quanity), ShadowToast.getTextOfLatestToast())
        quantity.setText("150")
        intake.requireView().findViewById<View>(R.id.addToMealButton).performClick()
        // A valid quantity finishes the activity with RESULT_OK and returns the FoodType with
        // quantity 150.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val added = shadowOf(activity).resultIntent.getParcelableExtra<FoodType>("key_selected_recipe")!!
        assertEquals(5, added.food!!.id)
        assertEquals(150, added.food!!.quantity)
    }
}
