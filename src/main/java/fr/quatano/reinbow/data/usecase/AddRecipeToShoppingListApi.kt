/*
 * Sends a recipe's shopping list items, together with the target list id, the recipe id and the
 * people count, to the shopping-list repository's API method. The list of Long values that method
 * emits is delivered on the main thread after subscribing on io.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddRecipeToShoppingListApi(
    val shoppingListItems: List<ShoppingListItem>,
    val shoppingListId: Int,
    val recipeId: Int,
    val nbPeople: Int
) : UseCase<Single<List<Long>>> {

    /**
     * Arguments go in constructor order, and the people count is not checked here, so zero or
     * negative values reach the repository unchanged.
     */
    override fun execute(): Single<List<Long>> {
        return ShoppingListRepositoryImpl.addRecipeToShoppingListApi(
            shoppingListItems,
            shoppingListId,
            recipeId,
            nbPeople
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
