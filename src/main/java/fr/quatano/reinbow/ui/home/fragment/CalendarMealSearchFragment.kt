/*
 * Shows a meal search screen with a text field, a close icon, a progress bar and a paged list of
 * results. The keyboard's search action clears the list and asks the presenter for page 1 of the
 * typed query. Scrolling then asks for later pages through a PaginateListener. The presenter
 * reports back through showLoading and addMealsListToCurrent, which append results to the
 * adapter's list and pass the page total to the listener. The adapter and listener are created in
 * initUi and shared by these callbacks, so results that arrive before initUi has run are dropped.
 */
package fr.quatano.reinbow.ui.home.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.remote.response.SearchMealResponse
import fr.quatano.reinbow.ui.article.adapter.PaginateListener
import fr.quatano.reinbow.ui.home.activity.CalendarMealSearchActivity
import fr.quatano.reinbow.ui.home.adapter.CalendarMealSearchAdapter
import fr.quatano.reinbow.ui.home.contract.CalendarMealSearchPresenter
import fr.quatano.reinbow.ui.home.contract.CalendarMealSearchView
import fr.quatano.reinbow.ui.home.presenter.CalendarMealSearchPresenterImpl

class CalendarMealSearchFragment : BaseFragment<CalendarMealSearchPresenter>(), CalendarMealSearchView {

    private lateinit var paginateListener: PaginateListener
    private lateinit var mealSearchAdapter: CalendarMealSearchAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so that onOptionsItemSelected receives the toolbar's home button.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_calendar_meal_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        initToolBar(this, requireView().findViewById(R.id.toolbarMealSearch), true, "")

        super.onViewCreated(view, savedInstanceState)
    }

    override fun initPresenter(): CalendarMealSearchPresenter = CalendarMealSearchPresenterImpl(this)

    override fun initUi() {

        val mLayoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)


        mealSearchAdapter = CalendarMealSearchAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvCalendarMealSearch).apply {
            adapter = mealSearchAdapter
            layoutManager = mLayoutManager
        }

        // The query is read from the field each time a page is requested, not fixed when the
        // search started, so later pages follow whatever text the field holds at that moment.
        paginateListener = PaginateListener(mLayoutManager) { page, _, _ ->
            presenter.getMealsBySearch(requireView().findViewById<EditText>(R.id.searchEditText).text.toString(), page)
        }
        requireView().findViewById<RecyclerView>(R.id.rvCalendarMealSearch).addOnScrollListener(paginateListener)

        requireView().findViewById<EditText>(R.id.searchEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Emptying the field in any way, by typing or through the close icon, hides the
                // icon and removes all listed results.
                if (!s.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.searchCloseIcon).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.searchCloseIcon).visibility = View.GONE
                    mealSearchAdapter.data.clear()
                    mealSearchAdapter.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })


        requireView().findViewById<ImageView>(R.id.searchCloseIcon).setOnClickListener {
            // Clearing the text fires the watcher above, which hides this icon and empties the
            // list.
            requireView().findViewById<EditText>(R.id.searchEditText).text.clear()
        }

        requireView().findViewById<EditText>(R.id.searchEditText).setOnEditorActionListener { _, actionID, _ ->
            when (actionID) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // An empty query starts no request. The action is still reported as handled
                    // below.
                    if(requireView().findViewById<EditText>(R.id.searchEditText).text.toString().isNotEmpty()) {
                        // Old results are removed first, because addMealsListToCurrent only
                        // appends and page 1 would otherwise land after them.
                        mealSearchAdapter.data.clear()
                        mealSearchAdapter.notifyDataSetChanged()
                        presenter.getMealsBySearch(
                            requireView().findViewById<EditText>(R.id.searchEditText).text.toString(),
                            1
                        )
                    }
                    return@setOnEditorActionListener true
                }

                else -> return@setOnEditorActionListener false
            }
        }
    }

    override fun showLoading(isLoading: Boolean) {
        // Presenter callbacks can arrive after the fragment has been removed. This guard skips
        // them instead of touching the view.
        if(isAdded) {
            if (isLoading) {
                requireView().findViewById<ProgressBar>(R.id.pbMealSearch).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(R.id.pbMealSearch).visibility = View.GONE
            }
        }
    }

    override fun addMealsListToCurrent(mealsList: List<SearchMealResponse>, totalPageAvailable: Int) {
        // The check on initialization covers results that arrive before initUi has created the
        // adapter.
        if(isAdded && this::mealSearchAdapter.isInitialized) {
            paginateListener.setTotalPageAvailable(totalPageAvailable)

            // With 20 results listed and 10 new ones, rows 20 to 29 are announced as inserted and
            // the existing rows are left untouched.
            val currentPosition = mealSearchAdapter.data.size
            mealSearchAdapter.data.addAll(mealsList)
            mealSearchAdapter.notifyItemRangeInserted(currentPosition, mealsList.size)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                hideKeyboard(this)
                (activity as CalendarMealSearchActivity).onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
