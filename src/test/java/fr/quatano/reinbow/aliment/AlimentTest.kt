/*
 * Covers browsing, searching, the aliment detail, favourites, adding to a meal, shopping lists and
 * the fridge, using the seed data's names, ids and counts. Helpers lay lists out at 1080×1920 so
 * their rows exist to read and click, and they wait on lists that fill from network replies.
 * Screen chains take the intent one activity started, build the next activity with it, and feed
 * its result back with receiveResult.
 */
package fr.quatano.reinbow.aliment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.remote.body.AddAlimentBody
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.usecase.AddFavoriteAliment
import fr.quatano.reinbow.data.usecase.AddShoppingListItemToApi
import fr.quatano.reinbow.data.usecase.AddShoppingListToApi
import fr.quatano.reinbow.data.usecase.DeleteFavoriteAliment
import fr.quatano.reinbow.data.usecase.GetAllShoppingListItemsFromApiBySorted
import fr.quatano.reinbow.data.usecase.GetFavoriteAliments
import fr.quatano.reinbow.data.usecase.GetUserFridge
import fr.quatano.reinbow.data.usecase.Login
import fr.quatano.reinbow.data.usecase.PostAliment
import fr.quatano.reinbow.data.usecase.Register
import fr.quatano.reinbow.offline
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.startBackend
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import fr.quatano.reinbow.ui.aliment.activity.ShoppingListActivity
import fr.quatano.reinbow.ui.aliment.adapter.SearchAdapter
import fr.quatano.reinbow.ui.aliment.fragment.AlimentFragment
import fr.quatano.reinbow.ui.aliment.fragment.AlimentSearchingFragment
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.meal.activity.AlimentSearchActivity
import fr.quatano.reinbow.ui.recette.activity.FridgeActivity
import fr.quatano.reinbow.ui.recette.fragment.FridgeFragment
import fr.quatano.reinbow.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
class AlimentTest {

    @Before
    fun setUp() {
        signIn()
    }

    /** Each test starts from the seeded data. */
    @After
    fun tearDown() {
        startBackend().stop()
    }

    /**
     * Runs pending main-looper tasks such as fragment transactions. It does not wait for HTTP
     * replies.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * requireView throws if the fragment has no view yet.
     */
    private fun <V : View> Fragment.v(id: Int): V = requireView().findViewById(id)

    /**
     * Gives the fragment now in [container]; !! fails if there is none.
     */
    private fun shown(activity: FragmentActivity, container: Int = R.id.flMain) = activity.supportFragmentManager.findFragmentById(container)!!

    /** Lays the list out with [pos] in view (the scroll listeners hear of it) and gives that row. */
    private fun row(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the list is
        // measured and laid out after scrolling. Otherwise !! would fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Scrolls to each position in turn, so reading a long list also passes its end and can trigger
     * paging listeners.
     */
    private fun names(rv: RecyclerView, id: Int) = (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(id).text.toString() }

    /**
     * Zero while no adapter is set, so waits can poll before the list is bound.
     */
    private fun count(rv: RecyclerView) = rv.adapter?.itemCount ?: 0

    /**
     * Posts a personal aliment named [name] with base quantity 100.
     */
    private fun postAliment(name: String) = await(PostAliment(AddAlimentBody().apply { this.name = name; base_quantity = 100 }, null).execute())

    private fun alimentsTab(): MainActivity {
        val main = open(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_aliment
        idle()
        return main
    }

    private fun detail(intent: Intent): AlimentDetailActivity {
        val d = open(AlimentDetailActivity::class.java, intent)
        // Waits for the presenter's loaded aliment so the detail's views are filled.
        waitUntil { d.presenter.alimentResponse != null }
        return d
    }

    private fun detailOf(id: Int) = detail(Intent(Reinbow.app(), AlimentDetailActivity::class.java).putExtra("key_aliment_id", id))

    /** Types [term] in a search screen and waits for its results; gives the result list. */
    private fun search(f: AlimentSearchingFragment, term: String): RecyclerView {
        val rv = f.v<RecyclerView>(R.id.rvAlgoliaSearch)
        // Results are compared by identity. Any new results object counts as the reply, even one
        // equal to the previous list.
        val before = (rv.adapter as SearchAdapter).results
        f.v<EditText>(R.id.edAlimentSearch).setText(term)
        waitUntil { (rv.adapter as SearchAdapter).results !== before }
        return rv
    }

    /**
     * Finds the row by its displayed name, so the order of results does not matter.
     */
    private fun clickResult(rv: RecyclerView, name: String) = row(rv, names(rv, R.id.resultSearchName).indexOf(name)).performClick()

    @Test
    fun browseCategoriesSubCategoriesMyAlimentsAndFavouritesPaged() {
        (1..11).forEach { postAliment("Perso $it") }
        // Favourite 1 is expected to show below as Pomme.
        await(AddFavoriteAliment(1).execute())
        val main = alimentsTab()
        val tab = shown(main) as AlimentFragment
        val mine = tab.v<RecyclerView>(R.id.rvUserAliments)
        val favourites = tab.v<RecyclerView>(R.id.rvAlimentFavoris)
        val categories = tab.v<RecyclerView>(R.id.rvAlimentAllAlimentsCategory)
        // Waits for the favourites to arrive before counting the other lists.
        waitUntil { count(favourites) == 1 }
        assertEquals(listOf("Pomme"), names(favourites, R.id.tvIngredientName))
        assertEquals(6, count(categories))
        // The first page shows 10 of the 11 aliments posted above.
        assertEquals(10, count(mine))
        // scrolling to the end of my aliments asks for page 2
        row(mine, 9)
        // Page 2 holds the one remaining aliment, appended at index 10.
        waitUntil { count(mine) == 11 }
        assertEquals("Perso 11", names(mine, R.id.tvIngredientName)[10])

        // a category with sub-categories lists them, a sub-category lists its aliments, an aliment opens its detail
        row(categories, names(categories, R.id.tvIngredientName).indexOf("Fruits et légumes")).performClick()
        // The click replaces the tab with an AlimentSearchingFragment. idle runs the transaction
        // before it is looked up.
        idle()
        val subCategories = (shown(main) as AlimentSearchingFragment).v<RecyclerView>(R.id.rvAliment)
        waitUntil { count(subCategories) == 2 }
        assertEquals(listOf("Fruits", "Légumes"), names(subCategories, R.id.resultSearchName))
        row(subCategories, 0).performClick()
        idle()
        // After a sub-category click, a new fragment reuses rvAliment for that sub-category's
        // aliments.
        val fruits = (shown(main) as AlimentSearchingFragment).v<RecyclerView>(R.id.rvAliment)
        waitUntil { count(fruits) == 6 }
        assertEquals(listOf("Pomme", "Banane", "Orange", "Fraise", "Poire", "Kiwi"), names(fruits, R.id.resultSearchName))
        // Position 1 is Banane, so the started detail intent carries aliment id 2.
        row(fruits, 1).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(AlimentDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntExtra("key_aliment_id", -1))
    }

    @Test
    fun searchKeepsOwnPrivateAlimentsAndHidesOtherUsersOnes() {
        // A second account posts an aliment first, so another user's aliment exists to be hidden.
        await(Register(RegisterBody().apply { email = "lea@example.org"; password = "secret"; has_accepted_terms = true }).execute())
        await(Login("lea@example.org", "secret").execute())
        postAliment("Tarte de Léa")
        // Switches the session back to the demo account.
        signIn()
        postAliment("Tarte maison")
        val main = alimentsTab()
        (shown(main) as AlimentFragment).v<View>(R.id.edAlimentSearch).performClick()
        idle()
        val f = shown(main) as AlimentSearchingFragment
        // "pomme" matches two seed aliments.
        assertEquals(listOf("Pomme", "Pomme de terre"), names(search(f, "pomme"), R.id.resultSearchName))
        // Only the demo account's tart is found; Léa's is not.
        assertEquals(listOf("Tarte maison"), names(search(f, "tarte"), R.id.resultSearchName))
        // under three letters nothing is searched
        f.v<EditText>(R.id.edAlimentSearch).setText("ta")
        // Checked without waiting: the short term has to empty the list and show the no-records
        // label right away.
        assertEquals(0, count(f.v(R.id.rvAlgoliaSearch)))
        assertEquals(View.VISIBLE, f.v<View>(R.id.tvNoRecords).visibility)
    }

    @Test
    fun detailShowsPortionsCookingAndNutrientsForTheQuantity() {
        // In the seed, aliment 7 is Carotte, marked as boiled.
        val d = detailOf(7)
        assertEquals("Carotte", d.findViewById<TextView>(R.id.tvIngredientName).text.toString())
        assertEquals("Carotte cuite à l'eau", d.findViewById<TextView>(R.id.tvIngredientDesc).text.toString())
        val cooking = d.findViewById<TextView>(R.id.cbIngredientCookedInLargeWater)
        assertEquals(View.VISIBLE, cooking.visibility)
        assertEquals(d.getString(R.string.cooking_type_boiled), cooking.text.toString())
        // the seed's portions, smallest first; the first one fills the quantity
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.clSlider).visibility)
        assertEquals(listOf("50.0 g", "100.0 g", "150.0 g"), listOf(R.id.tvIngredientQty1, R.id.tvIngredientQty2, R.id.tvIngredientQty3).map { d.findViewById<TextView>(it).text.toString() })
        val quantity = d.findViewById<EditText>(R.id.quantityValue)
        // The quantity starts at the first portion, 50 g, which gives 160 mg potassium.
        assertEquals("50.0", quantity.text.toString())
        assertEquals("160 mg", d.findViewById<TextView>(R.id.tvPotassiumValue).text.toString())
        // Progress 2 picks the third portion, 150 g, and potassium triples to 480 mg, so values
        // scale with the quantity.
        d.findViewById<SeekBar>(R.id.quantitySeekBar).progress = 2
        assertEquals("150.0", quantity.text.toString())
        assertEquals("480 mg", d.findViewById<TextView>(R.id.tvPotassiumValue).text.toString())
        // Typing 250 sets the quantity directly: potassium is 160 × 5 = 800 mg, and calories and
        // glucides show as whole numbers.
        quantity.setText("250")
        assertEquals("103 kcal", d.findViewById<TextView>(R.id.tvCaloriesValue).text.toString())
        assertEquals("800 mg", d.findViewById<TextView>(R.id.tvPotassiumValue).text.toString())
        assertEquals("25 g", d.findViewById<TextView>(R.id.tvGlucidesValue).text.toString())
        // coffee is not cooked: no label
        assertEquals(View.GONE, detailOf(33).findViewById<View>(R.id.cbIngredientCookedInLargeWater).visibility)
    }

    @Test
    fun detailOfAnUnknownAlimentShowsTheServerError() {
        // No aliment has id 999. The server's not-found message appears as a toast.
        open(AlimentDetailActivity::class.java, Intent(Reinbow.app(), AlimentDetailActivity::class.java).putExtra("key_aliment_id", 999))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No query results for model [Aliment] 999", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favouriteToggleAddsAndRemovesOnTheBackendAndTellsTheCaller() {
        // Aliment 3 starts as a non-favourite.
        val d = detailOf(3)
        val favourite = d.findViewById<CompoundButton>(R.id.ivFavorite)
        assertFalse(favourite.isChecked)
        // Each click sends an add or a delete. The waits read the isFavorite flag the presenter
        // sets from the reply.
        favourite.performClick()
        waitUntil { d.presenter.alimentResponse!!.isFavorite == true }
        assertEquals(listOf(3), await(GetFavoriteAliments(1).execute()).first.map { it.id })
        favourite.performClick()
        waitUntil { d.presenter.alimentResponse!!.isFavorite == false }
        assertTrue(await(GetFavoriteAliments(1).execute()).first.isEmpty())
        // Back returns RESULT_OK with key_is_favorite_modified true, even though the aliment ended
        // as it started.
        d.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(d).resultCode)
        assertTrue(shadowOf(d).resultIntent.getBooleanExtra("key_is_favorite_modified", false))
    }

    @Test
    fun removingAFavouriteAlreadyGoneShowsTheServerError() {
        await(AddFavoriteAliment(4).execute())
        val d = detailOf(4)
        val favourite = d.findViewById<CompoundButton>(R.id.ivFavorite)
        assertTrue(favourite.isChecked)
        // removed meanwhile elsewhere
        await(DeleteFavoriteAliment(4).execute())
        favourite.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Not in the list.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun addToMealReturnsTheAlimentWithItsQuantityToTheMeal() {
        // key_request_code is set so the search screen opens details for adding to a meal, as the
        // key_add_to_meal check below confirms.
        val searchActivity = open(AlimentSearchActivity::class.java, Intent(Reinbow.app(), AlimentSearchActivity::class.java).putExtra("key_request_code", 1300))
        val f = shown(searchActivity, R.id.flAlimentSearch) as AlimentSearchingFragment
        clickResult(search(f, "pomme"), "Pomme")
        val request = shadowOf(searchActivity).nextStartedActivityForResult
        assertTrue(request.intent.getBooleanExtra("key_add_to_meal", false))
        val d = detail(request.intent)
        val quantity = d.findViewById<EditText>(R.id.quantityValue)
        // An empty quantity is refused with a toast, and the detail stays open.
        quantity.setText("")
        d.findViewById<View>(R.id.addToMealButton).performClick()
        assertEquals(d.getString(R.string.error_message_aliment_detail_quanity), ShadowToast.getTextOfLatestToast())
        assertFalse(d.isFinishing)
        quantity.setText("150")
        d.findViewById<View>(R.id.addToMealButton).performClick()
        assertTrue(d.isFinishing)
        // The search screen forwards the detail's result and finishes, passing on the aliment with
        // quantity 150.
        shadowOf(searchActivity).receiveResult(request.intent, shadowOf(d).resultCode, shadowOf(d).resultIntent)
        assertTrue(searchActivity.isFinishing)
        val food = shadowOf(searchActivity).resultIntent.getParcelableExtra<FoodType>("key_selected_aliment")!!.food!!
        assertEquals("Pomme" to 150, food.name to food.quantity)
    }

    @Test
    fun addingOwnAlimentToMealAsksForConfirmation() {
        val id = postAliment("Soupe maison").id
        val d = detail(Intent(Reinbow.app(), AlimentDetailActivity::class.java).putExtra("key_aliment_id", id).putExtra("key_add_to_meal", true))
        // A personal aliment asks for confirmation instead of finishing at once. The positive
        // button adds it.
        d.findViewById<View>(R.id.addToMealButton).performClick()
        assertFalse(d.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(d.isFinishing)
        assertEquals("Soupe maison", shadowOf(d).resultIntent.getParcelableExtra<FoodType>("key_selected_aliment")!!.food!!.name)
    }

    /** Adds the aliment of [d] to the only shopping list, chosen and confirmed; gives the names in that list. */
    private fun addToTheList(list: ShoppingList, d: AlimentDetailActivity): List<String> {
        // Starts ShoppingListActivity for a result; its request intent builds that screen.
        d.findViewById<View>(R.id.addToShoppingListButton).performClick()
        val request = shadowOf(d).nextStartedActivityForResult
        val shop = open(ShoppingListActivity::class.java, request.intent)
        val lists = shop.findViewById<RecyclerView>(R.id.rvShoppingListItems)
        // Waits for the one list the test created.
        waitUntil { count(lists) == 1 }
        // Checking the row chooses that list, and btnValider returns the choice.
        row(lists, 0).findViewById<CheckBox>(R.id.cbClassic).performClick()
        shop.findViewById<View>(R.id.btnValider).performClick()
        assertTrue(shop.isFinishing)
        // With the chosen list, the detail asks for confirmation, then finishes once the item is
        // added.
        shadowOf(d).receiveResult(request.intent, shadowOf(shop).resultCode, shadowOf(shop).resultIntent)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { d.isFinishing }
        // Reads the list's items from the backend, flattening the groups into one list of names.
        return await(GetAllShoppingListItemsFromApiBySorted(list.id).execute()).flatten().map { it.name }
    }

    @Test
    fun addToShoppingListAfterChoosingTheListAndConfirming() {
        val list = ShoppingList(name = "Courses")
        await(AddShoppingListToApi(list).execute())
        assertEquals(listOf("Banane"), addToTheList(list, detailOf(2)))
    }

    @Test
    fun offlineTheAlimentIsAddedBesideTheItemsAlreadyInTheList() {
        val list = ShoppingList(name = "Courses")
        await(AddShoppingListToApi(list).execute())
        // The detail loads while online; the network is removed only afterwards.
        val d = detailOf(2)
        offline()
        // the phone gives these ids 1 and 2; the aliment's id is 2 too
        for ((position, name) in listOf("Pain", "Lait").withIndex())
            // Offline, these items get positions 0 and 1.
            await(AddShoppingListItemToApi(ShoppingListItem(name = name, listId = list.id, position = position)).execute())
        // Sorted so only membership is checked: Banane must sit beside Pain and Lait, not replace
        // the item that shares its id.
        assertEquals(listOf("Banane", "Lait", "Pain"), addToTheList(list, d).sorted())
    }

    @Test
    fun addToFridgeFromTheDetailOfASearchResult() {
        val fridge = open(FridgeActivity::class.java)
        // Clicking the search field swaps an AlimentSearchingFragment into the same flFrigo
        // container.
        val fridgeFragment = shown(fridge, R.id.flFrigo) as FridgeFragment
        fridgeFragment.v<View>(R.id.edAlimentSearch).performClick()
        idle()
        clickResult(search(shown(fridge, R.id.flFrigo) as AlimentSearchingFragment, "kiwi"), "Kiwi")
        val request = shadowOf(fridge).nextStartedActivityForResult
        val d = detail(request.intent)
        // The fridge button finishes the detail immediately; its result goes back to
        // FridgeActivity.
        d.findViewById<View>(R.id.btnAddToFrigo).performClick()
        assertTrue(d.isFinishing)
        shadowOf(fridge).receiveResult(request.intent, shadowOf(d).resultCode, shadowOf(d).resultIntent)
        // Reads the list through the fridge fragment kept from before the search.
        waitUntil { count(fridgeFragment.v(R.id.rvMyFridge)) == 1 }
        // Kiwi is aliment 6 in the seed.
        assertEquals(listOf(6), await(GetUserFridge(Reinbow.app()).execute()).map { it.id })
    }
}
