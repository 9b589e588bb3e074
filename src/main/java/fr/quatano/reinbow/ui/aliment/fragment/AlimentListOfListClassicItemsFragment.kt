/*
 * Shows the items of one shopping list, passed in through newInstance, and lets the user add,
 * check, reorder and delete them. Items come from the presenter through showData, and new items
 * typed into the add field come back through onListItemAddedSucceed. The adapter callbacks write
 * reorders and check changes back through the presenter. The edit menu opens
 * AlimentListOfListEditItemsFragment with this fragment as its target, and a RESULT_OK reply under
 * REQUEST_CODE_LIST_ITEMS_EDIT reloads the list from the presenter.
 */
package fr.quatano.reinbow.ui.aliment.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.aliment.adapter.ShoppingListItemsAdapter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListClassicItemsPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListClassicItemsView
import fr.quatano.reinbow.ui.aliment.presenter.AlimentListOfListClassicItemsPresenterImpl

class AlimentListOfListClassicItemsFragment : BaseFragment<AlimentListOfListClassicItemsPresenter>(),
                                              AlimentListOfListClassicItemsView {

    companion object {

        const val KEY_SELECTED_SHOPPING_LIST = "key_selected_shopping_list"
        /**
         * This request code is set on the edit fragment in onOptionsItemSelected and checked in
         * onActivityResult, so both sides must use this constant.
         */
        const val REQUEST_CODE_LIST_ITEMS_EDIT = 1000

        fun newInstance(shoppingList: ShoppingList): AlimentListOfListClassicItemsFragment {
            return AlimentListOfListClassicItemsFragment().apply {
                val args = Bundle()
                args.putParcelable(KEY_SELECTED_SHOPPING_LIST, shoppingList)
                arguments = args
            }
        }
    }

    /**
     * Read from the arguments in onCreateView. Later code dereferences it and its id with !!, so
     * the fragment must be built through newInstance with a list that already has an id.
     */
    var selectedShoppingList: ShoppingList? = null
    lateinit var shoppingListAdapter: ShoppingListItemsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        selectedShoppingList = arguments!!.getParcelable(KEY_SELECTED_SHOPPING_LIST)
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_list_of_lists_items_aliments, container, false)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsForScreenTracking(requireActivity(), "Détails liste de courses")
    }

    override fun initPresenter(): AlimentListOfListClassicItemsPresenter {
        return AlimentListOfListClassicItemsPresenterImpl(this)
    }

    override fun initUi() {
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        initToolBar(toolbar, true, selectedShoppingList!!.name)

        //Recycler View init
        shoppingListAdapter = ShoppingListItemsAdapter(
            activity = activity!!,
            ITEM_TYPE = 3,
            iShoppingListCallBack = object: ShoppingListItemsAdapter.IShoppingListItemCallBack {
                override fun onListItemUpdated(shoppingListItem: ShoppingListItem) {
                }
                override fun onListItemDeleted(shoppingListItem: ShoppingListItem) {
                }
                override fun onListMovedOrDeleted(shoppingListItems: MutableList<ShoppingListItem>, isCallingAfterDeleteItem: Boolean) {
                    // The whole reordered or shrunk list is sent so that the stored item positions
                    // match the adapter order.
                    presenter.updateShoppingListItems(selectedShoppingList!!.id!!, shoppingListItems)
                }
                override fun onListItemDragged() {
                }
                // A check toggle saves only the single item that changed.
                override fun onListItemCheckedChanged(isChecked: Boolean, position: Int, shoppingListItem: ShoppingListItem) {
                    presenter.updateShoppingListItem(shoppingListItem = shoppingListItem)
                }
            })

        requireView().findViewById<RecyclerView>(R.id.rvShoppingListItems).adapter = shoppingListAdapter
        // With nested scrolling disabled, the RecyclerView does not scroll on its own inside its
        // parent.
        requireView().findViewById<RecyclerView>(R.id.rvShoppingListItems).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvShoppingListItems).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // The initial load. Its result arrives through showData, which fills the adapter.
        presenter.getShoppingListItemsList(selectedShoppingList!!.id!!)


        //Custom keyboard interaction
        requireView().findViewById<EditText>(R.id.etAddAliment).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                // The item's position equals the current item count, so it goes to the end. For
                // example, with 3 items shown the new item gets position 3.
                if(requireView().findViewById<EditText>(R.id.etAddAliment).text.isNotEmpty()) {
                    presenter.saveShoppingListItem(
                        shoppingListItem = ShoppingListItem(
                            name = requireView().findViewById<EditText>(R.id.etAddAliment).text.toString(),
                            listId = selectedShoppingList!!.id!!,
                            done = false,
                            position = shoppingListAdapter.itemCount
                        )
                    )
                }
                // The field is cleared on every done action, whether or not an item was saved.
                requireView().findViewById<EditText>(R.id.etAddAliment).text.clear()
                // Returning true consumes the done action, so the keyboard's default handling does
                // not run. Any other action returns false and is handled normally.
                return@OnEditorActionListener true
            }
            false
        })
    }

    override fun onListItemAddedSucceed(shoppingListItem: ShoppingListItem) {
        // The adapter is updated only after the presenter reports the save succeeded, so a failed
        // save leaves the list unchanged.
        shoppingListAdapter.insertItem(shoppingListItem, isAddingManually = true)
    }

    override fun showData(shoppingListItemsList: MutableList<ShoppingListItem>) {
        //Data Injection to feed recycler view
        if(isAdded) {
            shoppingListAdapter.itemList = shoppingListItemsList
            // The add-item row is revealed only once data has loaded, so items cannot be added
            // before the list is shown.
            requireView().findViewById<LinearLayout>(R.id.llAddAliment).visibility = View.VISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.menu_aliment_detail, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_edit -> {
                val fragment = AlimentListOfListEditItemsFragment.newInstance(shoppingList = selectedShoppingList!!)
                fragment.setTargetFragment(this, REQUEST_CODE_LIST_ITEMS_EDIT)
                // The edit fragment is added on top of this one instead of replacing it, so this
                // fragment keeps its view. The back-stack entry lets Back return here.
                requireActivity().supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(
                        R.id.flCourses,
                        fragment,
                        AlimentListOfListEditItemsFragment::class.simpleName
                    )
                    .addToBackStack(AlimentListOfListEditItemsFragment::class.simpleName)
                    .commit()

            }
        }
        return false
    }

    /**
     * Reloads from the presenter instead of patching the adapter, so edits made in the edit
     * fragment show up through showData.
     */
    private fun showUpdatedItemList(){
        presenter.getShoppingListItemsList(selectedShoppingList!!.id!!)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the result code and the request code must match. Any other result leaves the
        // displayed list as it is.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LIST_ITEMS_EDIT){ showUpdatedItemList() }
    }
}
