/*
 * Contract for the fridge-recipe screen. Implementers supply recipeAdapter and the two visibility
 * setters, and the default onRecipeFromFridgeFetched uses them to switch between the placeholder
 * and the list.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.view.View
import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

interface RecipeFridgeView : BaseView {

    fun onRecipeFromFridgeFetched(recipes: List<RecipeResponse>){
        if(recipes.isEmpty()){
            setPlaceHolderVisibility(View.VISIBLE)
            // INVISIBLE hides the list but keeps its layout space, unlike GONE.
            setListVisibility(View.INVISIBLE)
        }else{
            setPlaceHolderVisibility(View.INVISIBLE)
            setListVisibility(View.VISIBLE)
            recipeAdapter.data = recipes
            recipeAdapter.notifyDataSetChanged()
        }
    }

    var recipeAdapter : RecipeFridgeAdapter

    fun setListVisibility(visibility : Int)

    fun setPlaceHolderVisibility(visibility : Int)

}
