/*
 * Draws one line of text as a Drawable. Builder collects the text, typeface, colour resource and
 * size, fills in defaults for anything unset and fixes a 6 sp baseline offset. Each draw then
 * paints the text from the top-left of the bounds, combining the text colour's alpha with any
 * alpha set on the drawable.
 */
package fr.quatano.reinbow.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

class TextDrawable private constructor(
    private val text: String,
    private val typeface: Typeface,
    private val color: Int,
    private val textSize: Float,
    private val textBaseLine: Float
) : Drawable() {
    private val paint = Paint()
    /**
     * Alpha from setAlpha, 0 to 255; draw multiplies it into the colour's own alpha.
     */
    private var requestedAlpha = 255

    /**
     * Paint settings are reapplied on every draw, so the paint.alpha written by setAlpha is
     * replaced by the combined value.
     */
    override fun draw(canvas: Canvas) {
        val x: Float = bounds.left.toFloat()
        val y: Float = bounds.top + textBaseLine

        paint.apply {
            style = Paint.Style.FILL
            setTypeface(typeface)
            // With right alignment, x marks where the text ends, so the text runs to the left of
            // bounds.left.
            textAlign = Paint.Align.RIGHT
            setTypeface(this@TextDrawable.typeface)
            // Paint takes this size in pixels, with no sp or dp scaling.
            textSize = this@TextDrawable.textSize
            isAntiAlias = true
            color = this@TextDrawable.color
            // Example: a colour with alpha 128 and requestedAlpha 128 gives 128 * 128 / 255 = 64;
            // at the default 255 the colour's alpha is kept.
            alpha = Color.alpha(this@TextDrawable.color) * requestedAlpha / 255
        }

        canvas.drawText(text, 0, text.length, x, y, paint)
    }

    override fun setAlpha(alpha: Int) {
        requestedAlpha = alpha
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Builder class for TextDrawable
     */
    class Builder(private val context: Context) {
        /**
         * Fields stay null until set, so build can tell unset values from chosen ones.
         */
        private var color: Int? = null
        private var text: String? = null
        private var textSize: Float? = null
        private var typeface: Typeface? = null

        /**
         * @param text Text to display on drawable
         */
        fun setText(text: String): Builder {
            this.text = text
            return this
        }

        /**
         * @param res Text to display on drawable as string resources
         */
        fun setText(res: Int): Builder {
            this.text = context.getString(res)
            return this
        }

        /**
         * @param textSize Size of displayed text
         */
        fun setTextSize(textSize: Float): Builder {
            this.textSize = textSize
            return this
        }

        /**
         * @param typeface Typeface of displayed text
         */
        fun setTypeface(typeface: Typeface): Builder {
            this.typeface = typeface
            return this
        }

        /**
         * @param res Typeface of displayed text as font resource
         */
        fun setTypeface(res: Int): Builder {
            // A null font falls back to Typeface.DEFAULT in build.
            this.typeface = ResourcesCompat.getFont(context, res)
            return this
        }

        /**
         * @param color Color resource of text
         */
        fun setTextColor(@ColorRes color: Int): Builder {
            // The resource is resolved to an ARGB value right away, without a theme.
            this.color = ResourcesCompat.getColor(context.resources, color, null)
            return this
        }

        /**
         * Build an instance of [TextDrawable] with given parameters
         */
        fun build(): TextDrawable {
            // Defaults: empty text, Typeface.DEFAULT, black and 14 px.
            val text = this.text ?: ""
            val typeface = this.typeface ?: Typeface.DEFAULT
            val color = this.color ?: Color.BLACK
            val textSize: Float = this.textSize ?: 14f
            // 6 sp in pixels for the current display; at density 2 with no font scaling, the
            // baseline sits 12 px below bounds.top.
            val textBaseLine =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    6f,
                    context.resources.displayMetrics
                )

            // Create the TextDrawable instance
            return TextDrawable(text, typeface, color, textSize, textBaseLine)
        }
    }
}
