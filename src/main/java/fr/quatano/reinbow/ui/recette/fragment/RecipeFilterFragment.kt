/*
 * Lets the user pick recipe filters (preparation time, difficulty, cost, tag preferences and a
 * protein range) and turns them into a QueryBuilder2 published through the shared QUERY_BUILDER.
 * initUi fills the shared filter layouts, installs the radio listeners and re-checks the choices
 * remembered in the latest* fields. The presenter then fills the lists through onTagFetched and
 * onCostFetched. The apply button builds the query and goes back; the cancel button clears both
 * the widgets and the remembered state.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.manager.QUERY_BUILDER
import fr.quatano.reinbow.data.manager.QueryBuilder2
import fr.quatano.reinbow.data.model.remote.response.CostType
import fr.quatano.reinbow.data.model.remote.response.DifficultyType
import fr.quatano.reinbow.data.model.remote.response.RecipeTag
import fr.quatano.reinbow.data.util.isCurrentFragment
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.recette.adapter.PreferencesTagAdapter
import fr.quatano.reinbow.ui.recette.adapter.TypeAdapter
import fr.quatano.reinbow.ui.recette.contract.RecipeFilterPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeFilterView
import fr.quatano.reinbow.ui.recette.presenter.RecipeFilterPresenterImpl

/**
 * The latest* fields, isTagCheck and costAdapter belong to the fragment instance, not to its view,
 * so a rebuilt view is restored from them.
 */
class RecipeFilterFragment : BaseFragment<RecipeFilterPresenter>(), RecipeFilterView {

    companion object {
        fun newInstance() =
            RecipeFilterFragment()
    }

    // Selected preparation time in seconds; latestPrepareTime keeps it in minutes
    private var currentTimeSelected = 0
    /**
     * Assigned only in initUi, so onTagFetched and the apply and cancel clicks rely on initUi
     * having run first.
     */
    private lateinit var preferencesTagAdapter: PreferencesTagAdapter
    /**
     * Built with the fragment, so its currentCost and selectedPosition keep the cost choice across
     * view rebuilds.
     */
    private val costAdapter = TypeAdapter()
    /**
     * Minutes of the last checked time button (20, 30 or 60); 0 means none, and initUi re-checks
     * the matching button from it.
     */
    private var latestPrepareTime = 0
    /**
     * Difficulty sent as the filter value; empty means no difficulty filter is added.
     */
    private var currentDifficulty =""
    private var latestDifficulty = ""
    /**
     * Written only by apply and cleared by cancel; onCostFetched maps it back to a list position.
     */
    private var latestCost = ""
    /**
     * Snapshot of tag check states; when empty, onTagFetched starts every tag unchecked.
     */
    private var isTagCheck: MutableMap<RecipeTag, Boolean> = LinkedHashMap()
    /**
     * Index 0 to 2 of the protein button checked at the last apply, or -1 for none.
     */
    private var latestSelectedProtein = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Options menu is enabled so that onOptionsItemSelected receives the toolbar home item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_recipe_filter, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Screen tracking is sent on every resume, not only on first display.
        onAnalyticsForScreenTracking(requireActivity(), "Filtres recettes")

    }
    override fun initPresenter(): RecipeFilterPresenter {
        // The presenter gets this fragment as its view and answers through onTagFetched and
        // onCostFetched.
        return RecipeFilterPresenterImpl(requireContext(), this)
    }

    override fun initUi() {
        initToolBar(this, requireView().findViewById(R.id.toolbar), true, getString(R.string.toolbar_title_recette_filter))
        requireView().findViewById<RelativeLayout>(R.id.rlSearchView).visibility = View.GONE

        // layFilterTime, layFilterDifficulty, layFilterCost and layFilterPreferences reuse layouts
        // whose children share ids, so every lookup first finds its container.
        requireView().findViewById<View>(R.id.layFilterTime).findViewById<ImageView>(R.id.ivFilterIcon).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.clock, null))
        requireView().findViewById<View>(R.id.layFilterTime).findViewById<TextView>(R.id.tvFilterTitle).text =  getString(R.string.preparation_time)


        requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb1).text = getString(R.string.less_than_20_minutes)
        requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb2).text = getString(R.string.less_than_30_minutes)
        requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb3).text = getString(R.string.less_than_60_minutes)
        val preparationTimeGroup = requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioGroup>(R.id.rgPreparationTime)
        preparationTimeGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: RadioGroup, checkedId: Int) {
                // Example: rb2 checked gives 30, so latestPrepareTime becomes 30 and
                // currentTimeSelected 1800. Any other id, such as -1 after a clear, gives 0.
                val preparationTimeChecked = when (checkedId) {
                    requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb1).id -> 20
                    requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb2).id -> 30
                    requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb3).id -> 60
                    else -> 0
                }
                latestPrepareTime = preparationTimeChecked
                currentTimeSelected = preparationTimeChecked*60
            }
        })
        // Runs after the listener is set, so checking a button fires it and rebuilds
        // currentTimeSelected from the remembered minutes, e.g. 60 gives 3600.
        when (latestPrepareTime){
            20 -> requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb1).isChecked = true
            30 -> requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb2).isChecked = true
            60 -> requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb3).isChecked = true
        }


        requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<ImageView>(R.id.ivFilterIcon).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.icn_diff, null))
        requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<TextView>(R.id.tvFilterTitle).text =  getString(R.string.difficulty)

        requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioButton>(R.id.rb1).text = getString(R.string.easy)
        requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioButton>(R.id.rb2).text = getString(R.string.normal)
        requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioButton>(R.id.rb3).text = getString(R.string.difficult)
        // The difficulty container reuses the rgPreparationTime id for its own radio group.
        val difficultyGroup = requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioGroup>(R.id.rgPreparationTime)
        difficultyGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: RadioGroup, checkedId: Int) {
                // The buttons looked up under layFilterTime carry the same R.id.rb1 to rb3 values,
                // so rb1 maps to "easy", rb2 to "moderate", rb3 to "hard", and anything else to an
                // empty string.
                val difficultyChecked = when (checkedId) {
                    requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb1).id -> "easy"
                    requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb2).id -> "moderate"
                    requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb3).id -> "hard"
                    else -> ""
                }
                latestDifficulty = difficultyChecked
                currentDifficulty = difficultyChecked
            }
        })
        // A button is re-checked only when latestDifficulty equals one of the DifficultyType
        // values; the listener then sets currentDifficulty again.
        when (latestDifficulty){
            DifficultyType.EASY.difficultyType -> requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioButton>(R.id.rb1).isChecked = true
            DifficultyType.MODERATED.difficultyType -> requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioButton>(R.id.rb2).isChecked = true
            DifficultyType.HARD.difficultyType -> requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioButton>(R.id.rb3).isChecked = true
        }


        requireView().findViewById<View>(R.id.layFilterCost).findViewById<ImageView>(R.id.ivFilterPreferencesIcon).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.money, null))
        requireView().findViewById<View>(R.id.layFilterCost).findViewById<TextView>(R.id.tvFilterPreferencesTitle).text =  getString(R.string.cost)


        // Cost options are a horizontal list driven by costAdapter; nested scrolling is turned off
        // on both lists.
        requireView().findViewById<View>(R.id.layFilterCost).findViewById<RecyclerView>(R.id.recyclerPreferences).adapter = this@RecipeFilterFragment.costAdapter
        requireView().findViewById<View>(R.id.layFilterCost).findViewById<RecyclerView>(R.id.recyclerPreferences).layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<View>(R.id.layFilterCost).findViewById<RecyclerView>(R.id.recyclerPreferences).isNestedScrollingEnabled = false

        // A new adapter is made on each initUi; its check map is filled later by onTagFetched.
        preferencesTagAdapter = PreferencesTagAdapter()

        requireView().findViewById<View>(R.id.layFilterPreferences).findViewById<RecyclerView>(R.id.recyclerPreferences).adapter = preferencesTagAdapter
        // Tag preferences are laid out four per row.
        requireView().findViewById<View>(R.id.layFilterPreferences).findViewById<RecyclerView>(R.id.recyclerPreferences).layoutManager = GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false)
        requireView().findViewById<View>(R.id.layFilterPreferences).findViewById<RecyclerView>(R.id.recyclerPreferences).isNestedScrollingEnabled = false

        // Only indices 0 to 2 re-check a protein button; -1 leaves the group empty.
        val proteinRadioButton = when (latestSelectedProtein){
            0 -> requireView().findViewById<RadioButton>(R.id.rbProt1)
            1-> requireView().findViewById<RadioButton>(R.id.rbProt2)
            2 ->requireView().findViewById<RadioButton>(R.id.rbProt3)
            else -> null
        }
        proteinRadioButton?.isChecked = true

        requireView().findViewById<Button>(R.id.btnApplyThemesFilter).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Every query starts with the object_type recipe filter; the other filters are
                // added only when chosen.
                val queryBuilder = QueryBuilder2().appendFilter(Pair("object_type", "recipe"), false)
                preferencesTagAdapter.getSlugChecked().forEach { queryBuilder.appendTag(it) }
                // A copy of the adapter's check map is kept so that a later onTagFetched restores
                // the same ticks.
                isTagCheck = HashMap(preferencesTagAdapter.isTagCheckMap)
                if (currentDifficulty.isNotEmpty()) queryBuilder.appendFilter(Pair("difficulty", currentDifficulty), false)
                // The limit is sent in seconds, e.g. under 20 minutes gives "time_to_prepare<"
                // with "1200".
                if (currentTimeSelected != 0) queryBuilder.appendFilter(Pair("time_to_prepare<", currentTimeSelected.toString()), false)
                // An empty currentCost means no cost was picked, so no cost filter is added and
                // latestCost keeps its value.
                if (costAdapter.currentCost != "") {
                    queryBuilder.appendFilter(Pair("cost", costAdapter.currentCost), false)
                    latestCost = costAdapter.currentCost
                }
                // Reset first, so if no protein button is checked the field stays at -1.
                latestSelectedProtein = -1
                when (requireView().findViewById<RadioGroup>(R.id.rgProtein).checkedRadioButtonId) {
                    // Protein ranges go straight into numFilters as text, not through
                    // appendFilter.
                    R.id.rbProt1 -> { queryBuilder.numFilters.add("proteins<5"); latestSelectedProtein = 0 }
                    R.id.rbProt2 -> { queryBuilder.numFilters.add("proteins:5to10"); latestSelectedProtein = 1 }
                    R.id.rbProt3 -> { queryBuilder.numFilters.add("proteins>10"); latestSelectedProtein = 2 }
                }
                // The query replaces whatever QUERY_BUILDER held, then the screen is left through
                // the activity's back handling.
                QUERY_BUILDER = queryBuilder
                activity?.onBackPressed()
            }
        })

        requireView().findViewById<Button>(R.id.btnCancelThemesFilter).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Cancel only clears choices: it builds no query, leaves QUERY_BUILDER untouched
                // and stays on screen.
                requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioButton>(R.id.rb1).isChecked = false
                requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioButton>(R.id.rb2).isChecked = false
                requireView().findViewById<View>(R.id.layFilterDifficulty).findViewById<RadioButton>(R.id.rb3).isChecked = false
                requireView().findViewById<RadioGroup>(R.id.rgProtein).clearCheck()
                latestDifficulty = ""
                currentDifficulty = ""
                latestCost = ""
                costAdapter.currentCost = ""
                // selectedPosition -1 leaves no cost highlighted once the list is redrawn.
                costAdapter.selectedPosition = -1
                costAdapter.notifyDataSetChanged()
                for (key in preferencesTagAdapter.isTagCheckMap.keys) {
                    preferencesTagAdapter.isTagCheckMap.put(key, false)
                }
                // isTagCheck now points at the adapter's own all-false map rather than at a copy.
                isTagCheck = preferencesTagAdapter.isTagCheckMap
                preferencesTagAdapter.notifyDataSetChanged()

                requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb1).isChecked = false
                requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb2).isChecked = false
                requireView().findViewById<View>(R.id.layFilterTime).findViewById<RadioButton>(R.id.rb3).isChecked = false

                // Unchecking the time buttons may fire the listener, but the fields are reset here
                // anyway so they end at 0.
                latestPrepareTime = 0
                currentTimeSelected = 0
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is handled only while isCurrentFragment reports this fragment as current; the
        // result always comes from super.
        if (isCurrentFragment(activity, RecipeFilterFragment::class.simpleName!!) && item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }



    /**
     * Presenter callback with the tag list; it needs preferencesTagAdapter from initUi. Without a
     * saved snapshot, every received tag starts unchecked; otherwise the saved map is used in
     * place of the received list.
     */
    override fun onTagFetched(tagSlug: List<RecipeTag>) {
        requireView().findViewById<View>(R.id.layFilterPreferences).findViewById<RecyclerView>(R.id.recyclerPreferences).visibility = View.VISIBLE
        if (isTagCheck.isEmpty()) preferencesTagAdapter.isTagCheckMap = tagSlug.associateWith { false }.toMutableMap()
        else preferencesTagAdapter.isTagCheckMap = isTagCheck

        preferencesTagAdapter.notifyDataSetChanged()
    }

    /**
     * The adapter read from this RecyclerView is costAdapter, set in initUi. latestCost maps to a
     * position, e.g. the INTERMEDIATE value gives 1, and an empty or unknown value gives -1.
     */
    override fun onCostFetched(costSlug: List<String>) {
        requireView().findViewById<View>(R.id.layFilterCost).findViewById<RecyclerView>(R.id.recyclerPreferences).visibility = View.VISIBLE
        (requireView().findViewById<View>(R.id.layFilterCost).findViewById<RecyclerView>(R.id.recyclerPreferences).adapter as TypeAdapter).data = costSlug
        costAdapter.selectedPosition =
            if (latestCost == CostType.CHEAP.costType) 0
            else if (latestCost == CostType.INTERMEDIATE.costType) 1
            else if (latestCost == CostType.EXPENSIVE.costType) 2
            else -1
        (requireView().findViewById<View>(R.id.layFilterCost).findViewById<RecyclerView>(R.id.recyclerPreferences).adapter as TypeAdapter).notifyDataSetChanged()
    }

}
