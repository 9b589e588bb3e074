/*
 * Shows shopping lists in a RecyclerView, with one row layout picked once from ITEM_TYPE: 1 gives
 * draggable rows with a name and a delete button, and any other value gives checkbox rows where at
 * most one is checked. Insertions, deletions and finished drags record id-to-position entries in
 * movedData and then call updateListPosition. That method renumbers every item's position field,
 * and 300 ms later refreshes the list, reports movedData through the callback and clears it.
 * Checkbox rows share selectedPos to track the single checked row.
 */
package fr.quatano.reinbow.ui.aliment.adapter

import android.app.Activity
import android.os.Handler
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.base.ui.activity.getMuliRegular
import fr.quatano.reinbow.data.model.entity.ShoppingList

import kotlinx.android.synthetic.main.row_shopping_list_of_list.view.*
import kotlinx.android.synthetic.main.row_shopping_list_of_list_items_classic_type.view.*

class ShoppingListAdapter(
    val activity: Activity,
    private val ITEM_TYPE: Int,
    private val shoppingListCallBack: IShoppingListCallBack
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DraggableItemAdapter<RecyclerView.ViewHolder> {

    // -1 means no checkbox row is selected. Click listeners set it and onBind reads it.
    var selectedPos: Int = -1

    override fun getItemId(position: Int): Long = data[position].id

    // Every row gets the same view type, so the layout depends only on the constructor value.
    override fun getItemViewType(position: Int): Int = ITEM_TYPE

    // Keys are list ids truncated to Int and values are new positions. It is emptied after each
    // delayed report.
    val movedData: ArrayMap<Int, Int> = ArrayMap()
    // The setter keeps the same backing list object and copies the given items into it.
    var data = mutableListOf<ShoppingList>()
        set(value) {
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    interface IShoppingListCallBack {
        fun onListMovedOrDeleted(shoppingLists: ArrayMap<Int, Int>)
        fun onListDeleted(shoppingList: ShoppingList)
        fun onListCheckedChanged(isChecked: Boolean, position: Int, item: Any)
        fun onListClicked(shoppingList: ShoppingList)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_shopping_list_of_list, parent, false)
            ListEditTypeViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_shopping_list_of_list_items_classic_type, parent, false)
            ListNormalTypeViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ListEditTypeViewHolder -> holder.onBind(position, data[position], shoppingListCallBack)
            is ListNormalTypeViewHolder -> holder.onBind(activity, position, data[position], shoppingListCallBack)
        }
    }

    internal fun showDeleteAlert(position: Int) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("")
        builder.setMessage(activity.getString(R.string.alert_delete_shopping_list_message))

        // Add the buttons
        builder.setPositiveButton(activity.getString(R.string.alert_ok)) { dialog, _ ->
            // User clicked Delete
            dialog.dismiss()
            // Removal runs only from the positive button. Cancel just closes the dialog.
            removeShoppingList(position)
        }

        builder.setNegativeButton(activity.getString(R.string.alert_cancel)) { dialog, _ ->
            // User cancelled the Alert
            dialog.dismiss()
        }

        // Create and show the AlertDialog
        val dialog = builder.create()
        dialog.show()
    }

    fun insertShoppingList(itemToInsert: ShoppingList) {
        // The new list is appended, so with 3 lists it lands at index 3 and movedData maps its id
        // to 3.
        var position = data.size
        data.add(position, itemToInsert)
        notifyItemInserted(position)
        movedData[itemToInsert.id.toInt()] = position
        updateListPosition()
    }

    // Lists after the removed one are gathered before removal so each can be recorded one slot
    // earlier. For example, deleting index 1 of 4 records the items at 2 and 3 with position minus
    // 1. This relies on their position fields matching their indices.
    private fun removeShoppingList(position: Int) {
        val shoppingListToUpdate = mutableListOf<ShoppingList>()
        if (position + 1 < itemCount) {
            shoppingListToUpdate.addAll(data.subList(position + 1, data.size))
        }
        // The callback receives the list before it leaves data.
        shoppingListCallBack.onListDeleted(data[position])
        data.remove(data[position])
        notifyItemRemoved(position)
        for (item in shoppingListToUpdate) {
            movedData.put(item.id.toInt(), item.position - 1)
        }
        updateListPosition()
    }

    // Positions are renumbered at once, but the refresh and report wait 300 ms on a Handler bound
    // to the calling thread's looper.
    private fun updateListPosition() {
        for (position: Int in data.indices) {
            data[position].position = position
        }
        Handler().postDelayed({
            notifyDataSetChanged()
            shoppingListCallBack.onListMovedOrDeleted(movedData)
            movedData.clear()
        }, 300)
    }

    // This only reorders data during the drag. Only the dragged item's position field changes
    // here, and the rest are renumbered when the drag finishes.
    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        val draggedItem = data.removeAt(fromPosition)
        draggedItem.position = toPosition
        data.add(toPosition, draggedItem)
    }

    override fun onItemDragStarted(position: Int) {
    }

    // Renumbering runs first, so the inclusive range between both ends holds fresh positions. For
    // example, a move from 1 to 3 records the items now at 1, 2 and 3. These entries are added
    // before the delayed report reads movedData.
    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        updateListPosition()
        val items: MutableList<ShoppingList> = if (fromPosition < toPosition) {
            data.subList(fromPosition, toPosition + 1)
        } else {
            data.subList(toPosition, fromPosition + 1)
        }
        for (item in items) {
            movedData.put(item.id.toInt(), item.position)
        }
    }

    // Only edit-type rows can be dragged.
    override fun onCheckCanStartDrag(holder: RecyclerView.ViewHolder, position: Int, x: Int, y: Int): Boolean =
        ITEM_TYPE == 1


    // Any row may be dragged anywhere from the first to the last index.
    override fun onGetItemDraggableRange(holder: RecyclerView.ViewHolder, position: Int): ItemDraggableRange = ItemDraggableRange(
        0,
        itemCount - 1
    )

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean = true

    inner class ListNormalTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBind(
            activity: Activity,
            position: Int,
            item: ShoppingList,
            iShoppingListCallBack: IShoppingListCallBack
        ) {
            // The cast requires the activity to be a BaseActivity.
            itemView.cbClassic.typeface = getMuliRegular(activity as BaseActivity<*>)
            itemView.cbClassic.text = item.name
            // The listener is cleared before isChecked is set, so the programmatic change does not
            // trigger it.
            itemView.cbClassic.setOnCheckedChangeListener(null)
            itemView.cbClassic.isChecked = selectedPos == position
            // Each bind reports the row's checked state, whether or not the user changed it.
            iShoppingListCallBack.onListCheckedChanged(itemView.cbClassic.isChecked, position, data[position])

            itemView.cbClassic.setOnClickListener {
                // The checkbox has already toggled when this runs. Checking selects this row and
                // unchecking clears the selection, and the full refresh unchecks every other row.
                selectedPos = if (itemView.cbClassic.isChecked) position else -1
                notifyDataSetChanged()
            }
        }
    }

    inner class ListEditTypeViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {


        fun onBind(position: Int, item: ShoppingList, iShoppingListCallBack: IShoppingListCallBack) {
            itemView.tvName.text = item.name
            itemView.tvName.setOnClickListener { iShoppingListCallBack.onListClicked(item) }
            // The position is captured at bind time and later passed to the delete dialog.
            itemView.ivDelete.setOnClickListener { showDeleteAlert(position) }
        }
    }
}
