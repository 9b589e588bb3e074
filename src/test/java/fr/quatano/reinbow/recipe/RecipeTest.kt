/*
 * Robolectric tests for the recipes tab of MainActivity, run against the backend that the shared
 * test helpers drive. Each test opens the activity, switches the bottom navigation to recipes and
 * polls with waitUntil until the adapters are filled. It then clicks rows and checks which
 * fragment fills flMain. The row helper forces a measure and layout pass so that view holders
 * exist before a row is read. setUp signs in and installs a fresh QUERY_BUILDER before every test,
 * so each search starts from a new builder.
 */
package fr.quatano.reinbow.recipe

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.database.ReinbowDatabase
import fr.quatano.reinbow.data.manager.QUERY_BUILDER
import fr.quatano.reinbow.data.manager.QueryBuilder2
import fr.quatano.reinbow.data.usecase.GetRecipeDetails
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.startBackend
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.home.fragment.TodayFragment
import fr.quatano.reinbow.ui.recette.adapter.CurrentRecipesPagerAdapter
import fr.quatano.reinbow.ui.recette.fragment.MenuDetailFragment
import fr.quatano.reinbow.ui.recette.fragment.MenusListFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeDetailFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeFilterFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeResultsFragment
import fr.quatano.reinbow.waitUntil
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The recipes tab: home, menus, search by text/theme/type, filters. */
@RunWith(RobolectricTestRunner::class)
class RecipeTest {

    @Before
    fun setUp() {
        signIn()
        // QUERY_BUILDER is a top-level var shared by the app; assigning a new QueryBuilder2 here
        // keeps a query changed by an earlier test from leaking into this one.
        QUERY_BUILDER = QueryBuilder2()
    }

    /**
     * Runs every task already queued on the main looper without moving its clock; called after
     * clicks so fragment transactions and posted callbacks have run before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() creates, starts and resumes the activity and visible() attaches its window; a null
     * intent gives the plain launch, and a non-null one carries deep-link extras.
     */
    private fun main(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()

    /**
     * Builds the intent that MainActivity reads as a deep link: ARG_TYPE picks menu or recipe and
     * ARG_ID names which one.
     */
    private fun deepLink(type: String, id: Int) = main(Intent(Reinbow.app(), MainActivity::class.java)
        .putExtra(MainActivity.ARG_TYPE, type).putExtra(MainActivity.ARG_ID, id))

    private fun recipesTab(): MainActivity = main().apply {
        // Selecting the item switches the bottom navigation to recipes; the following idle lets
        // the fragment transaction commit before callers read top().
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_recettes
        idle()
    }

    /**
     * Returns the fragment currently in flMain, or null while none has been added.
     */
    private fun MainActivity.top(): Fragment? = supportFragmentManager.findFragmentById(R.id.flMain)

    /**
     * requireView throws if the fragment has no view yet, so callers use it only once the fragment
     * is on screen.
     */
    private fun Fragment.list(id: Int): RecyclerView = requireView().findViewById(id)

    private fun RecyclerView.row(position: Int): View {
        // The explicit measure at 1080 px wide and at most 20000 px high, followed by layout,
        // makes the list bind its rows; the !! fails the test when the position was not bound, for
        // example a row that falls past that height.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads the text of view id in every row, in adapter order, binding each row through row().
     */
    private fun RecyclerView.names(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /** Opens the results of a theme of the home (0: all recipes) and waits for them. */
    private fun results(theme: Int): Pair<MainActivity, RecipeResultsFragment> {
        val activity = recipesTab()
        val home = activity.top()!!
        // Waits for more than one theme so that row(theme) exists for index 1 as well as index 0.
        waitUntil { (home.list(R.id.rvThemes).adapter?.itemCount ?: 0) > 1 }
        home.list(R.id.rvThemes).row(theme).performClick()
        idle()
        val results = activity.top() as RecipeResultsFragment
        // Also waits for exactly 4 type rows in rvRecipesCategory, because the search test later
        // reads the type at row 3.
        waitUntil { (results.list(R.id.rvRecipes).adapter?.itemCount ?: 0) > 0 && results.list(R.id.rvRecipesCategory).adapter!!.itemCount == 4 }
        return activity to results
    }

    /**
     * Sorted so that comparisons do not depend on the order in which the results are displayed.
     */
    private fun RecipeResultsFragment.names() = list(R.id.rvRecipes).names(R.id.tvRecipeName).sorted()

    private fun RecipeResultsFragment.waitFor(vararg names: String) {
        // Passes once the row count equals the number of expected names and the sorted names
        // match; an unknown name or a missing one keeps waitUntil polling.
        waitUntil { list(R.id.rvRecipes).adapter!!.itemCount == names.size && names() == names.sorted() }
    }

    @Test
    fun homeShowsRecipesOfMomentMenusAndThemes() {
        val activity = recipesTab()
        val home = activity.top() as RecipeFragment
        val pager = home.requireView().findViewById<ViewPager>(R.id.viewPagerRecipesOfMoment)
        // Waits for all three sources of the home: at least one recipe of the moment, 3 menus and
        // 5 themes.
        waitUntil { (pager.adapter?.count ?: 0) > 0 && home.list(R.id.rvRecipeMenus).adapter!!.itemCount == 3 && home.list(R.id.rvThemes).adapter!!.itemCount == 5 }
        assertEquals("Menu de la semaine", home.list(R.id.rvRecipeMenus).row(0).findViewById<TextView>(R.id.menu_carousel_name_text_view).text.toString())
        assertEquals("Cuisine du quotidien", home.list(R.id.rvThemes).row(1).findViewById<TextView>(R.id.tvThemeTitle).text.toString())
        // the recipe of the moment can be a favourite, and opens its detail
        val card = (pager.adapter as CurrentRecipesPagerAdapter).recipes[0]
        waitUntil { card.view != null }
        val favourite = card.requireView().findViewById<CheckBox>(R.id.ivFavorite)
        // The starting state is read first, so the test holds whether the backend had this recipe
        // as a favourite or not.
        val wasFavourite = favourite.isChecked
        favourite.performClick()
        // Polls the backend through GetRecipeDetails until the favourite flag has flipped from its
        // starting value.
        waitUntil { await(GetRecipeDetails(card.recipe.id!!).execute())!!.isFavorite == !wasFavourite }
        card.requireView().performClick()
        idle()
        assertTrue(activity.top() is RecipeDetailFragment)
    }

    @Test
    fun theRecipesHomeAMenuAndARecipeAreRebuiltWhenTheSystemRecreatesTheScreen() {
        // Built directly rather than through main() because recreate() needs the controller, not
        // only the activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        controller.get().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_recettes
        idle()
        val home = controller.get().top() as RecipeFragment
        waitUntil { (home.requireView().findViewById<ViewPager>(R.id.viewPagerRecipesOfMoment).adapter?.count ?: 0) > 0 && home.list(R.id.rvRecipeMenus).adapter!!.itemCount == 3 }
        // The first menu opens its detail, and the first recipe of that menu opens the recipe
        // detail on top of it.
        home.list(R.id.rvRecipeMenus).row(0).performClick()
        idle()
        val menu = controller.get().top() as MenuDetailFragment
        waitUntil { (menu.list(R.id.recyclerMenuDetail).adapter?.itemCount ?: 0) > 0 }
        menu.list(R.id.recyclerMenuDetail).row(0).performClick()
        idle()
        assertTrue(controller.get().top() is RecipeDetailFragment)

        // as after a rotation, or the return to an app that the system had stopped: the screens
        // under it are rebuilt from what they saved, then the app opens on Today as it always does
        controller.recreate()
        idle()
        assertTrue(controller.get().top() is TodayFragment)
    }

    @Test
    fun homeShowsAnErrorWhenTheServerIsDown() {
        // The backend is started and then stopped at once, so the requests of the tab find no
        // server and the generic error toast is expected.
        startBackend().stop()
        recipesTab()
        waitUntil { ShadowToast.showedToast(Reinbow.app().getString(R.string.error)) }
    }

    @Test
    fun deepLinksOpenTheirRecipeOrMenu() {
        // Each deep link builds a new activity; the variable is reassigned and the earlier
        // activity is not used again.
        var activity = deepLink(MainActivity.ARG_TYPE_MENU, 2)
        waitUntil { activity.top() is MenuDetailFragment }
        activity = deepLink(MainActivity.ARG_TYPE_RECIPE, 3)
        waitUntil { activity.top() is RecipeDetailFragment }
        val name = activity.top()!!.requireView().findViewById<TextView>(R.id.tvRecipeName)
        // Recipe 3 is the lentil salad, so its name shows once the detail has loaded.
        waitUntil { name.text.toString() == "Salade de lentilles aux carottes" }
        // a menu that does not exist opens nothing over the home
        activity = deepLink(MainActivity.ARG_TYPE_MENU, 99)
        // Waits until the home shows its 3 menus, then idles once more so that a pending
        // transaction opened for menu 99 would already have run before the assertion.
        waitUntil { (activity.top() as? RecipeFragment)?.list(R.id.rvRecipeMenus)?.adapter?.itemCount == 3 }
        idle()
        assertTrue(activity.top() is RecipeFragment)
    }

    @Test
    fun menusListOpensAMenuWhoseRecipesCanBeFavourites() {
        val activity = recipesTab()
        // The menus heading of the home opens the full list of menus.
        activity.findViewById<TextView>(R.id.tvRecipeMenus).performClick()
        idle()
        val menus = activity.top() as MenusListFragment
        waitUntil { menus.list(R.id.menuRecyclerView).adapter?.itemCount == 3 }
        menus.list(R.id.menuRecyclerView).row(1).performClick()
        idle()
        val detail = activity.top() as MenuDetailFragment
        val recipes = detail.list(R.id.recyclerMenuDetail)
        waitUntil { recipes.adapter?.itemCount == 3 }
        assertEquals(listOf("Salade de lentilles aux carottes", "Omelette aux courgettes", "Compote pomme-poire"),
            recipes.names(R.id.menu_recipe_name_text_view))
        // The first recipe of menu 2 is recipe 3; one click sets it as a favourite and the next
        // click clears it again, each time checked on the backend.
        recipes.row(0).findViewById<CheckBox>(R.id.menu_recipe_is_favorite_checkbox).performClick()
        waitUntil { await(GetRecipeDetails(3).execute())!!.isFavorite == true }
        recipes.row(0).findViewById<CheckBox>(R.id.menu_recipe_is_favorite_checkbox).performClick()
        waitUntil { await(GetRecipeDetails(3).execute())!!.isFavorite == false }
        // a recipe of the menu opens its detail
        recipes.row(2).performClick()
        idle()
        assertTrue(activity.top() is RecipeDetailFragment)
    }

    @Test
    fun searchByThemeTextAndTypeThenFavourite() {
        // Index 1 is the theme shown as "Cuisine du quotidien" on the home.
        val (activity, results) = results(1)
        // the theme "quotidien" keeps its recipes only
        assertEquals(1, results.categoryId)
        results.waitFor("Poulet rôti aux haricots verts", "Saumon, riz et courgettes", "Pâtes à la tomate", "Omelette aux courgettes",
            "Tartines au fromage blanc", "Purée de pommes de terre")
        // The text search runs inside the theme: "pou" keeps only the roast chicken of the six
        // recipes.
        activity.findViewById<EditText>(R.id.edAlimentSearch).setText("pou")
        results.waitFor("Poulet rôti aux haricots verts")
        activity.findViewById<EditText>(R.id.edAlimentSearch).setText("zzz")
        // A text that matches nothing empties the list and shows the no-records view.
        waitUntil { results.list(R.id.rvRecipes).adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvRecipeResultsNoRecords).visibility)
        // types are kept in Room; choosing one searches that type in the theme
        assertEquals(4, await(ReinbowDatabase.getInstance(Reinbow.app()).recipeTypeDao().getAllTypes().subscribeOn(Schedulers.io())).size)
        // Row 3 is the fourth type; the first click filters the theme down to one recipe, the
        // second unchecks it and brings back all 6, and the third checks it again.
        val breakfast = results.list(R.id.rvRecipesCategory).row(3).findViewById<CheckBox>(R.id.cbRecipeCategory)
        breakfast.performClick()
        results.waitFor("Tartines au fromage blanc")
        breakfast.performClick()
        waitUntil { results.list(R.id.rvRecipes).adapter!!.itemCount == 6 }
        breakfast.performClick()
        results.waitFor("Tartines au fromage blanc")
        // favourite from the results
        val favourite = results.list(R.id.rvRecipes).row(0).findViewById<CheckBox>(R.id.ivFavorite)
        assertEquals(View.VISIBLE, favourite.visibility)
        favourite.performClick()
        waitUntil { await(GetRecipeDetails(10).execute())!!.isFavorite == true }
        results.list(R.id.rvRecipes).row(0).performClick()
        idle()
        assertTrue(activity.top() is RecipeDetailFragment)
    }

    @Test
    fun filtersApplyToTheSearch() {
        // Theme 0 lists every recipe, 11 before any filter.
        val (activity, results) = results(0)
        assertEquals(11, results.list(R.id.rvRecipes).adapter!!.itemCount)
        activity.findViewById<View>(R.id.ivFilter).performClick()
        idle()
        val filter = activity.top() as RecipeFilterFragment
        // The tag and cost sections reuse the same layout, so recyclerPreferences is looked up
        // inside each section's container rather than from the root view.
        val tags = filter.requireView().findViewById<View>(R.id.layFilterPreferences).findViewById<RecyclerView>(R.id.recyclerPreferences)
        val costs = filter.requireView().findViewById<View>(R.id.layFilterCost).findViewById<RecyclerView>(R.id.recyclerPreferences)
        waitUntil { tags.adapter!!.itemCount == 5 && costs.adapter!!.itemCount == 3 }
        tags.row(1).performClick() // végétarien
        costs.row(0).findViewById<RadioButton>(R.id.rbType).performClick() // cheap
        filter.requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioButton>(R.id.rb1).performClick() // easy
        filter.requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb2).performClick() // < 30 min
        // Applying the filters returns to the results, which search again with the vegetarian tag,
        // cheap cost, easy difficulty and under 30 minutes, leaving six recipes.
        filter.requireView().findViewById<View>(R.id.btnApplyThemesFilter).performClick()
        idle()
        val back = activity.top() as RecipeResultsFragment
        back.waitFor("Salade de lentilles aux carottes", "Pâtes à la tomate", "Omelette aux courgettes", "Salade de fruits",
            "Yaourt aux fraises", "Tartines au fromage blanc")
    }
}
