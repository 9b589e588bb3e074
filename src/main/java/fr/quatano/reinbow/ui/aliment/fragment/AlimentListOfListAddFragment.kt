/*
 * Shows a one-field form for naming a new shopping list. The register menu action builds a
 * ShoppingList from the typed name and the position given to newInstance, then hands it to the
 * presenter. When the presenter reports success, the saved list is forwarded to the host activity,
 * which must implement IShoppingListRegisterCallBack.
 */
package fr.quatano.reinbow.ui.aliment.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListAddPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListAddView
import fr.quatano.reinbow.ui.aliment.presenter.AlimentListOfListAddPresenterImpl

class AlimentListOfListAddFragment : BaseFragment<AlimentListOfListAddPresenter>(),
                                     AlimentListOfListAddView {

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached to its activity.
     */
    private var shoppingListListener: IShoppingListRegisterCallBack? = null
    interface IShoppingListRegisterCallBack {
        fun onShoppingListCreated(shoppingList: ShoppingList)
    }

    companion object {
        /**
         * The position is stored in the arguments so it survives fragment re-creation;
         * onOptionsItemSelected reads it back under the same "position" key.
         */
        fun newInstance(position: Int): AlimentListOfListAddFragment {
            return AlimentListOfListAddFragment().apply {
                val args = Bundle()
                args.putInt("position", position)
                arguments = args
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity does not implement
        // IShoppingListRegisterCallBack, so every activity hosting this fragment has to implement
        // it.
        shoppingListListener = activity as IShoppingListRegisterCallBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_edit_list_aliments, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        shoppingListListener = null
    }

    override fun initPresenter(): AlimentListOfListAddPresenter {
        return AlimentListOfListAddPresenterImpl(this)
    }

    override fun initUi() {
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        val title = getString(R.string.toolbar_title_list_de_courses)
        initToolBar(toolbar, true, title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_register) {
            // A blank name makes the register action do nothing. A missing "position" argument
            // falls back to 0.
            if(requireView().findViewById<TextInputEditText>(R.id.etListName).text.toString().isNotEmpty()) {
                hideKeyboard()
                presenter.saveShoppingList(
                    shoppingList = ShoppingList(
                        name = requireView().findViewById<TextInputEditText>(R.id.etListName).text.toString(),
                        position = arguments?.getInt("position") ?: 0
                    )
                )
            }
        }
        // Returning false lets the activity and other handlers also see every menu item, including
        // register.
        return false
    }

    override fun onListAddedSucceed(shoppingList: ShoppingList) {
        // The !! fails if the presenter reports success after onDetach has cleared the listener.
        shoppingListListener!!.onShoppingListCreated(shoppingList)
    }

    override fun onListAddedFailed() {
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items contributed by the activity or earlier fragments, so only the
        // register action is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_register, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here stops the presenter from calling back into a destroyed view.
        presenter.detachView()
    }
}
