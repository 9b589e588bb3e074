/*
 * Shows the items of one shopping list in two drag-reorderable RecyclerViews, one for unchecked
 * and one for checked items, and lets the user edit, tick, delete and reorder them. The list
 * arrives through the fragment arguments set by newInstance, and its id drives the presenter and
 * the initial item load. Each adapter's callback sends single-item changes straight to the
 * presenter, and a tick moves the item from one adapter to the other. Reordering is only saved
 * when the register menu entry is pressed. Any change sets isEditedItems, which later decides
 * whether the target fragment is told RESULT_OK.
 */
package fr.quatano.reinbow.ui.aliment.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.ui.aliment.adapter.ShoppingListItemsAdapter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListEditItemsPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListEditItemsView
import fr.quatano.reinbow.ui.aliment.presenter.AlimentListOfListEditItemsPresenterImpl
import kotlinx.android.synthetic.main.fragment_list_of_lists_items_edit_aliments.view.*

class AlimentListOfListEditItemsFragment : BaseFragment<AlimentListOfListEditItemsPresenter>(),
    AlimentListOfListEditItemsView {

    // Needs selectedShoppingList to be filled from the arguments first; otherwise the !! throws.
    override fun initPresenter() =
        AlimentListOfListEditItemsPresenterImpl(selectedShoppingList?.id!!, this)

    private lateinit var shoppingListUnCheckedItemsAdapter: ShoppingListItemsAdapter
    private lateinit var shoppingListCheckedItemsAdapter: ShoppingListItemsAdapter
    private var selectedShoppingList: ShoppingList? = null
    private val uncheckedItemsDragMgr = RecyclerViewDragDropManager()
    // Set by any update, delete or non-empty reorder save. closeWithIntent reads it to decide
    // whether to report a result.
    var isEditedItems = false
    // Set only by the unchecked adapter's drag callback. At register time it decides whether that
    // whole list gets new positions and is resent.
    var isUnCheckedListDragged = false
    var isCheckedListDragged = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the fragment was not built through newInstance, because arguments would then
        // be null.
        selectedShoppingList =
            arguments!!.getParcelable(AlimentListOfListEditItemsFragment.KEY_SELECTED_LIST_OF_LIST)
        setHasOptionsMenu(true)
        return inflater.inflate(
            R.layout.fragment_list_of_lists_items_edit_aliments,
            container, false
        )
    }

    override fun initUi() {
        initToolBar(
            this, requireView().toolbar,
            true, selectedShoppingList!!.name
        )
        initRecyclerView()
    }

    private fun initRecyclerView() {
        /*******************unchecked List************************/
        uncheckedItemsDragMgr.apply {
            // A drag starts only after a long press, not as soon as the finger moves.
            setInitiateOnMove(false)
            setInitiateOnLongPress(true)
        }
        // Unchecking or ticking moves an item between the two adapters. The adapter that fires the
        // callback fixes the direction, so isChecked is not read here.
        shoppingListUnCheckedItemsAdapter = ShoppingListItemsAdapter(this.activity as Activity, 4,
            object : ShoppingListItemsAdapter.IShoppingListItemCallBack {
                override fun onListItemUpdated(shoppingListItem: ShoppingListItem) {
                    callUpdateItemApi(shoppingListItem)
                }

                override fun onListItemCheckedChanged(
                    isChecked: Boolean, position: Int,
                    shoppingListItem: ShoppingListItem
                ) {
                    // The item is removed by its position in this adapter, then appended to the
                    // other adapter, then saved on its own.
                    shoppingListUnCheckedItemsAdapter.removeItem(position)
                    shoppingListCheckedItemsAdapter.insertItem(shoppingListItem)
                    callUpdateItemApi(shoppingListItem)
                }

                override fun onListItemDeleted(shoppingListItem: ShoppingListItem) {
                    presenter!!.deleteShoppingListItem(shoppingListItem)
                    isEditedItems = true
                }

                override fun onListItemDragged() {
                    isUnCheckedListDragged = true
                }

                override fun onListMovedOrDeleted(
                    shoppingListItems: MutableList<ShoppingListItem>,
                    isCallingAfterDeleteItem: Boolean
                ) {
                    // Passes this adapter's current list to the presenter, flagged by whether it
                    // follows a delete.
                    presenter!!.addListToUpdateOnItemCheckedOrUnChecked(
                        selectedShoppingList?.id!!, shoppingListItems, isCallingAfterDeleteItem
                    )
                }
            })

        requireView().rvShoppingListUnCheckedItems.apply {
            isNestedScrollingEnabled = false
        }
        requireView().rvShoppingListUnCheckedItems.layoutManager =
            LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
        // The drag-drop wrapper tracks items by their ids while they move, so the inner adapter
        // must report stable ids.
        shoppingListUnCheckedItemsAdapter.setHasStableIds(true)
        requireView().rvShoppingListUnCheckedItems.adapter =
            uncheckedItemsDragMgr.createWrappedAdapter(shoppingListUnCheckedItemsAdapter)
        uncheckedItemsDragMgr.attachRecyclerView(requireView().rvShoppingListUnCheckedItems)

        /*********************checkedList*************************/
        checkedItemsDragMgr.apply {
            setInitiateOnMove(false)
            setInitiateOnLongPress(true)
        }
        shoppingListCheckedItemsAdapter = ShoppingListItemsAdapter(this.activity as Activity,
            4,
            object : ShoppingListItemsAdapter.IShoppingListItemCallBack {
                override fun onListItemDragged() {
                    isCheckedListDragged = true
                }

                override fun onListItemUpdated(shoppingListItem: ShoppingListItem) {
                    callUpdateItemApi(shoppingListItem)
                }

                override fun onListItemCheckedChanged(
                    isChecked: Boolean,
                    position: Int, shoppingListItem: ShoppingListItem
                ) {
                    shoppingListCheckedItemsAdapter.removeItem(position)
                    shoppingListUnCheckedItemsAdapter.insertItem(shoppingListItem)
                    callUpdateItemApi(shoppingListItem)
                }

                override fun onListItemDeleted(shoppingListItem: ShoppingListItem) {
                    presenter!!.deleteShoppingListItem(shoppingListItem)
                    isEditedItems = true
                }

                override fun onListMovedOrDeleted(
                    shoppingListItems: MutableList<ShoppingListItem>,
                    isCallingAfterDeleteItem: Boolean
                ) {
                    presenter!!.addListToUpdateOnItemCheckedOrUnChecked(
                        selectedShoppingList?.id!!, shoppingListItems, isCallingAfterDeleteItem
                    )
                }
            })

        requireView().rvShoppingListCheckedItems.apply {
            isNestedScrollingEnabled = false
        }
        requireView().rvShoppingListCheckedItems.layoutManager =
            LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
        shoppingListCheckedItemsAdapter.setHasStableIds(true)
        requireView().rvShoppingListCheckedItems.adapter =
            checkedItemsDragMgr.createWrappedAdapter(shoppingListCheckedItemsAdapter)
        checkedItemsDragMgr.attachRecyclerView(requireView().rvShoppingListCheckedItems)

        // Runs only after both lateinit adapters are assigned, because showCheckedList and
        // showUnCheckedList write straight into them.
        presenter!!.getShoppingListItemsList(selectedShoppingList!!.id)
    }

    // Shared by both adapters. It saves one item immediately and marks the screen as edited.
    fun callUpdateItemApi(shoppingListItem: ShoppingListItem) {
        presenter!!.updateShoppingListItem(shoppingListItem)
        isEditedItems = true
    }

    // Once the presenter reports that item updates succeeded, the target fragment may be notified.
    override fun onListItemsUpdatedSucced() {
        closeWithIntent()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items already in the menu before inflating, so entries are not doubled. Edit is
        // hidden and register is shown on this screen.
        menu.clear()
        inflater.inflate(R.menu.menu_shopping_list_of_items, menu)
        val editItem = menu.findItem(R.id.menu_edit)
        val registerItem = menu.findItem(R.id.menu_register)
        editItem.isVisible = false
        registerItem.isVisible = true
    }

    override fun showCheckedList(shoppingListItemsList: MutableList<ShoppingListItem>) {
        shoppingListCheckedItemsAdapter.itemList = shoppingListItemsList
    }

    override fun showUnCheckedList(shoppingListItemsList: MutableList<ShoppingListItem>) {
        shoppingListUnCheckedItemsAdapter.itemList = shoppingListItemsList
    }

    // Returns false for every item, so the event is never reported as consumed here.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_register) {
            val itemsToupdateList = arrayListOf<ShoppingListItem>()
            // Each dragged list is renumbered from its current order. For example, checked items
            // [c, a, b] after a drag get positions c=0, a=1, b=2. The checked list is added to the
            // batch before the unchecked one.
            if (isCheckedListDragged) {
                shoppingListCheckedItemsAdapter.itemList.forEachIndexed { index, element ->
                    element.position = index
                }
                itemsToupdateList.addAll(shoppingListCheckedItemsAdapter.itemList)
            }
            if (isUnCheckedListDragged) {
                shoppingListUnCheckedItemsAdapter.itemList.forEachIndexed { index, element ->
                    element.position = index
                }
                itemsToupdateList.addAll(shoppingListUnCheckedItemsAdapter.itemList)
            }
            // Loading is shown and the batch is sent even when neither list was dragged and the
            // batch is empty.
            showLoading(true)
            presenter?.updateShoppingListItems(itemsToupdateList)

            // Only a non-empty batch counts as an edit.
            if (itemsToupdateList.isNotEmpty()) {
                isEditedItems = true
            }
        }
        return false
    }

    override fun onUpdatingDraggedPositionsSucceed() {
        // The response can arrive after the fragment has been detached. In that case requireView
        // would throw, so nothing is done.
        if (isAdded) {
            showLoading(false)
            this.activity?.onBackPressed()
            this.activity?.onRetainCustomNonConfigurationInstance()
        }
    }

    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            requireView().pbEditShoppingList.isVisible = true
        } else {
            requireView().pbEditShoppingList.isVisible = false
        }
    }

    // Declared below its use, but it is still created at construction time, before initUi calls
    // initRecyclerView.
    private val checkedItemsDragMgr = RecyclerViewDragDropManager()
    fun closeWithIntent() {
        // Only reports RESULT_OK, with no data intent, when something was changed. Otherwise the
        // target fragment is not called at all.
        if (isEditedItems) {
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        }
    }


    companion object {
        private const val KEY_SELECTED_LIST_OF_LIST = "key_selected_shopping_list"

        /**
         * The list is stored as a Parcelable in the arguments, so the fragment can read it back in
         * onCreateView, including after the framework recreates it.
         */
        fun newInstance(shoppingList: ShoppingList): AlimentListOfListEditItemsFragment {
            val alimentListOfListEditItemsFragment = AlimentListOfListEditItemsFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                KEY_SELECTED_LIST_OF_LIST, shoppingList
            )
            alimentListOfListEditItemsFragment.arguments = bundle
            return alimentListOfListEditItemsFragment
        }
    }

}
