/*
 * Marks only the current day in a MaterialCalendarView with its own selection drawable.
 */
package fr.quatano.reinbow.ui.view

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

import fr.quatano.reinbow.R

import java.util.Calendar

class TodayDecorator(val context: Context) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean {
        // Today is read on every call, so the match follows the current date rather than a date
        // fixed when the decorator was made.
        val todayDate = Calendar.getInstance()
        val today = CalendarDay.from(todayDate)
        // A day that is neither before nor after today is today itself.
        return !day.isBefore(today) && !day.isAfter(today)
    }

    override fun decorate(view: DayViewFacade) {
        val drawable: Drawable = ContextCompat.getDrawable(context, R.drawable.selected_today_day_selector)!!
        view.setSelectionDrawable(drawable)
    }
}
