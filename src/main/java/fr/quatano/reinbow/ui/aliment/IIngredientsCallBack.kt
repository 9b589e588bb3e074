/*
 * Callback contract through which ingredient rows report clicks, additions, removals and category
 * taps, each with the Aliment involved.
 */
package fr.quatano.reinbow.ui.aliment

import fr.quatano.reinbow.data.model.entity.Aliment

interface IIngredientsCallBack {
    fun onIngredientClicked(aliment: Aliment)
    fun onIngredientAdded(aliment: Aliment)
    fun onIngredientRemoved(aliment: Aliment)
    fun onCategoryClicked(aliment: Aliment)
}
