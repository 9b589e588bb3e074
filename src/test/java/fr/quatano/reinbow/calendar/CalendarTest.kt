/*
 * Tests the calendar reached from Today's menu: day colouring, picking a day, adding a meal on a
 * past day, paged meal search, and an expired session. Meals and aliments are seeded on the
 * backend through the use cases before any activity starts. MainActivity then starts
 * CalendarActivity for a result. Tests wait on the presenter's nutritionalDaysResponseList, which
 * is set to null before each month change so that a wait ends only on that month's answer. Day
 * cells are found by walking the whole view tree and calling each CheckedTextView's getDate
 * through reflection.
 */
package fr.quatano.reinbow.calendar

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.manager.TokenAuthenticatorManager
import fr.quatano.reinbow.data.model.remote.body.AddMealBody
import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.model.remote.response.TokenResponse
import fr.quatano.reinbow.data.usecase.AddAlimentToNutritionalDay
import fr.quatano.reinbow.data.usecase.AddMeal
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.signal
import fr.quatano.reinbow.ui.home.activity.CalendarActivity
import fr.quatano.reinbow.ui.home.activity.CalendarMealSearchActivity
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.home.fragment.CalendarFragment
import fr.quatano.reinbow.ui.home.fragment.TodayFragment
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import fr.quatano.reinbow.ui.meal.activity.AddMealActivity
import fr.quatano.reinbow.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CalendarTest {

    /** Day [day] of the month before the current one. */
    private fun pastDay(day: Int): Calendar = Calendar.getInstance().apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, day) }

    /**
     * Formats the day as yyyy-MM-dd with Locale.US, so the digits stay ASCII whatever the default
     * locale. This is the string that the use cases and Today's nutritionalDayResponse.date are
     * compared against.
     */
    private fun Calendar.api() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time)

    /**
     * Breakfast is stamped 08:00 and every other type 20:00. For example, pastDay(6) with dinner
     * gives that day's date followed by " 20:00". The description is "repas du " plus the type,
     * and the aliment list is empty.
     */
    private fun addMeal(day: Calendar, type: String, name: String) =
        await(AddMeal(AddMealBody(name, "repas du $type", type, day.api() + if (type == "breakfast") " 08:00" else " 20:00", listOf())).execute())

    @Before
    fun setUp() {
        signIn()
        // A 4G network: Today loads its day only on a network it finds strong enough.
        signal(TelephonyManager.NETWORK_TYPE_LTE)
    }

    /**
     * Builds MainActivity through its whole lifecycle, then idles the looper so Today's fragment
     * and menu exist before any click.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Opens the calendar from Today's menu the way the app does, and gives the started intent with the calendar. */
    private fun openCalendar(main: MainActivity): Pair<Intent, CalendarActivity> {
        // The click goes through the activity's options-menu handling. The started intent is read
        // as a for-result start so its result can be delivered back later.
        shadowOf(main).clickMenuItem(R.id.menu_calendar)
        val started = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(CalendarActivity::class.java.name, started.component!!.className)
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java, started).setup().get()
        // Waits for the shown month's days, so colouring and clicks act on loaded data.
        waitUntil { fragment(calendar).presenter.nutritionalDaysResponseList != null }
        return started to calendar
    }

    private fun fragment(a: CalendarActivity) = a.supportFragmentManager.findFragmentById(R.id.fragmentCalendar) as CalendarFragment

    /**
     * Yields a view and then all its descendants, depth first and lazily, so first() stops at the
     * first match.
     */
    private fun allViews(v: View): Sequence<View> =
        sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { allViews(v.getChildAt(it)) } else emptySequence()

    /** The visible day cell of the calendar for [day]. */
    private fun dayView(a: Activity, day: Calendar): CheckedTextView = allViews(a.window.decorView).filterIsInstance<CheckedTextView>()
        .first { it.visibility == View.VISIBLE && it.javaClass.getMethod("getDate").apply { isAccessible = true }.invoke(it) == CalendarDay.from(day) }

    /**
     * Returns the colour of every ForegroundColorSpan over the whole text. Text that is not
     * Spanned, or has no spans, gives an empty list, which is how an uncoloured day reads.
     */
    private fun textColors(v: TextView) = (v.text as? Spanned)?.getSpans(0, v.text.length, ForegroundColorSpan::class.java)?.map { it.foregroundColor } ?: listOf()

    /** Shows the previous month as the arrow does, and waits for its nutritional days. */
    private fun previousMonth(a: CalendarActivity) {
        // Clearing the list first is what makes the wait meaningful; otherwise the current month's
        // list would end the wait at once.
        fragment(a).presenter.nutritionalDaysResponseList = null
        a.findViewById<MaterialCalendarView>(R.id.materialCalendarView).goToPrevious()
        waitUntil { fragment(a).presenter.nutritionalDaysResponseList != null }
    }

    private fun nextMonth(a: CalendarActivity) {
        // Same reset as previousMonth, for the following month.
        fragment(a).presenter.nutritionalDaysResponseList = null
        a.findViewById<MaterialCalendarView>(R.id.materialCalendarView).goToNext()
        waitUntil { fragment(a).presenter.nutritionalDaysResponseList != null }
    }

    @Test
    fun monthMarksDaysWithMealsAndExcessAndPickedDayGoesBackToToday() {
        // Day 10 gets a lunch plus an added aliment quantity, and the test expects it to turn red.
        // Day 12 has only a dinner and should turn green. Day 11 has nothing and must show neither
        // colour.
        val excess = pastDay(10)
        val good = pastDay(12)
        addMeal(excess, "lunch", "Déjeuner copieux")
        await(AddAlimentToNutritionalDay(excess.api(), AlimentBody(29, 2000)).execute())
        addMeal(good, "dinner", "Dîner léger")
        val main = main()
        val (started, calendar) = openCalendar(main)
        // Every seeded day lies in last month, so the calendar steps back once before its cells
        // are read.
        previousMonth(calendar)

        val red = ContextCompat.getColor(calendar, R.color.calendar_red_date_text)
        val green = ContextCompat.getColor(calendar, R.color.calendar_green_date_text)
        assertTrue(textColors(dayView(calendar, excess)).contains(red))
        assertTrue(textColors(dayView(calendar, good)).contains(green))
        assertTrue(textColors(dayView(calendar, pastDay(11))).none { it == red || it == green })

        // Clicking a cell should title the toolbar with that day's long date in the default
        // locale. Both sides are lowercased, so only capitalisation may differ.
        dayView(calendar, excess).performClick()
        val title = calendar.findViewById<Toolbar>(R.id.toolbarCalendar).title.toString()
        assertEquals(SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).format(excess.time).lowercase(), title.lowercase())
        calendar.findViewById<View>(R.id.btnSeeSelectedDayDetails).performClick()
        assertTrue(calendar.isFinishing)

        // Delivers the calendar's result code and intent to MainActivity for the original request,
        // as the framework would on return.
        shadowOf(main).receiveResult(started, shadowOf(calendar).resultCode, shadowOf(calendar).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val today = main.supportFragmentManager.findFragmentById(R.id.flMain) as TodayFragment
        // Today's toolbar must show the same title the calendar showed for the picked day.
        assertEquals(title, main.findViewById<Toolbar>(R.id.toolbar).title.toString())
        // runCatching covers reads made before Today has a day loaded. The wait ends only when
        // Today shows the picked past day, not the current one.
        waitUntil { runCatching { today.nutritionalDayResponse.date }.getOrNull() == excess.api() }
        assertTrue(today.nutritionalDayResponse.meals!!.any { it.name == "Déjeuner copieux" })
    }

    @Test
    fun aDayIsColouredOnceAndALateAnswerStaysInItsMonth() {
        val excess = pastDay(20)
        addMeal(excess, "lunch", "Déjeuner copieux")
        await(AddAlimentToNutritionalDay(excess.api(), AlimentBody(29, 2000)).execute())
        val (_, calendar) = openCalendar(main())
        val red = ContextCompat.getColor(calendar, R.color.calendar_red_date_text)
        previousMonth(calendar)
        // Keeps last month's answer so it can be replayed later, after another month is shown.
        val earlier = fragment(calendar).presenter.nutritionalDaysResponseList!!
        // back to the month again: its days are drawn anew, not over the first drawing
        nextMonth(calendar)
        previousMonth(calendar)
        // Leaving the month and coming back must leave exactly one red span on day 10. Painting
        // over the first drawing would list red twice.
        assertEquals(listOf(red), textColors(dayView(calendar, excess)))

        nextMonth(calendar)
        // the earlier month's answer comes in after this month was asked for
        fragment(calendar).onGetNutritionalDaysSucceed(earlier)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(textColors(dayView(calendar, Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 20) })).none { it == red })
    }

    @Test
    fun addingAMealToAPastDayOpensAddMealOnThatDay() {
        val (_, calendar) = openCalendar(main())
        previousMonth(calendar)
        val day = pastDay(3)
        // Picking a past day and then the add button should open AddMealActivity, whose date label
        // shows that day as dd MMMM yyyy.
        dayView(calendar, day).performClick()
        calendar.findViewById<View>(R.id.fabHome).performClick()

        val addMeal = shadowOf(calendar).nextStartedActivityForResult.intent
        assertEquals(AddMealActivity::class.java.name, addMeal.component!!.className)
        val screen = Robolectric.buildActivity(AddMealActivity::class.java, addMeal).setup().get()
        assertEquals(SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(day.time),
            screen.findViewById<TextView>(R.id.tvMealDate).text.toString())
    }

    private fun openSearch(calendar: CalendarActivity): CalendarMealSearchActivity {
        // Search is started without a result, so the intent is read with nextStartedActivity.
        shadowOf(calendar).clickMenuItem(R.id.menu_calendar_search)
        val intent = shadowOf(calendar).nextStartedActivity
        assertEquals(CalendarMealSearchActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CalendarMealSearchActivity::class.java, intent).setup().get()
    }

    /**
     * Sets the query and then fires the keyboard's search action, as pressing search on the
     * keyboard would.
     */
    private fun search(a: Activity, query: String) = a.findViewById<EditText>(R.id.searchEditText).run {
        setText(query)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchFindsPastMealsPageByPageAndShowsNothingForAnUnknownWord() {
        // Two meals on each of days 1 to 6 of last month give twelve "Soupe <day> <type>" matches,
        // more than one page.
        for (d in 1..6) for (type in listOf("breakfast", "dinner")) addMeal(pastDay(d), type, "Soupe $d $type")
        val (_, calendar) = openCalendar(main())
        val screen = openSearch(calendar)
        val list = screen.findViewById<RecyclerView>(R.id.rvCalendarMealSearch)

        // An unknown word is checked first: once the progress bar is gone, the list must be empty.
        search(screen, "zzzz")
        waitUntil { screen.findViewById<View>(R.id.pbMealSearch).visibility == View.GONE }
        assertEquals(0, list.adapter!!.itemCount)

        search(screen, "soupe")
        // The first page holds 10 meals; scrolling to its end asks for the second one.
        waitUntil { list.adapter!!.itemCount == 10 }
        // A 5000 px scroll reaches the end of the first page. A count of 12 means the second page
        // added the remaining two meals.
        list.scrollBy(0, 5000)
        waitUntil { list.adapter!!.itemCount == 12 }
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Row 0 is the latest meal seeded, day 6 at 20:00, so the newest comes first.
        assertEquals("Soupe 6 dinner", row.findViewById<TextView>(R.id.tvMealTitle).text.toString())
        assertEquals(SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).format(pastDay(6).time),
            row.findViewById<TextView>(R.id.tvMealDate).text.toString())

        // Emptying the field empties the results; a new search pages from the start again.
        screen.findViewById<View>(R.id.searchCloseIcon).performClick()
        // The list is emptied at once, before the looper runs.
        assertEquals(0, list.adapter!!.itemCount)
        shadowOf(Looper.getMainLooper()).idle()
        search(screen, "soupe")
        waitUntil { list.adapter!!.itemCount == 10 }
        list.scrollBy(0, 5000)
        waitUntil { list.adapter!!.itemCount == 12 }
    }

    @Test
    fun expiredSessionOnTheCalendarLogsOut() {
        val main = main()
        // Overwrites the saved token with values the backend rejects, after MainActivity has
        // started, so the calendar's own request is the one refused.
        TokenAuthenticatorManager.instance(Reinbow.app()).onSaveToken(TokenResponse("Bearer", 3600, "bad", "bad"))
        shadowOf(main).clickMenuItem(R.id.menu_calendar)
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        waitUntil {
            // Peeks rather than takes, so polling leaves the intent in place. The wait ends once
            // LoginActivity is the next start.
            val next = shadowOf(calendar).peekNextStartedActivity()
            next != null && next.component!!.className == LoginActivity::class.java.name
        }
    }
}
