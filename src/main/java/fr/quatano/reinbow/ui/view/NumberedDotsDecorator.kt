/*
 * Calendar day decorator that puts a dots background behind a set of days, tinted red when
 * isExcess is true and green otherwise.
 */
package fr.quatano.reinbow.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import fr.quatano.reinbow.R

class NumberedDotsDecorator(
    val context: Context,
    numberOfDots: Int,
    private val days: Set<CalendarDay>,
    private var isExcess: Boolean
) : DayViewDecorator {

    /**
     * Zero dots gives no drawable, so decorate does nothing; 1 and 2 pick their own shapes, and
     * any other count, such as 5 or a negative value, uses the three-dot shape.
     */
    var dotsBackgroundDrawable: Drawable? = when (numberOfDots) {
        0 -> null
        1 -> ContextCompat.getDrawable(context, R.drawable.event_1_shape)
        2 -> ContextCompat.getDrawable(context, R.drawable.event_2_shape)
        else -> ContextCompat.getDrawable(context, R.drawable.event_3_shape)
    }

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return days.contains(day)
    }

    override fun decorate(view: DayViewFacade) {

        // The tint is applied to the one drawable held by this decorator, which is set as the
        // background of every matching day.
        dotsBackgroundDrawable?.apply {
            setTint(
                ContextCompat.getColor(
                    context,
                    if (isExcess) R.color.calendar_red_date_text else R.color.calendar_green_date_text
                )
            )

            view.setBackgroundDrawable(this)
        }

        dotsBackgroundDrawable?.apply {
            view.setBackgroundDrawable(this)
        }
    }
}
