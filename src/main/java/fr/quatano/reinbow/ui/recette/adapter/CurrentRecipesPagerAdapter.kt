/*
 * Feeds a ViewPager from a prebuilt list of CurrentRecipeFragment pages. Assigning recipes
 * notifies the pager. Returning POSITION_NONE marks every page as changed, so all pages are
 * rebuilt from the new list.
 */
package fr.quatano.reinbow.ui.recette.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import fr.quatano.reinbow.ui.recette.fragment.CurrentRecipeFragment

class CurrentRecipesPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {
    var recipes = listOf<CurrentRecipeFragment>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): Fragment {
        return recipes[position]
    }

    override fun getCount() = recipes.size

    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

}
