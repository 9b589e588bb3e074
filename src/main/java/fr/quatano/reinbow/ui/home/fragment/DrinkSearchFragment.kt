/*
 * Drives a drink search screen: typing more than two characters asks DrinkSearchPresenter for
 * matches, which come back through updateData into the list adapter. Tapping a match opens the
 * aliment or recipe detail screen with requestType as the request code. onActivityResult then uses
 * that same code to choose where the picked item goes: back to the host activity's caller, or to
 * MainActivity. requestType travels from newInstance through the fragment arguments and is read in
 * onCreateView. initUi reads views with requireView, so it can only run once the view has been
 * created.
 */
package fr.quatano.reinbow.ui.home.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.algolia.AlgoliaSearchResult
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import fr.quatano.reinbow.ui.aliment.adapter.SearchAdapter
import fr.quatano.reinbow.ui.aliment.fragment.openKeyboard
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.recette.activity.RecipeDetailActivity

class DrinkSearchFragment : BaseFragment<DrinkSearchPresenter>(), DrinkSearchView {

    companion object {

        /**
         * Creates a new instance of this object with the requested parameters.
         *
         * @return an instance of DrinkSearchFragment
         */
        fun newInstance(requestType: Int = -1): DrinkSearchFragment {
            val fragment = DrinkSearchFragment()
            val bundle = Bundle()
            bundle.putInt("requestType", requestType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var searchAdapter: SearchAdapter
    /**
     * Overwritten in onCreateView from the arguments. It is the request code for both detail
     * screens, and onActivityResult matches the returned code against RequestCodes, so results are
     * handled only when it is one of those constants.
     */
    private var requestType: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called, and the
        // toolbar up arrow would not reach the handler below.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsForScreenTracking(requireActivity(), "Ajout boisson")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment was created without arguments, as happens when newInstance is
        // bypassed; getInt gives 0 if only the key is missing.
        requestType = arguments!!.getInt("requestType")
        return inflater.inflate(R.layout.fragment_list_aliment, container, false)
    }

    override fun initPresenter(): DrinkSearchPresenter {
        return DrinkSearchPresenter(this, requireContext())
    }

    override fun initUi() {
        initToolBar(
            fragment = this,
            toolbar = requireView().findViewById(R.id.toolbar),
            isNavigationUp = true,
            title = getString(R.string.drink_search_hint)
        )
        // Shows the keyboard as soon as the screen is built, so the user can type into the search
        // field straight away.
        openKeyboard(requireView().findViewById(R.id.edAlimentSearch), context)

        // Any objectType other than exactly "aliment" is treated as a recipe. For a recipe, the
        // detail screen gets a FoodType of type "recipe" whose Food carries only the result's id
        // and name, with the other six fields null. Both branches pass key_add_to_meal as true.
        searchAdapter = SearchAdapter {
            if (it.objectType == "aliment") {
                val intent = Intent(requireActivity(), AlimentDetailActivity::class.java)
                intent.putExtra("key_aliment_id", it.id)
                intent.putExtra("key_add_to_meal", true)
                startActivityForResult(intent, requestType)
            } else {
                val intent = Intent(requireActivity(), RecipeDetailActivity::class.java)
                intent.putExtra("key_add_to_meal", true)
                intent.putExtra(
                    "key_selected_recipe",
                    FoodType(type = "recipe", food = Food(it.id, it.name, null, null, null, null, null, null))
                )
                startActivityForResult(intent, requestType)
            }
        }
        // The empty-state text is shown while the query is too short, so it reads as a generic "no
        // result" message rather than a hint.
        requireView().findViewById<TextView>(R.id.tvNoRecords).setText(R.string.generic_no_result)
        val layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvAliment).adapter = searchAdapter
        requireView().findViewById<RecyclerView>(R.id.rvAliment).layoutManager = layoutManager
        requireView().findViewById<EditText>(R.id.edAlimentSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Two characters is the threshold: "te" clears the list and shows the empty text,
                // while "tea" triggers a search. Clearing goes through updateData, so the adapter
                // is emptied as well as hidden.
                if (s == null || s.length <= 2) {
                    updateData(emptyList())
                    requireView().findViewById<RecyclerView>(R.id.rvAliment).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvNoRecords).visibility = View.VISIBLE
                } else {
                    // Results arrive later through updateData; the list is made visible at once,
                    // before they come in.
                    presenter.search(s.toString())
                    requireView().findViewById<RecyclerView>(R.id.rvAliment).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvNoRecords).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                Unit
        })
    }

    override fun updateData(dataFetched: List<AlgoliaSearchResult>) {
        // Replaces the adapter's whole result list, keeping only entries whose status is exactly
        // "public"; a result with any other status is never shown.
        searchAdapter.results = dataFetched.filter { it.status == "public" }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears every item, including any added by the host activity, so this screen's toolbar
        // shows no menu actions.
        menu.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // Up arrow: hides the keyboard first, so it does not stay open over the previous
            // screen, then goes back. Every item, handled or not, makes the method return false.
            item.itemId == android.R.id.home -> {
                hideKeyboard(this)
                requireActivity().onBackPressed()
            }
        }
        return false
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.  The <var>resultCode</var> will be
     * [Activity.RESULT_CANCELED] if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     *
     *
     * You will receive this call immediately before onResume() when your
     * activity is re-starting.
     *
     *
     * @param requestCode The integer request code originally supplied to
     * startActivityForResult(), allowing you to identify who this
     * result came from.
     * @param resultCode  The integer result code returned by the child activity
     * through its setResult().
     * @param data        An Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed detail screens are ignored, as is any request code not listed below.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Create-meal flow: copies the FoodType under "key_selected_aliment" into a new
                // result Intent; it is null if the detail screen sent no data. That Intent becomes
                // the host activity's result, and the host activity is then finished.
                RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_CREATE_MEAL -> {
                    val intent = Intent()
                    intent.putExtra(
                        "key_selected_aliment",
                        data?.getParcelableExtra<FoodType>("key_selected_aliment")
                    )
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    requireActivity().finish()
                }
                RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_NUTRITIONAL_DAY,
                RequestCodes.ADD_ALIMENT_TO_MEAL,
                RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_MEAL -> {
                    // These three codes are acted on only when the host is MainActivity. The
                    // fragment is popped off the back stack first, and then the request code and
                    // the untouched data are handed to onAlimentAddedSuccess.
                    if (activity is MainActivity) {
                        (activity as MainActivity).supportFragmentManager.popBackStack()
                        (activity as MainActivity).onAlimentAddedSuccess(requestCode, data)
                    }
                }
            }
        }
    }

}
