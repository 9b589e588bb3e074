/*
 * Gives every calendar day the same selection background, loaded from a drawable resource, when
 * used as a MaterialCalendarView day decorator.
 */
package fr.quatano.reinbow.ui.view

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

import fr.quatano.reinbow.R

class SelectionDecorator(val context: Context) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean = true

    override fun decorate(view: DayViewFacade) {
        // The !! throws if the drawable resource cannot be loaded.
        val drawable: Drawable = ContextCompat.getDrawable(context, R.drawable.selected_day_selector)!!
        view.setSelectionDrawable(drawable)
    }
}
