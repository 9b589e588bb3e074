// Stand-in for the CircleProgressBar library (com.dinuscxj.progressbar), which the Maven registry
// does not serve. A determinate ProgressBar that draws its progress as an arc, with the two colour
// members the app sets.
package com.dinuscxj.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar

class CircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    var progressStartColor: Int = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }

    var progressEndColor: Int = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()

    init {
        isIndeterminate = false
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = Math.max(2f, Math.min(width, height) / 12f)
        paint.strokeWidth = stroke
        bounds.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        paint.color = progressEndColor
        val sweep = if (max > 0) 360f * Math.min(progress, max) / max else 0f
        canvas.drawArc(bounds, -90f, sweep, false, paint)
    }
}
