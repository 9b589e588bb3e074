/*
 * A RecyclerView adapter for shopping list items, whose row layout is fixed for the whole adapter
 * by ITEM_TYPE. Type 3 shows a checkbox row where checking removes the item. Any other value shows
 * an editable row with a done box, a delete button and a name field, and only type 4 allows
 * dragging. Edits, checks, deletes and moves change itemList in place and are reported through
 * IShoppingListItemCallBack. Each bind writes the row index into the item's position field, and
 * structural changes also post a full refresh 200 ms later.
 */
package fr.quatano.reinbow.ui.aliment.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.base.ui.activity.getMuliRegular
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.util.removeEditTextFocus

import kotlinx.android.synthetic.main.row_shopping_list_of_list_items_classic_type.view.*
import kotlinx.android.synthetic.main.row_shopping_list_of_list_items_edit_type.view.*

class ShoppingListItemsAdapter(
    val activity: Activity,
    val ITEM_TYPE: Int,
    val iShoppingListCallBack: IShoppingListItemCallBack,

    ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), DraggableItemAdapter<RecyclerView.ViewHolder> {

    // The setter copies the given items into the existing backing list and then redraws every row.
    var itemList: MutableList<ShoppingListItem> = mutableListOf()
        set(value) {
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return itemList.size
    }

    // The classic holder is handed the item, while the edit holder reads itemList itself through
    // its position.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ListItemsClassicTypeViewHolder) {
            holder.onBind(activity, position, itemList[position], iShoppingListCallBack)
        } else if (holder is ListItemsEditTypeViewHolder) {
            holder.onBind(activity, position, iShoppingListCallBack)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType except 3 gets the edit layout; getItemViewType returns ITEM_TYPE for every
        // position, so all rows share one layout.
        return if (viewType != 3) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_shopping_list_of_list_items_edit_type, parent, false)
            ListItemsEditTypeViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_shopping_list_of_list_items_classic_type, parent, false)
            ListItemsClassicTypeViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return ITEM_TYPE
    }

    override fun getItemId(position: Int): Long {
        return itemList[position].id
    }

    fun insertItem(itemToInsert: ShoppingListItem, isAddingManually: Boolean = false) {
        // A manual insert uses the item's own position, or 0 if it is null; other inserts go at
        // the top. For example, position 2 in a list of 5 goes to index 2, and an index past the
        // list size throws.
        val position = if (isAddingManually) (itemToInsert.position ?: 0) else 0
        itemList.add(position, itemToInsert)
        notifyItemInserted(position)
        callNotifyDataSetChanged()
        // For types other than 3, every insert renumbers all items and reports the whole list. For
        // type 3, manual inserts skip both steps, so stored positions are kept as they are.
        if (ITEM_TYPE != 3) {
            updateListPosition()
            iShoppingListCallBack.onListMovedOrDeleted(itemList)
        } else if (!isAddingManually) {
            updateListPosition()
            iShoppingListCallBack.onListMovedOrDeleted(itemList)
        }
    }

    private fun updateListPosition() {
        itemList.forEachIndexed { index, item ->
            item.position = index
        }
    }

    // Removing index 1 of 4 reports the items at indexes 2 and 3 before the removal. Removing the
    // last row reports an empty list.
    fun removeItem(position: Int, isDeletingItem: Boolean = false) {
        var listMoved = ArrayList<ShoppingListItem>()
        if ((position + 1) < itemCount) {
            listMoved.addAll(itemList.subList(position + 1, itemList.size))
        }
        listMoved.forEach {
            // Null positions become 0 and others are left alone, so the reported items carry their
            // positions from before the removal.
            it.position = it.position ?: 0
        }
        iShoppingListCallBack.onListMovedOrDeleted(listMoved, isCallingAfterDeleteItem = isDeletingItem)
        itemList.removeAt(position)
        notifyItemRemoved(position)
        callNotifyDataSetChanged()
    }

    // Handler() binds to the calling thread's looper. The delayed full rebind refreshes the
    // positions that edit rows captured in their tags and listeners after the insert or remove
    // animation.
    private fun callNotifyDataSetChanged() {
        Handler().postDelayed(Runnable {
            notifyDataSetChanged()
        }, 200)
    }

    // Every row, from 0 to the last, is inside the draggable range.
    override fun onGetItemDraggableRange(holder: RecyclerView.ViewHolder, position: Int): ItemDraggableRange {
        return ItemDraggableRange(0, itemCount - 1)
    }

    // Dragging starts only for type 4, whatever the touch point.
    override fun onCheckCanStartDrag(holder: RecyclerView.ViewHolder, position: Int, x: Int, y: Int): Boolean {
        return ITEM_TYPE == 4
    }

    // Only the moved item's position field is set here. For example, moving 0 to 2 in [A,B,C]
    // gives [B,C,A] with A.position = 2, and the other items get their new indexes when
    // notifyDataSetChanged rebinds them.
    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        itemList.removeAt(fromPosition).also {
            it.position = toPosition
            itemList.add(toPosition, it)
        }
        notifyDataSetChanged()
        iShoppingListCallBack.onListItemDragged()
    }

    // The watcher finds its item through the index stored in the EditText tag during onBind.
    private fun addTextWatcher(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The watcher is detached while the text is rewritten, so setText does not call
                // onTextChanged again without end.
                editText.removeTextChangedListener(this)
                // The tag stays null until the first bind, so typing before that changes nothing.
                if (editText.tag != null) {
                    val position = editText.tag as Int
                    var ss = SpannableString(editText.text)
                    if (itemList[position].done) {
                        ss.setSpan(StrikethroughSpan(), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    // The name is saved on every keystroke, before the text is replaced with the
                    // struck-through copy when the item is done.
                    itemList[position].name = editText.text.toString()
                    editText.setText(ss)
                    // The caret is put at the end after setText, even if the user was typing in
                    // the middle.
                    editText.setSelection(ss.length)
                }
                editText.addTextChangedListener(this)
            }

        })
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        return true
    }

    override fun onItemDragStarted(position: Int) {
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
    }

    // Implemented by the owner of the adapter. onListMovedOrDeleted receives either the full list
    // or the tail that follows a removed row.
    interface IShoppingListItemCallBack {
        fun onListItemUpdated(shoppingListItem: ShoppingListItem)
        fun onListItemCheckedChanged(isChecked: Boolean, position: Int, shoppingListItem: ShoppingListItem)
        fun onListItemDeleted(shoppingListItem: ShoppingListItem)
        fun onListItemDragged()
        fun onListMovedOrDeleted(shoppingListItems: MutableList<ShoppingListItem>, isCallingAfterDeleteItem: Boolean = false)
    }

    inner class ListItemsClassicTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun onBind(
            activity: Activity,
            position: Int,
            item: ShoppingListItem,
            iShoppingListCallBack: IShoppingListItemCallBack
        ) {
            itemList[position].position = position
            itemView.cbClassic.typeface = (activity as BaseActivity<*>).getMuliRegular()
            itemView.cbClassic.text = item.name
            // The old listener is cleared before isChecked is set, so a recycled view does not
            // report the previous row's change.
            itemView.cbClassic.setOnCheckedChangeListener(null)
            itemView.cbClassic.isChecked = itemList[position].done

            itemView.cbClassic.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // The index is read when the click happens, not when the row was bound,
                    // because earlier removals may have shifted rows. During a removal animation
                    // it is NO_POSITION.
                    val currentPosition = this@ListItemsClassicTypeViewHolder.adapterPosition
                    if (currentPosition == RecyclerView.NO_POSITION) return
                    itemList[currentPosition].done = isChecked
                    iShoppingListCallBack.onListItemCheckedChanged(itemView.cbClassic.isChecked, currentPosition, itemList[currentPosition])
                    // Checking a box removes the row from this adapter, while unchecking only
                    // reports the change.
                    if (isChecked) {
                        removeItem(currentPosition)
                    }
                }
            })
        }
    }

    inner class ListItemsEditTypeViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {

        init {
            // The watcher is added once per holder rather than on each bind, so listeners do not
            // pile up on recycled views.
            addTextWatcher(itemView.edItemName)
        }

        fun onBind(activity: Activity, position: Int, iShoppingListCallBack: IShoppingListItemCallBack) {
            itemList[position].position = position
            itemView.edItemName.tag = position
            var ss = SpannableString(itemList[position].name)
            if (itemList[position].done) {
                ss.setSpan(StrikethroughSpan(), 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // This setText also runs the watcher, which stores the same name back.
            itemView.edItemName.setText(ss)
            itemView.cbDone.setOnCheckedChangeListener(null)
            itemView.cbDone.isChecked = itemList[position].done
            itemView.cbDone.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // This uses the index captured at bind time, which only changes after a rebind
                    // such as the delayed refresh.
                    itemList[position].done = isChecked
                    iShoppingListCallBack.onListItemCheckedChanged(isChecked, position, itemList[position])
                }
            })
            itemView.ivDelete.setOnClickListener {
                iShoppingListCallBack.onListItemDeleted(itemList[position])
                // The deletion is reported first, then removeItem reports the following items with
                // isCallingAfterDeleteItem set to true.
                removeItem(position, isDeletingItem = true)
            }
            itemView.edItemName.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // A non-empty name is saved and the row redrawn. An empty one only shows an
                    // error toast.
                    if (itemView.edItemName.text.toString().length > 0) {
                        itemList[position].name = itemView.edItemName.text.toString()
                        notifyItemChanged(position)
                        iShoppingListCallBack.onListItemUpdated(itemList[position])
                    } else {
                        Toasty.error(activity, "Name should not be empty").show()
                    }
                    // The keyboard is hidden from whichever view has focus, if any.
                    activity.currentFocus?.let {
                        val inputmanager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputmanager.hideSoftInputFromWindow(it.windowToken, 0)
                    }
                    itemView.edItemName.removeEditTextFocus()
                    // Only the DONE action is consumed; any other action returns false so the
                    // default handling runs.
                    return@setOnEditorActionListener true
                }
                false
            }
        }

    }
}
