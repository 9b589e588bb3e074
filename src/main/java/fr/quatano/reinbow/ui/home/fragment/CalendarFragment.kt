/*
 * Shows a month calendar of the user's meal days, marking each day that has meals with numbered
 * dots and a green or red date colour, and lets the user add a meal, open the meal search, or send
 * the chosen day back to the calling activity. initUi configures the calendar widget, its
 * listeners and the meal list, then requests the shown month through getStartAndEndDate, which
 * hands a start and end date to the presenter. Each nutritional-days response decorates its days,
 * and dayDecorators and todayTextDecorator hold the decorators already added so that a later
 * response replaces them instead of stacking new ones. A successful add-meal result requests the
 * selected day's month again.
 */
package fr.quatano.reinbow.ui.home.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import com.prolificinteractive.materialcalendarview.format.TitleFormatter

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.response.NutritionalDaysResponse
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.data.util.getCapitalizedMonth
import fr.quatano.reinbow.data.util.getFormattedAPIDate
import fr.quatano.reinbow.data.util.getFormattedCapitalizedDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.data.util.setColor
import fr.quatano.reinbow.data.util.setTodayDateTitle
import fr.quatano.reinbow.ui.home.activity.CalendarMealSearchActivity
import fr.quatano.reinbow.ui.home.adapter.MealTextLabelAdapter
import fr.quatano.reinbow.ui.home.contract.CalendarPresenter
import fr.quatano.reinbow.ui.home.contract.CalendarView
import fr.quatano.reinbow.ui.home.presenter.CalendarPresenterImpl
import fr.quatano.reinbow.ui.meal.activity.AddMealActivity
import fr.quatano.reinbow.ui.view.ColoredTextDecorator
import fr.quatano.reinbow.ui.view.NumberedDotsDecorator
import fr.quatano.reinbow.ui.view.SelectionDecorator
import fr.quatano.reinbow.ui.view.TodayDecorator

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as the CalendarView passed to CalendarPresenterImpl in initPresenter, and reaches that
 * presenter through the inherited presenter property.
 */
class CalendarFragment : BaseFragment<CalendarPresenter>(), CalendarView {

    /**
     * Shared by the parsing of each response day's date and the formatting of the range end, so
     * both use the same yyyy-MM-dd shape in the default locale.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Zero-based month of the last requested range, written by getStartAndEndDate just before the
     * start date is built from it.
     */
    private var currentSelectedMonth: Int? = null
    /**
     * Set once in initUi and used to build today's white-text decorator, both there and after each
     * response.
     */
    private var todayCalendar: Calendar? = null
    /**
     * Length of the requested month, read from its last day, e.g. 29 for a leap-year February.
     */
    private var maxDaysOfSelectedMonth: Int? = null

    /**
     * The dot and colour decorators of each day with meals, removed when a later response draws
     * that day again.
     */
    private val dayDecorators = mutableMapOf<CalendarDay, MutableList<DayViewDecorator>>()
    /**
     * The today white-text decorator added by the latest response, kept so the next response can
     * remove it before adding a fresh one.
     */
    private var todayTextDecorator: DayViewDecorator? = null

    companion object {
        /**
         * The value is "year-month-day" with a one-based month and no zero padding, e.g. a
         * selectedDate with month 2 and day 5 ends in "-3-5".
         */
        const val KEY_MEAL_DATE_TO_ADD = "meal_date_to_add"
    }

    /**
     * The layout is inflated without attaching it to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // explicitly set menu as present
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The screen is reported to analytics on every resume, not only on the first display.
        requireActivity().onAnalyticsForScreenTracking("Calendrier")
    }

    /**
     * The toolbar gets an empty title here, and setTodayDateTitle in initUi later puts today's
     * date in it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Toolbar>(R.id.toolbarCalendar).run {
            initToolBar(this, true, "")
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initPresenter() = CalendarPresenterImpl(this)

    override fun initUi() {

        // The user's answer arrives in onUserSucceed, which chooses the legend text.
        presenter.getUser()

        // Settings colors
        requireView().findViewById<View>(R.id.barCalendarLegend1).background.setColor(
            requireContext(),
            R.color.apple_green
        )
        requireView().findViewById<TextView>(R.id.tvCalendarLegend1).text =
            getString(R.string.calendar_legend_good_day)

        requireView().findViewById<View>(R.id.barCalendarLegend2).background.setColor(
            requireContext(),
            R.color.cherry_red
        )
        requireView().findViewById<TextView>(R.id.tvCalendarLegend2).text =
            getString(R.string.calendar_legend_excess)

        // Date logic
        val locale: Locale = resources.getLocale()
        // The calendar's height follows the number of week rows in the shown month.
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
            .setDynamicHeightEnabled(true)
        // Page titles show the capitalized month name in the resources' locale rather than the
        // library default.
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
            .setTitleFormatter(object : TitleFormatter {
                override fun format(day: CalendarDay): CharSequence =
                    day.date.getCapitalizedMonth(locale)
            })
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
            .setWeekDayLabels(resources.getStringArray(R.array.week_array))

        // Decorators
        todayCalendar = Calendar.getInstance(locale)
        // Today starts selected, so the add-meal button has a selectedDate to read before the user
        // taps any day.
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
            .setSelectedDate(todayCalendar)
        requireView().findViewById<Toolbar>(R.id.toolbarCalendar).setTodayDateTitle(locale)
        // First fetch, for the month page that is shown when the screen opens.
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView).currentDate.getStartAndEndDate()
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
            .addDecorator(SelectionDecorator(requireContext()))
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
            .addDecorator(TodayDecorator(requireContext()))
        // Today's white text is set here before any response, and onGetNutritionalDaysSucceed
        // re-adds it after the day colours.
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
            .addDecorator(ColoredTextDecorator(requireContext(), R.color.white, setOf(CalendarDay.from(todayCalendar))))

        // Month change listener
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
            .setOnMonthChangedListener(object : OnMonthChangedListener {
                // Each page change requests the range from the received day to the end of that
                // month.
                override fun onMonthChanged(widget: MaterialCalendarView?, date: CalendarDay) =
                    date.getStartAndEndDate()
            })
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
            .setOnDateChangedListener(object : OnDateSelectedListener {
                // The toolbar title set here is also the text the details button sends back, so it
                // always reflects the last chosen day.
                override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerSelectedDayMeals).run {
                        (adapter as MealTextLabelAdapter).data = listOf()
                    }
                    requireView().findViewById<Toolbar>(R.id.toolbarCalendar).title =
                        date.date.getFormattedCapitalizedDate(locale)
                }
            })

        // Add meal
        requireView().findViewById<FloatingActionButton>(R.id.fabHome).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The result comes back to onActivityResult under the same request code, which
                // triggers the refetch.
                startActivityForResult(
                    Intent(activity, AddMealActivity::class.java).apply {
                        // CalendarDay months are zero-based, hence the plus one for the month
                        // part.
                        putExtra(
                            KEY_MEAL_DATE_TO_ADD,
                            "${requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView).selectedDate.year}" +
                                "-${requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView).selectedDate.month + 1}" +
                                "-${requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView).selectedDate.day}"
                        )
                    }, RequestCodes.CREATE_OR_EDIT_MEAL
                )
            }
        })

        // Actions
        requireView().findViewById<Button>(R.id.btnSeeSelectedDayDetails).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The extra carries the toolbar title text, either today's title from initUi or
                // the last chosen day's formatted date.
                requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("key_selected_calendar_day", requireView().findViewById<Toolbar>(R.id.toolbarCalendar).title.toString())
                })
                requireActivity().finish()
            }
        })

        // Meals list of the selected day
        MealTextLabelAdapter().apply {
            // The adapter starts empty, and onDateSelected casts the list's adapter to
            // MealTextLabelAdapter, so it must stay of this type.
            data = listOf()
            requireView().findViewById<RecyclerView>(R.id.recyclerSelectedDayMeals).run {
                layoutManager = LinearLayoutManager(this@CalendarFragment.context, RecyclerView.VERTICAL, false)
                adapter = this@apply
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Items already in the menu are cleared first, so only the calendar menu's items show
        // while this fragment is active.
        menu.clear()
        inflater.inflate(R.menu.menu_calendar, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes back through the activity, and the search item opens the meal search screen.
        when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
            }
            R.id.menu_calendar_search -> {
                startActivity(Intent(activity, CalendarMealSearchActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A true IRC flag picks the IRC caption, while a null ircInfo or a false flag picks the
     * potassium text.
     */
    override fun onUserSucceed(user: User) {
        requireView().findViewById<TextView>(R.id.tvCalendarLegend).setText(
            if (user.ircInfo?.isIRC == true) R.string.calendar_captions_view_description_label_text_irc
            else R.string.calendar_drink_potassium_intake
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RequestCodes.CREATE_OR_EDIT_MEAL matches the request code used by the add-meal button.
        // After a successful add, the month is fetched again from the selected day so the new
        // meal's dots appear.
        if (requestCode == RequestCodes.CREATE_OR_EDIT_MEAL) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the span from the selected day to the month's end is requested again, so
                // earlier days of that month keep their current decorators.
                requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView).selectedDate.getStartAndEndDate()
            }
        }
    }

    override fun onGetNutritionalDaysSucceed(nutritionalDaysResponseList: List<NutritionalDaysResponse>) {
        // The response can arrive after the fragment is detached, when requireView and
        // requireContext would throw, so it is dropped.
        if (!isAdded) return
        showLoading(false)
        if (nutritionalDaysResponseList.isNotEmpty()) {
            nutritionalDaysResponseList.forEach {
                // Each entry must have a parseable date and non-null numberOfMeals and hasExcess,
                // otherwise the !! throws. The day is placed by its own date, so a response that
                // arrives after the month has changed again still lands in its own month.
                CalendarDay.from(sdf.parse(it.date!!)).let { day ->
                    val decorators = mutableListOf<DayViewDecorator>()
                    // put returns the list stored earlier for this day, and those decorators are
                    // removed so a redrawn day does not carry two sets of dots or colours.
                    dayDecorators.put(day, decorators)?.forEach { old ->
                        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView).removeDecorator(old)
                    }
                    // The dot count comes from numberOfMeals, and the excess flag is passed to the
                    // dots decorator as well as choosing the text colour below.
                    requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView).addDecorator(
                        NumberedDotsDecorator(
                            requireContext(),
                            it.numberOfMeals!!,
                            setOf(day),
                            it.hasExcess == true
                        ).also { decorators.add(it) }
                    )
                    // Exactly one colour decorator is added per day, red for a day with excess and
                    // green otherwise, matching the two legend bars set in initUi.
                    if (it.hasExcess!!) {
                        // day with meal(s) which have(s) an excess
                        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
                            .addDecorator(
                                ColoredTextDecorator(
                                    requireContext(),
                                    R.color.calendar_red_date_text,
                                    setOf(day)
                                ).also { decorators.add(it) }
                            )
                    } else {
                        // day with meal(s) which have(s) no excess
                        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
                            .addDecorator(
                                ColoredTextDecorator(
                                    requireContext(),
                                    R.color.calendar_green_date_text,
                                    setOf(day)
                                ).also { decorators.add(it) }
                            )
                    }
                }
            }
        }
        // Added again after the per-day color decorators so that today's label keeps the white
        // text even when today also has meals. The one added by the previous response goes.
        todayTextDecorator?.let { requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView).removeDecorator(it) }
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView).addDecorator(
            ColoredTextDecorator(
                requireContext(),
                R.color.white,
                setOf(CalendarDay.from(todayCalendar))
            ).also { todayTextDecorator = it }
        )
    }

    /**
     * The same detachment guard as the success path applies, and the loading bar is hidden before
     * the toast is shown.
     */
    override fun showError(errorMessage: String) {
        if (!isAdded) return
        showLoading(false)
        Toasty.error(requireActivity(), errorMessage).show()
    }

    /**
     * Both response paths call this with false only after their isAdded checks, when the view
     * still exists.
     */
    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<ProgressBar>(R.id.pbCalendar).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ProgressBar>(R.id.pbCalendar).visibility = View.GONE
        }
    }

    // Requests the nutritional days from the given day to the last day of its month
    private fun CalendarDay.getStartAndEndDate() {
        // Month is zero-based, hence the plus(1) below.
        currentSelectedMonth = this.month
        // The start is first built unpadded, e.g. month index 0 and day 15 give "-1-15" after the
        // year, then passed through getFormattedAPIDate with the yyyy-MM-dd pattern that sdf
        // parses next.
        var startDate: String = String.format(
            "%d-%d-%d",
            this.year,
            currentSelectedMonth!!.plus(1),
            this.day
        ).getFormattedAPIDate("yyyy-MM-dd", resources.getLocale())
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = sdf.parse(startDate)
        // getActualMaximum gives the real length of that month, so a 30-day month moves the
        // calendar to day 30, and endDate becomes that day in yyyy-MM-dd.
        calendar.set(
            Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        )
        maxDaysOfSelectedMonth = calendar.get(Calendar.DAY_OF_MONTH)
        var endDate: String = sdf.format(calendar.time)
        // The presenter receives the range from the given day to the month's last day, both in
        // yyyy-MM-dd form.
        presenter.getNutritionalDays(startDate, endDate)
    }
}
