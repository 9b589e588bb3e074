/*
 * Shows one day's nutritional intake: two arrow graphs for calories and proteins, five coloured
 * objective circles for phosphore, potassium, sodium, glucides and lipids, and a glass graph for
 * drinks. initUi colours the circles and, only when a network is available, shows the loader and
 * asks the presenter for today's nutritional day and for the user. The presenter answers through
 * the ProfileIntakeView callbacks: onGetNutritionalDayAPISucceed stores the response, binds it and
 * reveals the content, while onGetUser sets the glass graph's IRC flag. The nutritionalDayResponse
 * field and the inflated view are the state these methods share, and most methods use view!!, so
 * they must run while the view exists.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dinuscxj.progressbar.CircleProgressBar

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.base.ui.fragment.isNetworkConnected
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse
import fr.quatano.reinbow.data.util.getFormattedAPIDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.data.util.getTodayDate
import fr.quatano.reinbow.data.util.setArrowGraphData
import fr.quatano.reinbow.data.util.setCircleObjectiveDataHome
import fr.quatano.reinbow.data.util.setColor
import fr.quatano.reinbow.data.util.setColorAndText
import fr.quatano.reinbow.data.util.setProgressDrawableColor
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.data.util.HKDailyObjectiveHome
import fr.quatano.reinbow.ui.components.ArrowGraph
import fr.quatano.reinbow.ui.components.GlassGraph
import fr.quatano.reinbow.ui.profile.contract.ProfileIntakePresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileIntakeView
import fr.quatano.reinbow.ui.profile.presenter.ProfileIntakePresenterImpl

/**
 * Acts as the view side of the profile intake screen, with the presenter supplied by initPresenter
 * and reached through BaseFragment's presenter property.
 */
class ProfileIntakeFragment : BaseFragment<ProfileIntakePresenter>() , ProfileIntakeView {

    //region Fields
    private var nutritionalDayResponse: NutritionalDayResponse? = null
    //endregion

    //region Override methods
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Without this call onCreateOptionsMenu and onOptionsItemSelected below are never invoked,
        // so the toolbar's home button would not navigate back.
        setHasOptionsMenu(true)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_intake_profile, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen logs the screen view again under
        // this literal label.
        onAnalyticsForScreenTracking(requireActivity(), "Apports nutritionnels")
    }

    override fun initPresenter(): ProfileIntakePresenter {
        // The presenter receives this fragment as its ProfileIntakeView, which is how its results
        // reach onGetNutritionalDayAPISucceed and onGetUser.
        return ProfileIntakePresenterImpl(this)
    }

    override fun initUi() {
        // The same resource locale feeds both today's date and its formatting, so the weekday and
        // month names follow the app's resources.
        val locale = resources.getLocale()
        val today = getTodayDate(locale)
        initToolBar(this,
                    view!!.findViewById<Toolbar>(R.id.toolbar),
                    true,
                    getString(R.string.nutritional_intake))

        // The five containers hold the same child ids (circleProgressBar, tvName,
        // progressBarBorder), so each child is looked up inside its own container; the colour
        // chosen for each slot here must match the one used for its label and border in
        // setCircularObjectiveData.
        val phosphoreCircularObjective = view!!.findViewById<View>(R.id.layCircularObjective1)
        val potassiumCircularObjective = view!!.findViewById<View>(R.id.layCircularObjective2)
        val sodiumCircularObjective = view!!.findViewById<View>(R.id.layCircularObjective3)
        val glucidesCircularObjective = view!!.findViewById<View>(R.id.layCircularObjective4)
        val lipidsCircularObjective = view!!.findViewById<View>(R.id.layCircularObjective5)

        phosphoreCircularObjective.findViewById<CircleProgressBar>(R.id.circleProgressBar)
                             .setColor(R.color.greeny_blue)
        potassiumCircularObjective.findViewById<CircleProgressBar>(R.id.circleProgressBar)
                             .setColor(R.color.purply)
        sodiumCircularObjective.findViewById<CircleProgressBar>(R.id.circleProgressBar)
                             .setColor(R.color.windows_blue)
        glucidesCircularObjective.findViewById<CircleProgressBar>(R.id.circleProgressBar)
                             .setColor(R.color.avocado)
        lipidsCircularObjective.findViewById<CircleProgressBar>(R.id.circleProgressBar)
                             .setColor(R.color.marigold)
        // Without a network no request is made and no loader is shown; the content stays in its
        // layout state, because only the success callback makes svContent visible.
        if (isNetworkConnected()) {
            showLoading()
            // Passes a pattern made of the full weekday name, the unpadded day of the month, the
            // full month name and a four-digit year, formatted in the resource locale.
            presenter.getNutritionalDay(today.getFormattedAPIDate("EEEE d MMMM yyyy",
                                                                  locale))
            // The two requests are independent; this code does not fix which callback arrives
            // first, and neither callback depends on the other.
            presenter.getUser()
        }
    }

    override fun onGetNutritionalDayAPISucceed(nutritionalDayResponse: NutritionalDayResponse) {
        // Stored before the view check, so a response that arrives after the view is gone is still
        // kept in the field.
        this.nutritionalDayResponse = nutritionalDayResponse
        // When the view is gone, the method returns before the view!! lookups below, which would
        // otherwise throw.
        if (view == null) return
        hideLoading()
        setCircularObjectiveData()
        // Content is revealed only after binding, so a failure inside setCircularObjectiveData
        // leaves it hidden.
        view!!.findViewById<ScrollView>(R.id.svContent).visibility = View.VISIBLE
    }

    override fun onGetUser(user: User) {
        // Safe calls skip the update when the view is gone, and a user without ircInfo is treated
        // as not IRC.
        view?.findViewById<GlassGraph>(R.id.glassGraph)
             ?.setIRC(user.ircInfo?.isIRC ?: false)
    }

    override fun showLoading() {
        // Uses view!!, so this may only be called while the view exists; initUi calls it under
        // that condition.
        view!!.findViewById<ProgressBar>(R.id.pbProfileIntake)
             .visibility = View.VISIBLE
    }

    override fun hideLoading() {
        // The API callback can arrive after the fragment's view is destroyed, when view is null;
        // the null check keeps view!! from throwing in that case.
        if (view != null) {
            view!!.findViewById<ProgressBar>(R.id.pbProfileIntake)
                 .visibility = View.GONE
        }
    }

    //region OptionMenu methods
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any items added to this menu before, so this screen's toolbar shows
        // no extra actions.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // android.R.id.home is the id the platform gives the toolbar's home or up button.
            android.R.id.home ->
                run {
                    hideKeyboard()
                    // The keyboard is hidden before leaving; activity!! throws if the fragment is
                    // no longer attached.
                    activity!!.onBackPressed()
                }
        }
        return false
    }
    //endregion ¬
    //endregion ¬

    //region Private bind method
    private fun setCircularObjectiveData() {
        // If the response exists but dailyObjectives is null, none of the graphs are bound and
        // only the drinks details text at the end is set.
        if (nutritionalDayResponse != null) {
            if (nutritionalDayResponse?.dailyObjectives != null) {
                // Each !! throws if nutritionalDay, dailyObjectives or the named field is null, so
                // the presenter must deliver complete data whenever dailyObjectives is present.
                val caloriesIntake = HKDailyObjectiveHome(
                        measureLabel = getString(R.string.home_calories),
                        value = nutritionalDayResponse?.nutritionalDay!!
                                .calories!!,
                        maximum = nutritionalDayResponse?.dailyObjectives!!
                                .calories!!,
                        unit = getString(R.string.unit_kcal),
                        objectiveWord = "")

                val proteinsIntake = HKDailyObjectiveHome(
                        measureLabel = getString(R.string.home_proteins),
                        value = nutritionalDayResponse?.nutritionalDay!!
                                .proteins!!,
                        maximum = nutritionalDayResponse?.dailyObjectives!!
                                .proteins!!,
                        unit = getString(R.string.unit_g),
                        objectiveWord = "")

                // arrowGraph1 receives the calories intake and arrowGraph2 the proteins intake.
                view!!.findViewById<ArrowGraph>(R.id.arrowGraph1)
                     .setArrowGraphData(caloriesIntake)
                view!!.findViewById<ArrowGraph>(R.id.arrowGraph2)
                     .setArrowGraphData(proteinsIntake)

                // The containers are looked up again because initUi keeps them only in local
                // variables.
                val phosphoreCircularObjective = view!!.findViewById<View>(R.id.layCircularObjective1)
                val potassiumCircularObjective = view!!.findViewById<View>(R.id.layCircularObjective2)
                val sodiumCircularObjective = view!!.findViewById<View>(R.id.layCircularObjective3)
                val glucidesCircularObjective = view!!.findViewById<View>(R.id.layCircularObjective4)
                val lipidsCircularObjective = view!!.findViewById<View>(R.id.layCircularObjective5)

                // Each label uses the colour its circle received in initUi, so the slot order
                // phosphore, potassium, sodium, glucides, lipids must stay aligned across both
                // methods.
                phosphoreCircularObjective.findViewById<TextView>(R.id.tvName)
                                    .setColorAndText(R.color.greeny_blue,
                                                     getString(R.string.home_phosphore_label))
                potassiumCircularObjective.findViewById<TextView>(R.id.tvName)
                                    .setColorAndText(R.color.purply,
                                                     getString(R.string.home_potassium_label))
                sodiumCircularObjective.findViewById<TextView>(R.id.tvName)
                                    .setColorAndText(R.color.windows_blue,
                                                     getString(R.string.home_sodium_label))
                glucidesCircularObjective.findViewById<TextView>(R.id.tvName)
                                    .setColorAndText(R.color.avocado,
                                                     getString(R.string.home_glucides_label))
                lipidsCircularObjective.findViewById<TextView>(R.id.tvName)
                                    .setColorAndText(R.color.marigold,
                                                     getString(R.string.home_lipdides_label))
                // The border progress bar of each circle is tinted with the same slot colour.
                phosphoreCircularObjective.findViewById<ProgressBar>(R.id.progressBarBorder)
                                    .setProgressDrawableColor(R.color.greeny_blue)
                potassiumCircularObjective.findViewById<ProgressBar>(R.id.progressBarBorder)
                                    .setProgressDrawableColor(R.color.purply)
                sodiumCircularObjective.findViewById<ProgressBar>(R.id.progressBarBorder)
                                    .setProgressDrawableColor(R.color.windows_blue)
                glucidesCircularObjective.findViewById<ProgressBar>(R.id.progressBarBorder)
                                    .setProgressDrawableColor(R.color.avocado)
                lipidsCircularObjective.findViewById<ProgressBar>(R.id.progressBarBorder)
                                    .setProgressDrawableColor(R.color.marigold)

                // Phosphore, potassium and sodium are shown in mg against the max* limits with the
                // "max" word, while glucides and lipids below are shown in g against their
                // objective values with the home_objective word.
                val phosphoreDailyObjective = HKDailyObjectiveHome(
                        measureLabel = getString(R.string.home_phosphore_label),
                        value = nutritionalDayResponse?.nutritionalDay!!.phosphore!!,
                        maximum = nutritionalDayResponse?.dailyObjectives!!.maxPhosphore!!,
                        unit = getString(R.string.unit_mg),
                        objectiveWord = getString(R.string.max))

                val potassiumDailyObjective = HKDailyObjectiveHome(
                        measureLabel = getString(R.string.home_potassium_label),
                        value = nutritionalDayResponse?.nutritionalDay!!.potassium!!,
                        maximum = nutritionalDayResponse?.dailyObjectives!!.maxPotassium!!,
                        unit = getString(R.string.unit_mg),
                        objectiveWord = getString(R.string.max))

                val sodiumDailyObjective = HKDailyObjectiveHome(
                        measureLabel = getString(R.string.home_sodium_label),
                        value = nutritionalDayResponse?.nutritionalDay!!.sodium!!,
                        maximum = nutritionalDayResponse?.dailyObjectives!!.maxSodium!!,
                        unit = getString(R.string.unit_mg),
                        objectiveWord = getString(R.string.max))

                val glucidesDailyObjective = HKDailyObjectiveHome(
                        measureLabel = getString(R.string.home_glucides_label),
                        value = nutritionalDayResponse?.nutritionalDay!!.carbohydrates!!,
                        maximum = nutritionalDayResponse?.dailyObjectives!!.carbohydrates!!,
                        unit = getString(R.string.unit_g),
                        objectiveWord = getString(R.string.home_objective))

                val lipidsDailyObjective = HKDailyObjectiveHome(
                        measureLabel = getString(R.string.home_lipdides_label),
                        value = nutritionalDayResponse?.nutritionalDay!!.lipids!!,
                        maximum = nutritionalDayResponse?.dailyObjectives!!.lipids!!,
                        unit = getString(R.string.unit_g),
                        objectiveWord = getString(R.string.home_objective))

                        // Each circle also writes into its own info TextView, which sits outside
                        // the circle container and is therefore looked up from the fragment's root
                        // view, with spanText coloured by spanTextColor.
                        phosphoreCircularObjective.setCircleObjectiveDataHome(
                        dailyObjective = phosphoreDailyObjective,
                        tv = view!!.findViewById<TextView>(R.id.tvPhosphoreInfo),
                        spanTextColor = R.color.greeny_blue,
                        spanText = getString(R.string.profile_phosphore_value_text))

                        potassiumCircularObjective.setCircleObjectiveDataHome(
                        dailyObjective = potassiumDailyObjective,
                        tv = view!!.findViewById<TextView>(R.id.tvPottassiumInfo),
                        spanTextColor = R.color.purply,
                        spanText = getString(R.string.profile_pottassium_value_text))

                        sodiumCircularObjective.setCircleObjectiveDataHome(
                        dailyObjective = sodiumDailyObjective,
                        tv = view!!.findViewById<TextView>(R.id.tvSodiumInfo),
                        spanTextColor = R.color.windows_blue,
                        spanText = getString(R.string.profile_sodium_value_text))

                        glucidesCircularObjective.setCircleObjectiveDataHome(
                        dailyObjective = glucidesDailyObjective,
                        tv = view!!.findViewById<TextView>(R.id.tvGlucidesInfo),
                        spanTextColor = R.color.avocado,
                        spanText = getString(R.string.profile_glucids_value_text))

                        lipidsCircularObjective.setCircleObjectiveDataHome(
                        dailyObjective = lipidsDailyObjective,
                        tv = view!!.findViewById<TextView>(R.id.tvLipidsInfo),
                        spanTextColor = R.color.marigold,
                        spanText = getString(R.string.profile_lipids_value_text))

                // The drink value is divided by 1000 before display, so a drink of 1500 becomes
                // 1.5f.
                view!!.findViewById<GlassGraph>(R.id.glassGraph)
                     .setCurrentValue(nutritionalDayResponse?.nutritionalDay!!.drink!!.toFloat() / 1000f)

                // The maximum is scaled the same way, so a maxDrink of 2000 gives 2.0f and the two
                // values stay comparable.
                view!!.findViewById<GlassGraph>(R.id.glassGraph)
                     .setMaxValue(nutritionalDayResponse?.dailyObjectives!!.maxDrink!!.toFloat() / 1000f)
            }
            // Set whenever a response exists, even when dailyObjectives is null and the block
            // above was skipped.
            view!!.findViewById<TextView>(R.id.tvDrinksIntakeDetails).text = getString(R.string.profile_liquid_consumption_text)
        }
    }
    //endregion ¬
}
