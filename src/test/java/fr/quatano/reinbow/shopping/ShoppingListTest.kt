/*
 * Robolectric tests for ShoppingListActivity and its fragments, which show the lists, add a list,
 * check off items and edit items. They run against the backend and the local database reached
 * through DatabaseManagerImpl. setUp deletes every list on the server and in Room, so each test
 * starts with none. Tests create data through the use cases, drive the screens and then poll the
 * server and Room through io() and waitUntil. offline() switches to the local data, and idle(ms)
 * moves the main looper clock forward so that delayed UI work finishes before rows are read.
 */
package fr.quatano.reinbow.shopping

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.await
import fr.quatano.reinbow.offline
import fr.quatano.reinbow.data.manager.DatabaseManagerImpl
import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.usecase.AddShoppingListItemToApi
import fr.quatano.reinbow.data.usecase.AddShoppingListToApi
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.ui.aliment.activity.ShoppingListActivity
import fr.quatano.reinbow.ui.aliment.adapter.ShoppingListItemsAdapter
import fr.quatano.reinbow.ui.aliment.fragment.AlimentListOfListAddFragment
import fr.quatano.reinbow.ui.aliment.fragment.AlimentListOfListClassicItemsFragment
import fr.quatano.reinbow.ui.aliment.fragment.AlimentListOfListEditItemsFragment
import fr.quatano.reinbow.ui.aliment.fragment.AlimentListOfListFragment
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.waitUntil
import io.reactivex.Single
import com.google.android.material.bottomnavigation.BottomNavigationView
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import io.reactivex.schedulers.Schedulers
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShoppingListTest {

    @Before
    fun setUp() {
        // Signs in before each test.
        signIn()
        // the backend and Room live for the whole class: each test starts with no list
        remoteLists().forEach { io(WebserviceManager.deleteShoppingList(it.id.toInt())) }
        // Items are deleted before the lists they belong to.
        io(Single.fromCallable { DatabaseManagerImpl.deleteAllShoppingListItems(); DatabaseManagerImpl.deleteAllShoppingList() })
    }

    /**
     * idleFor moves the main looper clock by ms and runs every task due by then; with 0 only tasks
     * already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Subscribes the work on the IO scheduler and blocks until its single value arrives.
     */
    private fun <T> io(single: Single<T>): T = await(single.subscribeOn(Schedulers.io()))

    private fun remoteLists() = io(WebserviceManager.getUserShoppingLists())
    /**
     * List names in the order the server returns them; localLists gives the names stored in Room.
     */
    private fun serverLists() = remoteLists().map { it.name }
    private fun serverItems(list: ShoppingList) = io(WebserviceManager.getShoppingListItems(list.id.toInt()))
    private fun localLists() = io(DatabaseManagerImpl.getShoppingList()).map { it.name }

    /**
     * Creates a list on the server through the use case and returns it with its id; position
     * defaults to 0.
     */
    private fun createList(name: String, position: Int = 0) = await(AddShoppingListToApi(ShoppingList(name = name, position = position)).execute())
    private fun addItem(list: ShoppingList, name: String, position: Int) =
        await(AddShoppingListItemToApi(ShoppingListItem(name = name, listId = list.id, position = position)).execute())

    /**
     * Null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Opens the screen with the intent of ShoppingListActivity.openCoursesListActivity (edit mode). */
    private fun open(): ShoppingListActivity =
        Robolectric.buildActivity(ShoppingListActivity::class.java, Intent(Reinbow.app(), ShoppingListActivity::class.java)
            .putExtra("key_shopping_list_edit_type", true)).setup().get()

    /**
     * The !! fails the test when flCourses holds no fragment.
     */
    private fun ShoppingListActivity.top() = supportFragmentManager.findFragmentById(R.id.flCourses)!!

    /**
     * Waits for the adapter to hold count lists, then gives 400 ms of looper time to delayed UI
     * work before rows are read.
     */
    private fun ShoppingListActivity.lists(count: Int): AlimentListOfListFragment {
        val fragment = top() as AlimentListOfListFragment
        waitUntil { fragment.shoppingListAdapter.itemCount == count }
        idle(400)
        return fragment
    }

    private fun RecyclerView.row(position: Int): View {
        // Measures the list at 1080 px wide and at most 4000 px high, then lays it out so its rows
        // are bound; the !! fails for a position that was not bound.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun rowNames(rv: RecyclerView, id: Int) = (0 until rv.adapter!!.itemCount).map { rv.row(it).findViewById<TextView>(id).text.toString() }

    private fun EditText.done(text: String) {
        setText(text)
        // Sets the text and sends the keyboard's done action, which is how these fields submit.
        onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun cartMenuShowsListsMirroredInRoomReordersAndDeletesThem() {
        // Creates three lists with positions 0, 1 and 2.
        listOf("Marché", "Bio", "Drive").forEachIndexed { i, name -> createList(name, i) }
        // Room is emptied, so the lists shown must come from the server, and the check below shows
        // Room has them again.
        io(Single.fromCallable { DatabaseManagerImpl.deleteAllShoppingList() }) // Room gets them back from the server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_aliment
        idle(100)
        // The cart item of the aliment tab starts ShoppingListActivity; its intent is reused to
        // build that screen.
        shadowOf(main).clickMenuItem(R.id.menu_cart)
        val activity = Robolectric.buildActivity(ShoppingListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val fragment = activity.lists(3)
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rvShoppingListItems)
        assertEquals(listOf("Marché", "Bio", "Drive"), rowNames(rv, R.id.tvName))
        assertEquals(listOf("Marché", "Bio", "Drive"), localLists())

        // the drag manager moves the first list to the end
        fragment.shoppingListAdapter.onMoveItem(0, 2)
        // Moving index 0 to 2 turns Marché, Bio, Drive into Bio, Drive, Marché, and finishing the
        // drag saves that order on the server.
        fragment.shoppingListAdapter.onItemDragFinished(0, 2, true)
        idle(300)
        waitUntil { serverLists() == listOf("Bio", "Drive", "Marché") }

        // Deletes the first list, now Bio, after the confirmation dialog.
        rv.row(0).findViewById<View>(R.id.ivDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { serverLists() == listOf("Drive", "Marché") }
        // Sorted, because the order Room returns is not what is checked here.
        waitUntil { localLists().sorted() == listOf("Drive", "Marché") }
        idle(300)
        assertEquals(listOf("Drive", "Marché"), rowNames(rv, R.id.tvName))
    }

    @Test
    fun offlineListsComeFromRoomAndANewListTakesTheNextLocalId() {
        createList("Marché", 0)
        val drive = createList("Drive", 1)
        // From here the lists come from Room instead of the server.
        offline()
        val activity = open()
        val fragment = activity.lists(2)
        assertEquals(listOf("Marché", "Drive"), fragment.shoppingListAdapter.data.map { it.name })

        fragment.requireView().findViewById<View>(R.id.fabListCreate).performClick()
        idle()
        activity.top().requireView().findViewById<EditText>(R.id.etListName).setText("Bio")
        shadowOf(activity).clickMenuItem(R.id.menu_register)
        waitUntil { activity.top() is AlimentListOfListFragment }
        val bio = activity.lists(3).shoppingListAdapter.data[2]
        // The new list takes the id one past Drive's: if Drive is 7, Bio gets 8.
        assertEquals("Bio" to drive.id + 1, bio.name to bio.id)
        assertEquals(listOf("Marché", "Drive", "Bio"), localLists())
    }

    @Test
    fun createListRefusesAnEmptyNameAndPutsTheNewListLast() {
        createList("Marché", 0)
        val activity = open()
        val fragment = activity.lists(1)
        fragment.requireView().findViewById<View>(R.id.fabListCreate).performClick()
        idle()
        val add = activity.top() as AlimentListOfListAddFragment
        // Saving with an empty name keeps the add screen open and creates nothing on the server.
        shadowOf(activity).clickMenuItem(R.id.menu_register)
        idle(500)
        assertTrue(activity.top() is AlimentListOfListAddFragment)
        assertEquals(listOf("Marché"), serverLists())

        add.requireView().findViewById<EditText>(R.id.etListName).setText("Courses")
        shadowOf(activity).clickMenuItem(R.id.menu_register)
        waitUntil { activity.top() is AlimentListOfListFragment }
        assertEquals(listOf("Marché", "Courses"), activity.lists(2).shoppingListAdapter.data.map { it.name })
        // The new list gets position 1, after Marché at 0.
        assertEquals(listOf(0, 1), remoteLists().map { it.position })
        assertEquals(listOf("Marché", "Courses"), serverLists())
        assertEquals(listOf("Marché", "Courses"), localLists())
    }

    private fun openItems(activity: ShoppingListActivity): AlimentListOfListClassicItemsFragment {
        // Opens the first list by its name; the add field becoming visible shows that its items
        // have loaded.
        activity.lists(1).requireView().findViewById<RecyclerView>(R.id.rvShoppingListItems).row(0).findViewById<View>(R.id.tvName).performClick()
        idle()
        val items = activity.top() as AlimentListOfListClassicItemsFragment
        waitUntil { items.requireView().findViewById<View>(R.id.llAddAliment).visibility == View.VISIBLE }
        return items
    }

    private fun classicRows(items: AlimentListOfListClassicItemsFragment) =
        rowNames(items.requireView().findViewById(R.id.rvShoppingListItems), R.id.cbClassic)

    private fun checkOff(items: AlimentListOfListClassicItemsFragment, position: Int) =
        items.requireView().findViewById<RecyclerView>(R.id.rvShoppingListItems).row(position).findViewById<CheckBox>(R.id.cbClassic).performClick()

    @Test
    fun openAListAddItemsAndCheckOneOff() {
        val list = createList("Marché")
        val items = openItems(open())
        val field = items.requireView().findViewById<EditText>(R.id.etAddAliment)
        // Each done adds one item, at positions 0 and 1; an empty done adds nothing.
        field.done("Pain")
        waitUntil { items.shoppingListAdapter.itemCount == 1 }
        field.done("Lait")
        waitUntil { items.shoppingListAdapter.itemCount == 2 }
        field.done("")
        idle(300)
        assertEquals(listOf("Pain" to 0, "Lait" to 1), serverItems(list).map { it.name to it.position })
        assertEquals(listOf("Pain", "Lait"), classicRows(items))

        // A checked item is marked done on the server and leaves the classic list.
        checkOff(items, 0)
        waitUntil { serverItems(list).first { it.name == "Pain" }.done }
        idle(300)
        assertEquals(listOf("Lait"), classicRows(items))
    }

    @Test
    fun offlineItemsComeFromRoomAndCheckingOneOffSaysNoConnection() {
        val list = createList("Marché")
        addItem(list, "Pain", 0)
        addItem(list, "Lait", 1)
        // Items now come from Room; checking one off shows the no-connection toast, and Room still
        // records Pain as checked.
        offline()
        val items = openItems(open())
        waitUntil { items.shoppingListAdapter.itemCount == 2 }
        checkOff(items, 0)
        waitUntil { toast() == Reinbow.app().getString(R.string.error_no_connection) }
        assertEquals(listOf("Pain"), io(DatabaseManagerImpl.getShoppingListCheckedItems(list.id)).map { it.name })
    }

    private fun openEdit(activity: ShoppingListActivity, unchecked: Int, checked: Int): Pair<RecyclerView, RecyclerView> {
        // The edit mode shows unchecked and checked items in two separate lists, and the wait
        // checks both counts.
        shadowOf(activity).clickMenuItem(R.id.menu_edit)
        idle()
        val view = activity.top().requireView()
        val rvs = view.findViewById<RecyclerView>(R.id.rvShoppingListUnCheckedItems) to view.findViewById<RecyclerView>(R.id.rvShoppingListCheckedItems)
        waitUntil { rvs.first.adapter!!.itemCount == unchecked && rvs.second.adapter!!.itemCount == checked }
        idle(300)
        return rvs
    }

    /**
     * The adapter is wrapped by the drag library, so findWrappedAdapter reaches
     * ShoppingListItemsAdapter and calls the same callbacks the drag manager would.
     */
    private fun RecyclerView.drag(from: Int, to: Int) = WrapperAdapterUtils.findWrappedAdapter(adapter, ShoppingListItemsAdapter::class.java).run {
        onMoveItem(from, to)
        onItemDragFinished(from, to, true)
    }

    @Test
    fun editItemsRenameDeleteUncheckAndReorder() {
        val list = createList("Marché")
        listOf("Pain", "Lait", "Oeufs", "Riz").forEachIndexed { i, name -> addItem(list, name, i) }
        val activity = open()
        val classic = openItems(activity)
        waitUntil { classic.shoppingListAdapter.itemCount == 4 }
        // Checking Riz off leaves 3 unchecked items and 1 checked item in the edit mode.
        checkOff(classic, 3)
        waitUntil { serverItems(list).first { it.name == "Riz" }.done }
        val (unchecked, checked) = openEdit(activity, 3, 1)

        // Renames Pain to Baguette, then deletes the second unchecked row, Lait.
        unchecked.row(0).findViewById<EditText>(R.id.edItemName).done("Baguette")
        waitUntil { serverItems(list).any { it.name == "Baguette" } }
        unchecked.row(1).findViewById<View>(R.id.ivDelete).performClick()
        waitUntil { serverItems(list).none { it.name == "Lait" } }
        idle(300)
        // Unchecking Riz puts it back first: Riz 0, Baguette 1, Oeufs 2, each not done.
        checked.row(0).findViewById<CheckBox>(R.id.cbDone).performClick()
        waitUntil { serverItems(list).map { Triple(it.name, it.position, it.done) } == listOf(Triple("Riz", 0, false), Triple("Baguette", 1, false), Triple("Oeufs", 2, false)) }
        idle(300)
        assertEquals(listOf("Riz", "Baguette", "Oeufs"), rowNames(unchecked, R.id.edItemName))

        // Dragging 0 to 2 gives Baguette, Oeufs, Riz, and saving returns to the classic list with
        // that order on the server.
        unchecked.drag(0, 2)
        shadowOf(activity).clickMenuItem(R.id.menu_register)
        waitUntil { activity.top() is AlimentListOfListClassicItemsFragment }
        assertEquals(listOf("Baguette" to 0, "Oeufs" to 1, "Riz" to 2), serverItems(list).map { it.name to it.position })
        waitUntil { classic.shoppingListAdapter.itemList.map { it.name } == listOf("Baguette", "Oeufs", "Riz") }
    }

    @Test
    fun editRefusesAnEmptyNameAndShowsTheServerErrorOnReorder() {
        val list = createList("Marché")
        listOf("Pain", "Lait").forEachIndexed { i, name -> addItem(list, name, i) }
        val activity = open()
        openItems(activity)
        val (unchecked, _) = openEdit(activity, 2, 0)
        // An empty name is refused with a toast.
        unchecked.row(0).findViewById<EditText>(R.id.edItemName).done("")
        assertEquals("Name should not be empty", toast())

        // the list was deleted elsewhere: the new order is refused by the server
        io(WebserviceManager.deleteShoppingList(list.id.toInt()))
        unchecked.drag(0, 1)
        shadowOf(activity).clickMenuItem(R.id.menu_register)
        // The server's message names the deleted list's id; the edit screen stays open and its
        // progress bar is hidden again.
        waitUntil { toast() == "No query results for model [ShoppingList] ${list.id}" }
        assertTrue(activity.top() is AlimentListOfListEditItemsFragment)
        assertEquals(View.GONE, activity.top().requireView().findViewById<View>(R.id.pbEditShoppingList).visibility)
    }

    @Test
    fun chooseModeReturnsTheCheckedListToTheAlimentDetail() {
        createList("Marché", 0)
        val drive = createList("Drive", 1)
        // Opens the detail of aliment 1 and waits until its presenter has the aliment before
        // pressing the button.
        val detail = Robolectric.buildActivity(AlimentDetailActivity::class.java,
            Intent(Reinbow.app(), AlimentDetailActivity::class.java).putExtra("key_aliment_id", 1)).setup().get()
        waitUntil { detail.presenter.alimentResponse != null }
        detail.findViewById<View>(R.id.addToShoppingListButton).performClick()
        // The button starts ShoppingListActivity for a result; its intent is reused twice below.
        val request = shadowOf(detail).nextStartedActivityForResult

        // nothing checked: the screen closes without a list
        val cancelled = Robolectric.buildActivity(ShoppingListActivity::class.java, request.intent).setup().get()
        cancelled.lists(2).requireView().findViewById<View>(R.id.btnValider).performClick()
        // Validating with no list checked gives RESULT_CANCELED and closes the screen.
        assertEquals(Activity.RESULT_CANCELED to true, shadowOf(cancelled).resultCode to cancelled.isFinishing)

        val activity = Robolectric.buildActivity(ShoppingListActivity::class.java, request.intent).setup().get()
        val fragment = activity.lists(2)
        // In choose mode the create button is not shown.
        assertEquals(false, fragment.requireView().findViewById<View>(R.id.fabListCreate).isShown)
        // Checks row 1, Drive, and validating returns RESULT_OK with Drive's id under KEY_LIST_ID;
        // -1 would mean no id was sent.
        fragment.requireView().findViewById<RecyclerView>(R.id.rvShoppingListItems).row(1).findViewById<CheckBox>(R.id.cbClassic).performClick()
        idle()
        fragment.requireView().findViewById<View>(R.id.btnValider).performClick()
        assertEquals(Activity.RESULT_OK to drive.id, shadowOf(activity).resultCode to shadowOf(activity).resultIntent.getLongExtra(AlimentListOfListFragment.KEY_LIST_ID, -1))

        // Hands the result back to the detail screen, whose confirmation dialog adds the aliment,
        // named Pomme on the server, to Drive.
        shadowOf(detail).receiveResult(request.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { serverItems(drive).map { it.name } == listOf("Pomme") }
    }
}
