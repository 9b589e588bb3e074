/*
 * Shows the user's shopping lists in a RecyclerView whose rows can be reordered by long-press
 * drag, in one of two modes read from the host activity's intent. In edit mode a button opens an
 * add-list fragment. In choose mode a validate button finishes the activity with the selected
 * list's id. The presenter from initPresenter loads the lists and hands them back through
 * showShoppingLists. Adapter callbacks send row clicks to the host activity and send deletions and
 * moves to the presenter. Each change ends in updateUI, which switches between the empty
 * placeholder and the list.
 */
package fr.quatano.reinbow.ui.aliment.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.aliment.adapter.ShoppingListAdapter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListView
import fr.quatano.reinbow.ui.aliment.presenter.AlimentListOfListPresenterImpl

import kotlinx.android.synthetic.main.fragment_list_of_lists_aliments.*

class AlimentListOfListFragment : BaseFragment<AlimentListOfListPresenter>(), AlimentListOfListView {

    // Created in initRecyclerView and released and nulled in onDestroyView, so it is non-null only
    // while the view exists.
    var dragMgr: RecyclerViewDragDropManager? = null
    // Set from the host activity in onAttach and cleared in onDetach, so it is valid only while
    // the fragment is attached.
    private var shoppingListListener: IShoppingListCallBack? = null
    // updateUI reads its itemCount, so initRecyclerView must run before any call to updateUI.
    lateinit var shoppingListAdapter: ShoppingListAdapter
    // True means edit mode: adapter view type 1, create button shown, validate button hidden.
    // False means choose mode: view type 2, validate button shown when lists exist. It must be
    // read before initUi runs.
    private var isShoppingListEditType = false

    companion object {
        /**
         * Extra key for the chosen list's id in the result intent that the validate button sets.
         */
        const val KEY_LIST_ID = "key_list_id"

        fun newInstance() = AlimentListOfListFragment().apply {
            arguments = Bundle()
        }
    }

    // The host activity must implement this, because onAttach casts the activity to it.
    interface IShoppingListCallBack {
        fun openShoppingListItemsFragment(selectedShoppingList: ShoppingList)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host activity does not implement IShoppingListCallBack.
        shoppingListListener = activity as IShoppingListCallBack
    }

    override fun onDetach() {
        super.onDetach()
        shoppingListListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        // A missing extra or missing intent leaves the fragment in choose mode.
        isShoppingListEditType = activity?.intent?.extras?.getBoolean("key_shopping_list_edit_type") ?: false
        return inflater.inflate(R.layout.fragment_list_of_lists_aliments, container, false)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsForScreenTracking(requireActivity(), "Liste de course")
    }

    override fun initPresenter(): AlimentListOfListPresenter {
        return AlimentListOfListPresenterImpl(this)
    }

    override fun initUi() {

        // When opened from the aliment tab, the placeholder is plain text. Otherwise the
        // placeholder gets an inline icon.
        if (activity?.intent?.extras?.getBoolean("KEY_IS_FROM_ALIMENT_TAB") == true) {
            tvPlaceHolderShoppingList.text = getString(R.string.shopping_list_empty_placeholder_text_for_same_view)
        } else {

            tvPlaceHolderShoppingList.compoundDrawablePadding = 12
            val imgText = getString(R.string.shopping_list_empty_placeholder_icon_text1)
            val shoppingListIcon: Drawable = ContextCompat.getDrawable(requireContext(), R.drawable.liste_de_course)!!
            // Sizes the icon to one text line's height, so it sits in the line like a character.
            shoppingListIcon.setBounds(0, 0, tvPlaceHolderShoppingList.lineHeight, tvPlaceHolderShoppingList.lineHeight)
            // mutate() gives this drawable its own state, so the gray filter does not tint other
            // uses of the same resource.
            shoppingListIcon.mutate().setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_dark), PorterDuff.Mode.SRC_ATOP)
            // If text1 is 10 characters long, the result has a space at index 10 and another at
            // index 11, then text2. The span below covers only 10..11.
            val placeholderText = getString(R.string.shopping_list_empty_placeholder_icon_text1) + "  " + getString(R.string.shopping_list_empty_placeholder_icon_text2)

            val sb = SpannableStringBuilder(placeholderText)

            // The icon replaces the first of the two spaces after the leading text
            sb.setSpan(ImageSpan(shoppingListIcon, ImageSpan.ALIGN_BOTTOM), imgText.length, imgText.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tvPlaceHolderShoppingList.setText(sb, TextView.BufferType.SPANNABLE)
        }

        initRecyclerView()

        // Shows the state for whatever the adapter holds now. showShoppingLists calls it again
        // when the presenter delivers lists.
        updateUI()
        if (isShoppingListEditType) {
            initToolBar(this, toolbar, true, getString(R.string.toolbar_title_list_de_courses))
            fabListCreate.show()
        } else {
            initToolBar(this, toolbar, true, getString(R.string.toolbar_title_choose_list_de_course))

            fabListCreate.hide()
        }



        btnValider.setOnClickListener {
            // A selectedPos of -1 means no row is selected, so the activity finishes without
            // setting a result and keeps the default cancelled result.
            if (shoppingListAdapter.selectedPos != -1) {
                activity!!.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_LIST_ID, shoppingListAdapter.data[shoppingListAdapter.selectedPos].id))
                activity!!.finish()
            } else {
                activity!!.finish()
            }
        }
        fabListCreate.setOnClickListener {
            // Passes the current list count to the add fragment. The fragment is added over
            // flCourses and put on the back stack, so Back removes it.
            val addFragment = AlimentListOfListAddFragment.newInstance(shoppingListAdapter.itemCount)
            activity!!.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(R.id.flCourses, addFragment, addFragment::class.simpleName)
                    .addToBackStack(addFragment::class.simpleName)
                    .commit()
        }

    }

    private fun initRecyclerView() {
        val viewType = if (isShoppingListEditType) 1 else 2
        dragMgr = RecyclerViewDragDropManager()
        // Dragging starts only after a long press, not on a plain touch-move.
        dragMgr!!.setInitiateOnMove(false)
        dragMgr!!.setInitiateOnLongPress(true)

        shoppingListAdapter = ShoppingListAdapter(activity!!, viewType, object : ShoppingListAdapter.IShoppingListCallBack {
            override fun onListCheckedChanged(isChecked: Boolean, position: Int, item: Any) {
            }

            override fun onListClicked(shoppingList: ShoppingList) {
                shoppingListListener!!.openShoppingListItemsFragment(shoppingList)
            }

            override fun onListDeleted(shoppingList: ShoppingList) {

                // The view is refreshed right away and does not wait for a presenter reply.
                presenter.deleteShoppingList(shoppingList)
                updateUI()
            }

            override fun onListMovedOrDeleted(shoppingLists: ArrayMap<Int, Int>) {
                presenter.updateShoppingListsPosition(shoppingLists)
                updateUI()
            }
        })
        rvShoppingListItems.isNestedScrollingEnabled = false
        rvShoppingListItems.layoutManager = LinearLayoutManager(activity)
        // The drag-and-drop wrapper relies on stable item ids to track rows while they move.
        shoppingListAdapter.setHasStableIds(true)
        // The RecyclerView holds the wrapper, not shoppingListAdapter itself.
        rvShoppingListItems.adapter = dragMgr!!.createWrappedAdapter(shoppingListAdapter)
        dragMgr!!.attachRecyclerView(rvShoppingListItems)
        // The presenter answers through showShoppingLists.
        presenter.getShoppingLists()

    }

    override fun showShoppingLists(shoppingLists: MutableList<ShoppingList>) {
        shoppingListAdapter.data = shoppingLists
        updateUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow acts as Back. The method still returns false.
            android.R.id.home -> activity!!.onBackPressed()
        }
        return false
    }

    // Called from outside with a newly created list. It inserts the list into the adapter and
    // refreshes visibility.
    fun onShoppingListAdded(shoppingList: ShoppingList) {
        shoppingListAdapter.insertShoppingList(shoppingList)
        updateUI()
    }


    override fun updateUI() {
        // Skips the update when the fragment is not added, for example after a late presenter
        // callback.
        if (isAdded) {
            when {
                // With no lists, only the placeholder is visible, and the validate button is
                // hidden in both modes.
                shoppingListAdapter.itemCount == 0 -> {
                    tvPlaceHolderShoppingList.visibility = View.VISIBLE
                    rvShoppingListItems.visibility = View.GONE
                    btnValider.visibility = View.GONE

                }
                else -> {
                    tvPlaceHolderShoppingList.visibility = View.GONE
                    rvShoppingListItems.visibility = View.VISIBLE
                    if (isShoppingListEditType) {
                        btnValider.visibility = View.GONE
                    } else {
                        btnValider.visibility = View.VISIBLE
                    }
                }


            }
        }
    }

    override fun onDestroyView() {
        // Releasing and nulling here lets the next view get a fresh manager from initRecyclerView.
        dragMgr?.release()
        dragMgr = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The presenter stays attached across view recreation and is detached only when the
        // fragment itself is destroyed.
        presenter.detachView()
        super.onDestroy()
    }
}
