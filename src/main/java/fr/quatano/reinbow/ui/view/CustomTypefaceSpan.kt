/*
 * Text span that swaps in a given Typeface during both drawing and measuring, so the measured
 * width matches the drawn text.
 */
package fr.quatano.reinbow.ui.view

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan constructor(family: String, private val newType: Typeface) :
    TypefaceSpan(family) {
    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    /**
     * For example, if the old typeface is bold italic and tf is only bold, fake keeps just ITALIC,
     * so the text is skewed but fake bold is not set.
     */
    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val old: Typeface? = paint.typeface
        // A missing old typeface counts as normal style, so nothing is emulated.
        val oldStyle: Int = old?.style ?: 0
        // Styles of the previous typeface that the new one lacks are emulated
        val fake: Int = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }

}
