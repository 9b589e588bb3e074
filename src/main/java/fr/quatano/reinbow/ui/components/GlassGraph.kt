/*
 * Draws a gauge shaped like an open-topped container: a fill whose height follows currentValue /
 * maxValue, four labelled graduations, the percent and amount as text, and a warning badge when
 * the value exceeds the maximum. Each constructor builds the paints and then calls init, which
 * reads maxValue, currentValue and two font ids from XML attributes. The value setters keep the
 * derived percent in step, and every setter invalidates the view. onMeasure forces a square, and
 * onDraw places everything at fractions of the width and height, so the picture scales with the
 * view.
 */
package fr.quatano.reinbow.ui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt
import fr.quatano.reinbow.R
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/* ───────────────────────────── Helpers ───────────────────────────── */

/** dp → px (arrondi). */
internal inline fun View.toPx(dp: Number): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
        .roundToInt()

/** dp → px (float). */
internal inline fun View.toPxF(dp: Number): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)

/** sp → px (float) pour la taille de texte. */
internal inline fun View.spToPx(sp: Number): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics)

/**
 * With no primary constructor, the property initializers run before each secondary constructor
 * body, and they set the backing fields directly, so the typeface setters are not called for the
 * defaults.
 */
class GlassGraph: View {

    companion object {
        private const val TAG = "GlassGraph"
    }

    // When true, drawWarning draws nothing even when percent exceeds 1.
    var isIRC = false
        // @JvmName renames the generated setter so it does not clash on the JVM with the explicit
        // setIRC(Boolean) below; the same holds for maxValue and currentValue.
        @JvmName("assignIRC")
        set(value) {
            field = value
            // invalidate only schedules a redraw, so several setters called in a row can be served
            // by a single onDraw.
            invalidate()
        }

    /**
     * The maximum value that can be displayed
     */
    var maxValue = 1.0f
        @JvmName("assignMaxValue")
        set(value) {
            field = value
            // Both setters recompute percent from the two values, so the order they are assigned
            // in does not change the result. A zero maxValue makes percent infinite or NaN under
            // float division, which is drawn as 0 %.
            percent = currentValue / value
            invalidate()
        }

    /**
     * The current value that is displayed
     */
    var currentValue = 0.0f
        @JvmName("assignCurrentValue")
        set(value) {
            field = value
            // With maxValue 2 and currentValue 0.5, percent becomes 0.25.
            percent = value / maxValue
            invalidate()
        }

    // Method-style setters for callers that use setX names; each one goes through the property
    // setter, so percent and invalidation are still handled.
    fun setIRC(isIRC: Boolean) {
        this.isIRC = isIRC
    }

    fun setMaxValue(maxValue: Float) {
        this.maxValue = maxValue
    }

    fun setCurrentValue(currentValue: Float) {
        this.currentValue = currentValue
    }

    /**
     * The percent of the current value of the maximum value
     */
    private var percent: Float = 0.0f
        set(value) {
            // isFinite rejects NaN as well as both infinities. No upper bound is applied, so a
            // percent above 1 is kept for the text and the warning.
            field = if (value.isFinite()) value else 0f
            invalidate()
        }


    /**
     * Font to use for the regular texts
     */
    private var regularTypeface: Typeface = Typeface.DEFAULT
        set(value) {
            // Rebuilding the two regular-weight text paints is what makes a new font take effect;
            // assigning the field alone would leave the old paints in use.
            field = value
            _informationUnitTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = regularTypeface
                textAlign = Paint.Align.CENTER
                // Text sizes are in sp, so they follow the user's font scale as well as the screen
                // density.
                textSize = spToPx(12)
                color = "#4d6074".toColorInt()
            }

            _informationMaximumTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = regularTypeface
                textAlign = Paint.Align.CENTER
                textSize = spToPx(10)
                color = "#acacbd".toColorInt()
            }
        }

    private var boldTypeface: Typeface = Typeface.DEFAULT_BOLD
        set(value) {
            // Same rule for the bold font: the graduation labels and the percent text get new
            // paints.
            field = value
            _graduationsTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = boldTypeface
                textSize = spToPx(12)
                color = "#acacbd".toColorInt()
            }
            _informationPercentTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = boldTypeface
                textAlign = Paint.Align.CENTER
                textSize = spToPx(20)
                color = "#4d6074".toColorInt()
            }
        }

    /*******************************
     *       Paints for draw       *
     *******************************/
    private lateinit var _recipientPaint: Paint
    private lateinit var _overrideRecipientPaint: Paint
    private lateinit var _graduationsPaint: Paint
    private lateinit var _graduationsTextPaint: Paint
    private lateinit var _liquidsQuantityPaint: Paint
    private lateinit var _informationPercentTextPaint: Paint
    private lateinit var _informationUnitTextPaint: Paint
    private lateinit var _informationMaximumTextPaint: Paint
    private lateinit var _warningCirclePaint: Paint
    private lateinit var _warningExclamationPaint: Paint


    /**
     * Constructor to create the view
     * @see init
     */
    constructor(context: Context): super(context) {
        // Every constructor builds the same ten paints before calling init. init assigns both
        // typefaces, which rebuilds the four text paints, so the text paints built here stay in
        // use only if init stops before that point.
        _recipientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = toPxF(5)
            color = "#e6e7e7".toColorInt()
        }

        _overrideRecipientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = toPxF(5)
            color = "#8eb0be".toColorInt()
        }

        _graduationsPaint = Paint().apply {
            style = Paint.Style.STROKE
            // Only this paint leaves antialiasing off, so the 2dp ticks are drawn without edge
            // smoothing.
            isAntiAlias = false
            strokeWidth = toPxF(2)
            color = "#8eb0be".toColorInt()
        }

        _graduationsTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = boldTypeface
            textSize = spToPx(12)
            color = "#acacbd".toColorInt()
        }

        _liquidsQuantityPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#b4d9e8".toColorInt()
        }

        _informationPercentTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = boldTypeface
            textAlign = Paint.Align.CENTER
            textSize = spToPx(20)
            color = "#4d6074".toColorInt()
        }

        _informationUnitTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = regularTypeface
            textAlign = Paint.Align.CENTER
            textSize = spToPx(12)
            color = "#4d6074".toColorInt()
        }

        _informationMaximumTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = regularTypeface
            textAlign = Paint.Align.CENTER
            textSize = spToPx(10)
            color = "#acacbd".toColorInt()
        }

        _warningCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = "#fb4564".toColorInt()
        }

        _warningExclamationPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }

        // A view built in code has no attributes, so init normally falls back to maxValue 1,
        // currentValue 0 and the default fonts.
        init(null, 0)
    }

    /**
     * Constructor to create the view from xml
     * @see init
     */
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        // Same paints as the code-only constructor; only the arguments passed to init differ.
        _recipientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = toPxF(5)
            color = "#e6e7e7".toColorInt()
        }

        _overrideRecipientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = toPxF(5)
            color = "#8eb0be".toColorInt()
        }

        _graduationsPaint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = false
            strokeWidth = toPxF(2)
            color = "#8eb0be".toColorInt()
        }

        _graduationsTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = boldTypeface
            textSize = spToPx(12)
            color = "#acacbd".toColorInt()
        }

        _liquidsQuantityPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#b4d9e8".toColorInt()
        }

        _informationPercentTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = boldTypeface
            textAlign = Paint.Align.CENTER
            textSize = spToPx(20)
            color = "#4d6074".toColorInt()
        }

        _informationUnitTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = regularTypeface
            textAlign = Paint.Align.CENTER
            textSize = spToPx(12)
            color = "#4d6074".toColorInt()
        }

        _informationMaximumTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = regularTypeface
            textAlign = Paint.Align.CENTER
            textSize = spToPx(10)
            color = "#acacbd".toColorInt()
        }

        _warningCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = "#fb4564".toColorInt()
        }

        _warningExclamationPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }

        init(attrs, 0)
    }

    /**
     * Constructor to create the view from xml with a default style
     * @see init
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        // defStyle is handed to init as the default style attribute for obtainStyledAttributes.
        _recipientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = toPxF(5)
            color = "#e6e7e7".toColorInt()
        }

        _overrideRecipientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = toPxF(5)
            color = "#8eb0be".toColorInt()
        }

        _graduationsPaint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = false
            strokeWidth = toPxF(2)
            color = "#8eb0be".toColorInt()
        }

        _graduationsTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = boldTypeface
            textSize = spToPx(12)
            color = "#acacbd".toColorInt()
        }

        _liquidsQuantityPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = "#b4d9e8".toColorInt()
        }

        _informationPercentTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = boldTypeface
            textAlign = Paint.Align.CENTER
            textSize = spToPx(20)
            color = "#4d6074".toColorInt()
        }

        _informationUnitTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = regularTypeface
            textAlign = Paint.Align.CENTER
            textSize = spToPx(12)
            color = "#4d6074".toColorInt()
        }

        _informationMaximumTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = regularTypeface
            textAlign = Paint.Align.CENTER
            textSize = spToPx(10)
            color = "#acacbd".toColorInt()
        }

        _warningCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = "#fb4564".toColorInt()
        }

        _warningExclamationPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }

        init(attrs, defStyle)
    }

    /**
     * Initializing the indication using the given parameters:
     * - maxValue: Float
     *     Checking if the limitValue of the indication is positive and throwing and illegal argument exception if not.
     * - currentValue Float
     *     Checking if the currentValue of the indication is positive and throwing and illegal argument exception if not.
     * - fontRegular: ResId
     *     Setting the typeface of the texts to the one given
     * - fontBold: ResId
     *     Setting the typeface of the texts to the one given
     * The method using try-catch-finally to print the error of it don't works properly.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Declared outside the try so that finally can recycle the array even when a later step
        // throws.
        var attrsArray: TypedArray? = null
        try {
            attrsArray = context.obtainStyledAttributes(attrs, R.styleable.GlassGraph, defStyle, 0)

            // Both assignments go through the setters, so percent ends as currentValue / maxValue.
            maxValue = attrsArray.getFloat(R.styleable.GlassGraph_maxValue, 1.0f)
            currentValue = attrsArray.getFloat(R.styleable.GlassGraph_currentValue, 0.0f)

            /* Get font for normal text */
            regularTypeface = (
                    attrsArray.getResourceId(R.styleable.GlassGraph_regularFont, 0).run {
                        // A resource id of 0 means the attribute is absent; a font that loads as
                        // null also falls back to the default.
                        if (this != 0) {
                            ResourcesCompat.getFont(context, this) ?: Typeface.DEFAULT
                        }
                        else {
                            Typeface.DEFAULT
                        }
                    })

            /* Get font for bold text */
            boldTypeface = (
                    attrsArray.getResourceId(R.styleable.GlassGraph_boldFont, 0).run {
                        if (this != 0) {
                            ResourcesCompat.getFont(context, this) ?: Typeface.DEFAULT_BOLD
                        }
                        else {
                            Typeface.DEFAULT_BOLD
                        }
                    })

            // The checks run after both values have been assigned, so a negative value stays in
            // place. Throwing only jumps to the catch, which logs IllegalArgumentException and
            // lets other exception types pass without a log.
            if (maxValue < 0f) {
                throw(IllegalArgumentException("max value must be positive"))
            }

            if (currentValue < 0f) {
                throw(IllegalArgumentException("current value must be positive"))
            }
        }
        catch (e: Exception) {
            when (e) {
                is IllegalArgumentException -> Log.e(TAG, "init: ", e)
            }
        }
        finally {
            // recycle hands the TypedArray back to the framework; it must not be read after this
            // point.
            attrsArray?.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A square of the larger given size, and at least 144dp. The sizes are read out of the
        // measure specs, since the mode is coded in their upper bits.
        val size = max(toPx(144), max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec)))
        // With a width spec of 300px and a height spec of 500px the view measures 500×500. Passing
        // EXACTLY makes View's default onMeasure take that size as given.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The call order sets the stacking: the fill first so the container outline covers its
        // edges, then the ticks, the text and finally the warning badge on top.
        drawLiquids(canvas)
        drawRecipient(canvas)
        drawGraduations(canvas)
        drawCurrentIndication(canvas)
        drawWarning(canvas)
    }

    /**
     * Method for drawing the Recept on a square part of the given canvas
     */
    private fun drawRecipient(canvas: Canvas) {
        canvas.save()
        // ovalRadius is the side of each corner arc's bounding square, so every corner has radius
        // ovalRadius / 2, matching the gaps left in the path. At density 2.625, toPx(10) is 26.25,
        // which rounds to 26. Arc angles run clockwise from 3 o'clock: the left arc sweeps from
        // 180° back to 90°, from the wall's foot to the floor, and the right arc sweeps from 90°
        // to 0°.
        val ovalRadius = toPx(10)

        /*
         * Drawing the shape: '⎳' with rounded left and right corner.
         */
        val path = Path()
        // The outline spans x from 2.5% to 57.5% of the width and y from 17.5% to 72.5% of the
        // height; on a 400px square that is x 10 to 230 and y 70 to 290. moveTo between segments
        // leaves the two bottom corners open for the arcs.
        path.moveTo(width * 0.025f, height * 0.175f)
        path.lineTo(width * 0.025f, height * 0.725f - ovalRadius / 2)
        path.moveTo(width * 0.025f + ovalRadius / 2, height * 0.725f)
        path.lineTo(width * 0.575f - ovalRadius / 2, height * 0.725f)
        path.moveTo(width * 0.575f, height * 0.725f - ovalRadius / 2)
        path.lineTo(width * 0.575f, height * 0.175f)
        canvas.drawPath(path, _recipientPaint)

        /*
         * Drawing the left corner
         */
        canvas.drawArc(
                width * 0.025f, height * 0.725f - ovalRadius,
                width * 0.025f + ovalRadius, height * 0.725f,
                180f,
                -90f,
                false,
                _recipientPaint)

        /*
         * Drawing the right corner
         */
        canvas.drawArc(
                width * 0.575f - ovalRadius, height * 0.725f - ovalRadius,
                width * 0.575f, height * 0.725f,
                90f,
                -90f,
                false,
                _recipientPaint)
        canvas.restore()
    }

    /**
     * Method for drawing the amount of liquids in the Recept on a square part of the given canvas
     */
    private fun drawLiquids(canvas: Canvas) {
        val liquidPath = Path()
        // The fill is capped at a full container, while the text and the warning still use the
        // uncapped percent.
        val correctedValue = min(percent, 1f)
        canvas.save()

        // The stroke is centred on the outline path, so insetting by half its 5dp width keeps the
        // fill inside the walls.
        val padding = toPxF(2.5)

        // The top of the fill rises by half the height for a full container. On a 400px square,
        // percent 0.5 puts it at y 190 and 1 puts it at y 90, below the rim at 70. min keeps it
        // from dropping under the inset floor, so 0 gives a path of zero height.
        val topLeftPoint = PointF(width * 0.025f + padding, min(height * (0.725f - 0.5f * correctedValue), height * 0.725f - padding))
        val topRightPoint = PointF(width * 0.575f - padding, min(height * (0.725f - 0.5f * correctedValue), height * 0.725f - padding))
        val sidesLeftPoint = PointF(width * 0.025f + padding, height * 0.725f - padding)
        val sidesRightPoint = PointF(width * 0.575f - padding, height * 0.725f - padding)

        // A closed quadrilateral that runs from the left top down to the floor, across, then up to
        // the right top; the paint's default fill style paints its inside.
        liquidPath.moveTo(topLeftPoint.x, topLeftPoint.y)
        liquidPath.lineTo(sidesLeftPoint.x, sidesLeftPoint.y)
        liquidPath.lineTo(sidesRightPoint.x, sidesRightPoint.y)
        liquidPath.lineTo(topRightPoint.x, topRightPoint.y)
        liquidPath.close()

        canvas.drawPath(liquidPath, _liquidsQuantityPaint)
    }

    /**
     * Drawing the graduations on the right side of the recept's shape ⎳
     */
    private fun drawGraduations(canvas: Canvas) {
        canvas.save()

        // Four ticks a quarter of maxValue apart, from maxValue at the top down to a quarter of
        // it. The 0.125×height spacing equals the rise of the fill for a quarter of maxValue.
        for (i in 0..3) {
            val graduationPath = Path()
            // Each tick starts at the right wall's outer stroke edge, 2.5dp right of 0.575×width,
            // and runs 10dp left into the container.
            graduationPath.moveTo(width * 0.575f + toPx(2.5), height * 0.2f + toPx(3) + height * 0.25f * i * 0.5f)
            graduationPath.lineTo(width * 0.575f + toPx(2.5) - toPx(10), height * 0.2f + toPx(3) + height * 0.25f * i * 0.5f)
            canvas.drawPath(graduationPath, _graduationsPaint)

            // Values of at least 1 are shown in L with one decimal in the default locale, smaller
            // ones in whole mL; maxValue 2 gives 2.0L, 1.5L, 1.0L and 500mL. Each label sits 4dp
            // right of the tick's start and 4dp below it.
            if (maxValue - maxValue / 4 * i >= 1f) {
                canvas.drawText("${"%.1f".format(maxValue - maxValue / 4 * i)}L",
                        width * 0.575f + toPx(2.5) + toPx(4),
                        height * 0.2f + toPx(3) + height * 0.25f * i * 0.5f + toPx(4),
                        _graduationsTextPaint)
            }
            else {
                canvas.drawText("${((maxValue - maxValue / 4 * i) * 1000).roundToInt()}mL",
                        width * 0.575f + toPx(2.5) + toPx(4),
                        height * 0.2f + toPx(3) + height * 0.25f * i * 0.5f + toPx(4),
                        _graduationsTextPaint)
            }

        }

        canvas.restore()
    }

    /**
     * Drawing the information on the left side of the recept's shape ⎳
     */
    private fun drawCurrentIndication(canvas: Canvas) {
        // A percent of 1.256 prints as 126 %; unlike the fill, the text is not capped at 100.
        canvas.drawText("${(percent * 100).roundToInt()} %",
                width * 0.3f,
                height * 0.3f,
                _informationPercentTextPaint)

        // maxValue * percent gives back currentValue. For 1.26, the value is multiplied to 12.6,
        // rounded to 13 and divided to 1.3L, while 0.256 of a 1 L maximum gives 256mL.
        // Float.toString prints a point as the decimal separator whatever the locale.
        canvas.drawText("soit ${
            if (maxValue * percent >= 1f) {
                "${(((maxValue * percent) * 10).roundToInt()) / 10f}L"
            } 
            else {
                "${((maxValue * 1000) * (percent)).roundToInt()}mL"
            }
        }",
                width * 0.3f,
                height * 0.425f,
                _informationUnitTextPaint)
        
        // The maximum is formatted like the graduations, except that values under 1 get a space
        // before the unit; 0.75 gives 750 mL.
        val maxValueUnit: String = 
            if (maxValue >= 1f)
                String.format(Locale.getDefault(), "%.1f", maxValue) + "L"
            else
                "${(maxValue * 1000).roundToInt()} mL"
        
        // Drawn at 0.85×height, below the container floor at 0.725×height.
        canvas.drawText(maxValueUnit,
                width * 0.3f,
                height * 0.85f,
                _informationMaximumTextPaint)
    }

    /**
     * Drawing an exclamation point to warn when the current value is over the limit value.
     */
    private fun drawWarning(canvas: Canvas) {
        // The badge appears only when isIRC is false and the raw percent is above 1; a container
        // that is exactly full draws no badge.
        if (!isIRC) {
            if (percent > 1f) {
                // A circle of radius 10dp, centred 10dp down, touches the top edge above the text
                // column at 0.3×width.
                canvas.drawCircle(
                        width * 0.3f,
                        toPxF(10),
                        toPxF(10),
                        _warningCirclePaint
                )

                // A white bar 2dp wide runs from 4dp to 12dp, and the next rectangle adds a 2dp
                // dot from 14dp to 16dp, both inside the circle.
                canvas.drawRect(
                        width * 0.3f - toPx(1),
                        toPxF(4),
                        width * 0.3f + toPx(1),
                        toPxF(12),
                        _warningExclamationPaint
                )

                canvas.drawRect(
                        width * 0.3f - toPx(1),
                        toPxF(14),
                        width * 0.3f + toPx(1),
                        toPxF(16),
                        _warningExclamationPaint
                )
            }
        }
    }
}
