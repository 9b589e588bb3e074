/*
 * Presenter that sends a new shopping list through AddShoppingListToApi and, on success, hands the
 * emitted list to the attached view.
 */
package fr.quatano.reinbow.ui.aliment.presenter

import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.usecase.AddShoppingListToApi
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListAddPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListAddView

/**
 * The view is passed to the superclass with !!, so constructing with null throws immediately.
 */
class AlimentListOfListAddPresenterImpl(var view: AlimentListOfListAddView?) : AlimentListOfListAddPresenter(view!!) {

    override fun start() {

    }

    override fun detachView() {
        // Stops before nulling the view.
        this.stop()
        this.view = null
    }

    override fun saveShoppingList(shoppingList: ShoppingList) {
        AddShoppingListToApi(shoppingList)
                .execute().subscribe({ addedShoppingList ->
                    run {
                        // Runs only on success and receives the value emitted by execute(), not
                        // the argument.
                        view!!.onListAddedSucceed(addedShoppingList)
                    }
                }, {})

    }
}
