package fr.quatano.reinbow.ui.recette.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.ui.recette.fragment.RecipeDetailIntakeFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeDetailRecipeInstructionsFragment

/**
 * Template dictinated to the pager of the fragment detail.
 *
 * @param fragmentManager fragment manager.
 */
class RecipeDetailPagerAdapter(fragmentManager: FragmentManager, val recipe : Any ) : FragmentStatePagerAdapter(fragmentManager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Both pages are created once with the adapter, and getItem returns these same instances each
     * time. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
     */
    private val instructionsFragment = RecipeDetailRecipeInstructionsFragment.newInstance()
    /**
     * Only the intake page receives the recipe.
     */
    private val intakeFragment = RecipeDetailIntakeFragment.newInstance(recipe)
    companion object {
        // Must match the positions handled by getItem and getPageTitle. Any other position throws.
        private const val PAGE_COUNT = 2
    }

    /**
     * Return the fragment for the position.
     *
     * @param position, fragment position on the adapter.
     * @return fragment for  this position.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> instructionsFragment
        1 -> intakeFragment
        else -> throw Exception("No fragment defined for the position $position")
    }

    /**
     * Return the page title.
     *
     * @param position, page position on the adapter.
     * @return title for this position.
     */
    override fun getPageTitle(position: Int): CharSequence = when (position) {
        // Titles follow page order: the recipe first, then the nutritional intake.
        0 -> Reinbow.getString(R.string.recipe)
        1 -> Reinbow.getString(R.string.nutritional_intake)
        else -> throw Exception("No title defined for the position $position")
    }

    /**
     * Return number of pages.
     *
     * @return pages total.
     */
    override fun getCount() = PAGE_COUNT

}
