/*
 * A custom Android View that draws a horizontal progress gauge. It shows a property name on the
 * left, a target label and value on the right, and between them an axis with ticks at every
 * quarter, a filled bar ending in a triangle, the current value above the axis and its percent
 * below. A warning badge appears at the top once the current value reaches the target. The
 * dailyTargetValue and dailyCurrentValue setters recompute the capped ratio and the warning flag,
 * then invalidate. onDraw draws the two side texts first because their returned widths set the
 * horizontal bounds that every axis drawer uses.
 */
package fr.quatano.reinbow.ui.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import fr.quatano.reinbow.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Kotlin runs the property initializers and the init block before the body of any secondary
 * constructor. So every paint exists before init(attrs, defStyle) reads the XML attributes.
 */
class ArrowGraph : View {

    /**
     * Assigned once in the init block and never rebuilt, so its colour does not follow the color
     * property.
     */
    private val _axisPaint: Paint
    /**
     * The lateinit paints are all assigned in the init block. The color setter replaces five of
     * them.
     */
    private lateinit var _graduationPaint: Paint
    private lateinit var _arrowPaint: Paint
    private lateinit var _progressAxisPaint: Paint

    private lateinit var _propertyNameTextPaint: Paint
    private lateinit var _targetTextPaint: Paint
    private lateinit var _targetValueTextPaint: Paint
    private lateinit var _currentValueTextPaint: Paint
    private lateinit var _percentTextPaint: Paint

    private lateinit var _warningCirclePaint: Paint
    private lateinit var _warningExclamationPaint: Paint

    /**
     * The name of the property drawn on the left side
     */
    var propertyName = "Calories"
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The unit appended to the current value and to the target value
     */
    var propertyUnit = "kCal"
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Paints copy the typeface when they are built, so assigning these later does not change
     * existing paints. init() pushes them into the paints explicitly.
     */
    var regularTypeface: Typeface? = Typeface.DEFAULT
    var boldTypeface: Typeface? = Typeface.DEFAULT_BOLD

    /**
     * Set the color of the drawn component
     * default value is either the color specified in the xml
     * or the #fba72e color
     */
    var color: Int = Color.parseColor("#fba72e")
        set(value) {
            field = value
            // Rebuilds every paint that uses this colour, taking whatever boldTypeface holds at
            // this moment. Axis, target text, percent and warning paints keep their own colours.
            _propertyNameTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = spToPx(14)
                color = this@ArrowGraph.color
                typeface = boldTypeface
            }

            _graduationPaint = Paint().apply {
                color = this@ArrowGraph.color
                style = Paint.Style.STROKE
                strokeWidth = 2.toPxF()
            }

            _progressAxisPaint = Paint().apply {
                style = Paint.Style.STROKE
                strokeWidth = 5.toPxF()
                color = this@ArrowGraph.color
            }

            _arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = this@ArrowGraph.color
            }

            _currentValueTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = spToPx(12)
                textAlign = Paint.Align.CENTER
                color = this@ArrowGraph.color
                typeface = boldTypeface
            }
        }

    /**
     * Step that drawCurrentValue passes to roundTo. An integral step such as 1.0 prints the value
     * without decimals.
     */
    var numberPrecision: Float = 1.0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Set the value representing the objective of the day
     * This value have to be positive
     */
    var dailyTargetValue = 1000.0f
        set(value) {
            field = value
            // Example: with the current value at 750, setting 1000 gives percent 0.75 and no
            // warning. Setting 500 gives 1.5, which percent caps to 1, and the warning is shown.
            percent = dailyCurrentValue / field
            setNeedToDisplayWarning(dailyCurrentValue / field >= 1.0f)
        }

    /**
     * Set the value of the actual day
     * The displayed value can't exceed the scope reserved
     */
    var dailyCurrentValue = 750.0f
        set(value) {
            field = value
            percent = field / dailyTargetValue
            setNeedToDisplayWarning(field / dailyTargetValue >= 1.0f)
        }

    // Progress ratio, capped at 1
    private var percent = Math.min(dailyCurrentValue / dailyTargetValue, 1.0f)
        set(value) {
            field = Math.min(value, 1.0f)
            // Only values above 1 are capped, so a negative ratio passes through. The warning test
            // uses the raw ratio, so it holds at exactly 100% and beyond.
            setNeedToDisplayWarning(dailyCurrentValue / dailyTargetValue >= 1.0f)
            invalidate()
        }

    /**
     * Recomputed from current / target by both value setters and by the percent setter. It is read
     * only by drawWarning.
     */
    private var needToDisplayWarning = false
    private fun setNeedToDisplayWarning(value: Boolean) {
        needToDisplayWarning = value
        invalidate()
    }

    /**
     * Truncates toward zero to a multiple of step rather than rounding to the nearest one: 752.7
     * with step 5 gives 752.7 - 2.7 = 750.0. A zero step yields NaN.
     */
    private fun Float.roundTo(step: Float) : Float {
        return this - (this % step)
    }

    /**
     * Lets a literal such as 8.toPxF() use the view's own conversion helpers.
     */
    private fun Number.toPx(): Int = this@ArrowGraph.toPx(this)

    private fun Number.toPxF(): Float = this@ArrowGraph.toPxF(this)

    /**
     * Reads the XML attributes and falls back on the defaults given here when an attribute is
     * absent. Any exception, including the two negative-value checks, lands in the catch, so the
     * view keeps every value assigned before the throw.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        var array: TypedArray? = null
        try {
            array = context.obtainStyledAttributes(
                attrs,
                R.styleable.ArrowGraph, defStyle, 0
            ) ?: throw IllegalStateException("Can not retrieve resource attributes")

            propertyName = array.getString(R.styleable.ArrowGraph_propertyName) ?: "Property"
            propertyUnit = array.getString(R.styleable.ArrowGraph_propertyUnit) ?: "Unit"
            // Goes through the color setter, which rebuilds paints with the default bold typeface.
            // That is why the typefaces are re-applied below.
            color = array.getColor(R.styleable.ArrowGraph_color, color)
            numberPrecision = array.getFloat(R.styleable.ArrowGraph_numberPrecision, 1.0f)
            // The target is read before the current value. Each setter recomputes percent from the
            // other value as it stands at that moment.
            dailyTargetValue = array.getFloat(R.styleable.ArrowGraph_dailyTarget, 1.0f)
            dailyCurrentValue = array.getFloat(R.styleable.ArrowGraph_dailyCurrent, 0.0f)
            // A resource id of 0 means no font attribute was given. A font that fails to load also
            // falls back to the platform default.
            regularTypeface = array.getResourceId(R.styleable.ArrowGraph_regularFont, 0).let {
                if (it != 0) ResourcesCompat.getFont(context, it) ?: Typeface.DEFAULT
                else Typeface.DEFAULT
            }
            boldTypeface = array.getResourceId(R.styleable.ArrowGraph_boldFont, 0).let {
                if (it != 0) ResourcesCompat.getFont(context, it) ?: Typeface.DEFAULT_BOLD
                else Typeface.DEFAULT_BOLD
            }
            // Needed because these paints were created before the fonts were read.
            _propertyNameTextPaint.typeface = boldTypeface
            _targetTextPaint.typeface = regularTypeface
            _targetValueTextPaint.typeface = boldTypeface
            _percentTextPaint.typeface = regularTypeface
            _currentValueTextPaint.typeface = boldTypeface

            if (dailyTargetValue < 0) throw IllegalArgumentException("max value must be positive")
            if (dailyCurrentValue < 0) throw IllegalArgumentException("current value must be positive")

        } catch (ex: Exception) {
            // nothing to do
        } finally {
            // Recycles the TypedArray on success and on failure alike, and skips it if obtaining
            // the array failed.
            array?.recycle()
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The side texts must be drawn first. Their widths are the paddings that bound the
        // graduation, axis, arrow and current value.
        val leftPadding = drawPropertyName(canvas)
        val rightPadding = drawObjectiveText(canvas)

        drawGraduation(canvas, leftPadding, rightPadding)
        drawAxis(canvas, leftPadding, rightPadding)
        drawProgressionArrow(canvas, leftPadding, rightPadding)
        drawCurrentValue(canvas, leftPadding, rightPadding)

        drawWarning(canvas)
    }

    /**
     * Builds every paint with the default typefaces and colours. init() may later replace fonts
     * and colours from XML.
     */
    init {

        // Set up the default paints
        _propertyNameTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = spToPx(14)
            color = this@ArrowGraph.color
            typeface = boldTypeface
        }

        _targetTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = spToPx(11)
            color = Color.parseColor("#4d6074")
            typeface = regularTypeface
        }

        _targetValueTextPaint = Paint( Paint.ANTI_ALIAS_FLAG).apply {
            textSize = spToPx(13)
            color = Color.parseColor("#4d6074")
            typeface = boldTypeface
        }

        _graduationPaint = Paint().apply {
            color = this@ArrowGraph.color
            style = Paint.Style.STROKE
            strokeWidth = 2.toPxF()
        }

        _percentTextPaint = Paint( Paint.ANTI_ALIAS_FLAG).apply {
            textSize = spToPx(10)
            textAlign = Paint.Align.CENTER
            typeface = regularTypeface
            color = Color.parseColor("#acabcd")
        }

        _axisPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 5.toPxF()
            color = Color.parseColor("#eaeaee")
        }

        _progressAxisPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 5.toPxF()
            color = this@ArrowGraph.color
        }

        _arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = this@ArrowGraph.color
        }

        _currentValueTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = spToPx(12)
            textAlign = Paint.Align.CENTER
            color = this@ArrowGraph.color
            typeface = boldTypeface
        }


        _warningCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#fb4564")
        }

        _warningExclamationPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }

    }

    /**
     * Code-only construction has no attributes, so init() keeps the code defaults for the font and
     * colour attributes. It still applies the fallback values given in init() for name, unit,
     * target, current value and precision.
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }


    /**
     * Draw the bold text to present what property is displayed
     * The return value is the padding to left for new drawing object
     */
    private fun drawPropertyName(canvas: Canvas): Float {
        canvas.drawText(
            propertyName,
            8.toPxF(),
            height * 0.5F + 2.5.toPxF(),
            _propertyNameTextPaint
        )

        // Reserved width is an 8 px left margin, the text, and 16 px of gap before the axis.
        return 8.toPxF() * 3 + _propertyNameTextPaint.measureText(propertyName)
    }

    /**
     * Draw the text showing the target value of the day
     * The return value is the padding to right for new drawing object
     */
    private fun drawObjectiveText(canvas: Canvas): Float {
        // The target is rounded to a whole number for display regardless of numberPrecision.
        val objectiveValue = "${dailyTargetValue.roundToInt()} $propertyUnit"
        // Both right-side lines start at the same x, so the reserved width is the wider of the two
        // measurements.
        val maxTextSize = max(
            _propertyNameTextPaint.measureText(objectiveValue),
            _targetTextPaint.measureText(context.getString(R.string.home_objective))
        )
        canvas.drawText(
            objectiveValue, width - maxTextSize - 8.toPxF() * 2, height * 0.5F + 2.5.toPxF(), _targetValueTextPaint
        )

        // The label is drawn one 10 sp line plus 8 px above the centre line, over the target
        // value.
        canvas.drawText(
            context.getString(R.string.home_objective), width - maxTextSize - 8.toPxF() * 2, height
                    * 0.5F - spToPx(10) - 8.toPxF(), _targetTextPaint
        )

        // Reserved width is the text block plus 8 px on its right and 16 px of gap on its left.
        return 8.toPxF() * 3 + maxTextSize
    }

    private fun drawGraduation(canvas: Canvas, paddingLeft: Float, paddingRight: Float) {
        val graduationWidth = width - paddingLeft - paddingRight
        val graduationPath = Path()
        // Five ticks at 0, 25, 50, 75 and 100 percent. Example: paddingLeft 100 and a width of 400
        // put ticks at x = 100, 200, 300, 400 and 500.
        for(i in 0..4) {
            val offset = i * graduationWidth / 4 + paddingLeft
            graduationPath.moveTo(offset, height * 0.5F - 5.toPx())
            graduationPath.rLineTo(0f, 10.toPxF())

            // The end ticks get no label; only the 25, 50 and 75 percent ticks are labelled.
            if(i >= 1 && i <= 3)
                canvas.drawText("${i * 25} %", offset, height * 0.5F + 17.toPxF(), _percentTextPaint)
        }

        canvas.drawPath(graduationPath, _graduationPaint)
    }

    private fun drawAxis(canvas: Canvas, paddingLeft: Float, paddingRight: Float) {
        // Background track across the whole axis, drawn before the bar and arrow so they paint
        // over it.
        canvas.drawLine(paddingLeft + 1.toPx(), height * 0.5F, width - paddingRight + 1.toPx(), height * 0.5F, _axisPaint)
    }

    private fun drawProgressionArrow(canvas: Canvas, paddingLeft: Float, paddingRight: Float) {
        val axisWidth = width - paddingLeft - paddingRight
        val arrowProgressionPath = Path()
        arrowProgressionPath.moveTo(paddingLeft, height * 0.5F)
        // The bar stops 6 px short of the tip, where the triangle takes over. It is clamped at 0
        // so a ratio near 0 does not draw backwards.
        arrowProgressionPath.rLineTo(max(axisWidth * percent - 6.toPxF(), 0F), 0f)
        canvas.drawPath(arrowProgressionPath, _progressAxisPaint)

        val arrowPath = Path()
        // The triangle base sits about 6 px behind the tip and is never left of the axis start. At
        // 0% the whole triangle stays visible just right of paddingLeft.
        val dotLeftPadding = max(paddingLeft - 1.toPxF() + axisWidth * percent - 6.toPxF(), paddingLeft)
        arrowPath.moveTo(dotLeftPadding, height * 0.5F - 6.toPxF())
        // Tip at the ratio position, but at least 6 px into the axis. Example: axisWidth 400 and
        // percent 0.75 put the tip 300 px in, with the base at 293.
        arrowPath.lineTo(max(paddingLeft + axisWidth * percent, paddingLeft + 6.toPxF()), height * 0.5F)
        arrowPath.lineTo(dotLeftPadding, height * 0.5F + 6.toPxF())
        canvas.drawPath(arrowPath, _arrowPaint)
    }

    private fun drawCurrentValue(canvas: Canvas, paddingLeft: Float, paddingRight: Float) {
        val axisWidth = width - paddingLeft - paddingRight

        // If numberPrecision is integral, the stepped value prints as an integer. Example: 752.7
        // with step 1 gives 752.0, shown as "752 kCal". Other steps print the raw float result.
        val currentText = "${if (numberPrecision.toInt() - numberPrecision == 0F)
                                dailyCurrentValue.roundTo(numberPrecision).roundToInt()
                            else
                                dailyCurrentValue.roundTo(numberPrecision)
        } $propertyUnit"
        // Limits for the centre of the text so that the centred string stays between the side
        // texts.
        val textMaxWidth = width - paddingRight  - _currentValueTextPaint.measureText(currentText) / 2
        val textMinWidth = paddingLeft + _currentValueTextPaint.measureText(currentText) / 2

        // Below half only the left limit applies; from half upward only the right limit does. The
        // label follows the arrow tip until it would overflow an edge.
        val textPos = if(percent < 0.5) max(paddingLeft + percent * axisWidth, textMinWidth)
                        else min(paddingLeft + axisWidth * percent, textMaxWidth)
        canvas.drawText(
            currentText,textPos,
            height * 0.5F - spToPx(10) - 8.toPxF(), _currentValueTextPaint
        )

        // Computed from the raw values rather than the capped percent, so it can exceed 100. For
        // example, 1200 over 1000 shows "120 %".
        canvas.drawText("${(dailyCurrentValue / dailyTargetValue * 100).roundToInt()} %",
            textPos,
            height * 0.5F + spToPx(10) + 20.toPxF(), _currentValueTextPaint
        )
    }

    private fun drawWarning(canvas: Canvas) {
        // Badge centred horizontally near the top: a 10 px radius circle at y = 18.
        if (needToDisplayWarning) {
            canvas.drawCircle(
                width * 0.5F,
                18.toPxF(),
                10.toPxF() ,
                _warningCirclePaint
            )
            // Two 2 px wide white bars form an exclamation mark inside the circle: a stroke from y
            // 12 to 20, then a dot from 22 to 24.
            canvas.drawRect(
                width * 0.5F - 1.toPx(),
                12.toPxF(),
                width * 0.5F + 1.toPx(),
                20.toPxF(),
                _warningExclamationPaint
            )
            canvas.drawRect(
                width * 0.5F - 1.toPx(),
                22.toPxF(),
                width * 0.5F + 1.toPx(),
                24.toPxF(),
                _warningExclamationPaint
            )
        }
    }

}
