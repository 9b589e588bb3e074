/*
 * Calendar day decorator that draws the text of a fixed set of days in one resource color. The
 * calendar view calls shouldDecorate for each day and decorate for the days that match.
 */
package fr.quatano.reinbow.ui.view

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class ColoredTextDecorator(
    context: Context,
    @ColorRes val colorRes: Int,
    val days: Set<CalendarDay>
) : DayViewDecorator {

    /**
     * Resolved once at construction, so every decorated day uses this same color value.
     */
    private val color: Int = ResourcesCompat.getColor(context.resources, colorRes, null)

    override fun shouldDecorate(calendarDay: CalendarDay): Boolean {
        return days.contains(calendarDay)
    }

    override fun decorate(dayViewFacade: DayViewFacade) {
        dayViewFacade.addSpan(ForegroundColorSpan(color))
    }
}
