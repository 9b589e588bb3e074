/*
 * Tests the fridge screen opened from the Recipes tab: the fridge list, paged favourites, adding
 * and removing aliments, search, and the recipes the fridge contents match. setUp empties the
 * user's backend fridge so every test starts with none. Tests then seed aliments and favourites
 * through the use cases. Lists are read by measuring and laying out each RecyclerView by hand and
 * collecting the text of its rows. Results seen in the UI are checked again against the backend
 * through fridgeIds().
 */
package fr.quatano.reinbow.fridge

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.usecase.AddAlimentToFridge
import fr.quatano.reinbow.data.usecase.AddFavoriteAliment
import fr.quatano.reinbow.data.usecase.DeleteAlimentFromFridge
import fr.quatano.reinbow.data.usecase.GetRecipeForFridge
import fr.quatano.reinbow.data.usecase.GetUserFridge
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import fr.quatano.reinbow.ui.aliment.fragment.AlimentSearchingFragment
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.recette.activity.FridgeActivity
import fr.quatano.reinbow.ui.recette.fragment.FridgeFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeFridgeFragment
import fr.quatano.reinbow.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FridgeTest {

    @Before
    fun setUp() {
        signIn()
        // Deletes every aliment the fridge holds, so counts such as fridgeIds().size start at
        // zero. A null id fails on the !!.
        fridgeIds().forEach { await(DeleteAlimentFromFridge(Reinbow.app(), it!!).execute()) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Ids go into a set, so a repeated id counts once.
     */
    private fun fridgeIds() = await(GetUserFridge(Reinbow.app()).execute()).map { it.id }.toSet()

    /** Opens "Dans mon frigo" from the fridge menu of the Recipes tab, and waits for both lists. */
    private fun openFridge(): FridgeActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.menu_recettes).performClick()
        idle()
        shadowOf(main).clickMenuItem(R.id.menu_fridge)
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(500, started.requestCode)
        val fridge = Robolectric.buildActivity(FridgeActivity::class.java, started.intent).setup().get()
        // Waits for the favourites part to settle either way: the empty-state view is visible, or
        // at least one favourite row is laid out.
        waitUntil { fridge.findViewById<View>(R.id.llAlimentFavorisNoRecords).visibility == View.VISIBLE || list(fridge, R.id.rvAlimentFavoris).isNotEmpty() }
        return fridge
    }

    /**
     * Gathers the text of each TextView leaf, depth first. Groups add only their children's texts,
     * so the first entry is the row's first text view in child order.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** The rows of a list, laid out. */
    private fun rows(rv: RecyclerView): List<View> {
        // Measures at 480 px wide and at most 4000 px tall, then lays out, so the adapter binds
        // its rows. Only children created by that layout are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Names each row by its first text, so a list reads like listOf("Blanc de poulet").
     */
    private fun list(a: Activity, id: Int) = rows(a.findViewById(id)).map { texts(it).first() }

    /**
     * Throws NoSuchElementException if no laid-out row contains the name.
     */
    private fun row(a: Activity, id: Int, name: String) = rows(a.findViewById(id)).first { texts(it).contains(name) }

    @Test
    fun fridgeShowsItsAlimentsPagesFavouritesAddsOneAndRemovesAnother() {
        // Puts aliment 13, shown as Blanc de poulet, in the fridge, and adds aliments 1 to 12 as
        // favourites, two pages' worth.
        await(AddAlimentToFridge(Reinbow.app(), 13).execute())
        (1..12).forEach { await(AddFavoriteAliment(it).execute()) }
        val fridge = openFridge()
        assertEquals(listOf("Blanc de poulet"), list(fridge, R.id.rvMyFridge))
        // Favourites come 10 a page: scrolling to the end of the row asks for the next one.
        val favourites = fridge.findViewById<RecyclerView>(R.id.rvAlimentFavoris)
        // Scrolls the horizontal favourites row by 5000 px to its end.
        favourites.scrollBy(5000, 0)
        waitUntil { favourites.adapter!!.itemCount == 12 }

        val favourite = rows(favourites).first()
        val name = favourite.findViewById<TextView>(R.id.tvIngredientName).text.toString()
        // Adding a favourite appends it after Blanc de poulet in the fridge. Favourites drop from
        // 12 to 11, and the backend holds two fridge ids.
        favourite.findViewById<View>(R.id.tvAjouter).performClick()
        waitUntil { list(fridge, R.id.rvMyFridge) == listOf("Blanc de poulet", name) }
        assertEquals(11, favourites.adapter!!.itemCount)
        assertEquals(2, fridgeIds().size)

        // Deleting Blanc de poulet leaves only the added favourite, both on screen and on the
        // backend.
        row(fridge, R.id.rvMyFridge, "Blanc de poulet").findViewById<View>(R.id.ivDelete).performClick()
        waitUntil { list(fridge, R.id.rvMyFridge) == listOf(name) }
        assertEquals(1, fridgeIds().size)
    }

    @Test
    fun removingAnAlimentAlreadyGoneFromTheFridgeShowsTheServerMessageAndKeepsTheRow() {
        await(AddAlimentToFridge(Reinbow.app(), 13).execute())
        val fridge = openFridge()
        // The aliment is removed on the backend after the screen loaded it, so its row is still
        // shown while the server no longer has it.
        await(DeleteAlimentFromFridge(Reinbow.app(), 13).execute())
        // Records the toast count so the wait ends only on a toast shown after the click.
        val toasts = ShadowToast.shownToastCount()
        row(fridge, R.id.rvMyFridge, "Blanc de poulet").findViewById<View>(R.id.ivDelete).performClick()
        waitUntil { ShadowToast.shownToastCount() > toasts }
        // The server's own message is shown, and the row is kept.
        assertEquals("This aliment is not in the fridge.", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Blanc de poulet"), list(fridge, R.id.rvMyFridge))
    }

    @Test
    fun anAlimentFoundBySearchIsAddedToTheFridge() {
        val fridge = openFridge()
        // With an empty fridge, the no-records text is visible before the search.
        assertEquals(View.VISIBLE, fridge.findViewById<View>(R.id.tvFridgeNoRecords).visibility)
        fridge.findViewById<View>(R.id.edAlimentSearch).performClick()
        idle()
        val search = fridge.supportFragmentManager.findFragmentById(R.id.flFrigo) as AlimentSearchingFragment
        search.requireView().findViewById<EditText>(R.id.edAlimentSearch).setText("saumon")
        // Only text is typed, with no key action; the wait lasts until results are laid out.
        waitUntil { rows(search.requireView().findViewById(R.id.rvAlgoliaSearch)).isNotEmpty() }
        rows(search.requireView().findViewById(R.id.rvAlgoliaSearch)).first { texts(it).contains("Saumon") }.performClick()

        // The aliment detail screen, opened for the fridge, gives the aliment back.
        val started = shadowOf(fridge).nextStartedActivityForResult
        assertEquals(AlimentDetailActivity::class.java.name, started.intent.component!!.className)
        val detail = Robolectric.buildActivity(AlimentDetailActivity::class.java, started.intent).setup().get()
        // Waits until the detail screen has its aliment, so the add button has something to
        // return.
        waitUntil { detail.presenter.alimentResponse != null }
        detail.findViewById<View>(R.id.btnAddToFrigo).performClick()
        // Delivers the detail screen's result to the fridge for the same request, as returning
        // from it would.
        shadowOf(fridge).receiveResult(started.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)

        // Waits until flFrigo holds FridgeFragment again and lists Saumon. The backend then holds
        // only aliment 15.
        waitUntil { fridge.supportFragmentManager.findFragmentById(R.id.flFrigo) is FridgeFragment && list(fridge, R.id.rvMyFridge) == listOf("Saumon") }
        assertEquals(View.GONE, fridge.findViewById<View>(R.id.tvFridgeNoRecords).visibility)
        assertEquals(setOf(15), fridgeIds())
    }

    @Test
    fun recipesFromTheFridgeAreListedByMatchAndCanBeMadeFavourite() {
        // Seeds aliments 1 and 5 in the fridge.
        await(AddAlimentToFridge(Reinbow.app(), 1).execute())
        await(AddAlimentToFridge(Reinbow.app(), 5).execute())
        val fridge = openFridge()
        fridge.findViewById<View>(R.id.btnConsultRecipes).performClick()
        idle()
        val results = fridge.supportFragmentManager.findFragmentById(R.id.flFrigo) as RecipeFridgeFragment
        val rv = results.requireView().findViewById<RecyclerView>(R.id.rvRecipes)
        waitUntil { rows(rv).isNotEmpty() }
        // Apples and pears make the whole compote and half of the fruit salad.
        val first = rows(rv).first()
        assertEquals("Compote pomme-poire", first.findViewById<TextView>(R.id.tvRecipeName).text.toString())
        // The match text begins with 100 for a full match, and the rows are in the order compote,
        // then fruit salad.
        assertTrue(first.findViewById<TextView>(R.id.tvRecipePercentageMatch).text.startsWith("100"))
        assertEquals(listOf("Compote pomme-poire", "Salade de fruits"), rows(rv).map { it.findViewById<TextView>(R.id.tvRecipeName).text.toString() })

        // The first row's checkbox is expected to mark recipe 7 as a favourite. The wait polls the
        // backend's fridge recipes until it does.
        first.findViewById<CheckBox>(R.id.ivFavorite).performClick()
        waitUntil { await(GetRecipeForFridge(Reinbow.app()).execute()).first { it.id == 7 }.isFavorite == true }
    }
}
