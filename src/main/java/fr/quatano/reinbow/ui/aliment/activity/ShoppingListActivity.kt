/*
 * Hosts the shopping-list screens in the single container R.id.flCourses. Each fragment is added
 * on top of the previous one and pushed on the back stack. Its class simple name is used as both
 * its tag and its back-stack name. initUi puts the list of lists in place, and
 * openShoppingListItemsFragment stacks a chosen list's items over it. onShoppingListCreated pops
 * back and hands the new list to the underlying fragment. onBackPressed reads the top fragment's
 * tag to choose between finishing, closing the edit fragment, or popping.
 */
package fr.quatano.reinbow.ui.aliment.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.ui.aliment.contract.ShoppingListPresenter
import fr.quatano.reinbow.ui.aliment.contract.ShoppingListView
import fr.quatano.reinbow.ui.aliment.fragment.AlimentListOfListAddFragment
import fr.quatano.reinbow.ui.aliment.fragment.AlimentListOfListClassicItemsFragment
import fr.quatano.reinbow.ui.aliment.fragment.AlimentListOfListEditItemsFragment
import fr.quatano.reinbow.ui.aliment.fragment.AlimentListOfListFragment
import fr.quatano.reinbow.ui.aliment.presenter.ShoppingListPresenterImpl

class ShoppingListActivity : BaseActivity<ShoppingListPresenter>(), ShoppingListView,
    AlimentListOfListFragment.IShoppingListCallBack, AlimentListOfListAddFragment.IShoppingListRegisterCallBack {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_courses_list)
    }

    /*---------------ShoppingListView---------------*/
    override fun initPresenter(): ShoppingListPresenter = ShoppingListPresenterImpl(this)

    override fun initUi() {
        // The root list fragment is also pushed on the back stack, so onBackPressed finishes the
        // activity when it is on top instead of popping to an empty container.
        val fragment = AlimentListOfListFragment.newInstance()
        supportFragmentManager.beginTransaction()
            .add(R.id.flCourses, fragment, fragment::class.simpleName)
            .addToBackStack(fragment::class.simpleName)
            .commit()
    }

    override fun openShoppingListItemsFragment(selectedShoppingList: ShoppingList) {
        val fragment = AlimentListOfListClassicItemsFragment.newInstance(selectedShoppingList)
        // The four animations cover enter, exit, pop-enter and pop-exit, so going back replays the
        // same slide.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right)    //animation sortie entrée return
            .add(R.id.flCourses, fragment, fragment::class.simpleName)
            .addToBackStack(fragment::class.simpleName)
            .commit()
    }

    /*---------------AlimentListOfListFragmentCallBack---------------*/
    override fun onShoppingListCreated(shoppingList: ShoppingList) {
        // popBackStack is asynchronous; posting the lookup defers it until the pop has run. The
        // cast requires the fragment left on top to be the AlimentListOfListFragment.
        supportFragmentManager.popBackStack()
        Handler().post{
            val fragment = supportFragmentManager.findFragmentById(R.id.flCourses) as AlimentListOfListFragment
            fragment.onShoppingListAdded(shoppingList)
        }
    }

    override fun onBackPressed() {
        // findFragmentById returns the fragment most recently added to the container, which here
        // is the top of the stack.
        val fragment = supportFragmentManager.findFragmentById(R.id.flCourses)
        if (fragment != null) {
            // Matching on tags works because every fragment is added with its class simple name as
            // tag.
            when (fragment.tag) {
                AlimentListOfListFragment::class.simpleName -> finish()
                AlimentListOfListEditItemsFragment::class.simpleName -> {
                    (fragment as AlimentListOfListEditItemsFragment).closeWithIntent()
                    supportFragmentManager.popBackStack()
                }
                else -> supportFragmentManager.popBackStack()
            }
        }else finish()
    }

    companion object {
        /**
         * ouvre l'activité permettant d'éditer la liste des courses
         * isFromAlimentTab : vrai si les courses sont ouvertes depuis l'onglet aliment
         */
        fun openCoursesListActivity(activity: Activity, isFromAlimentTab: Boolean = false) {
            val intent = Intent(activity, ShoppingListActivity::class.java)
            // The edit-type flag is always true here; only the origin-tab flag varies with the
            // caller.
            intent.putExtra("key_shopping_list_edit_type", true)
            intent.putExtra(KEY_IS_FROM_ALIMENT_TAB, isFromAlimentTab)
            activity.startActivity(intent)
        }

        /**
         * Intent extra key for the origin-tab flag, false unless the caller says otherwise.
         */
        const val KEY_IS_FROM_ALIMENT_TAB: String = "KEY_IS_FROM_ALIMENT_TAB"
    }
}
