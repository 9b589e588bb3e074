/*
 * Extension and top-level helpers for Android views, number and date text, and small list lookups.
 * Number helpers show null as "NC". Date helpers parse with one SimpleDateFormat and reformat with
 * another, building new formatters on each call, so no state is shared between calls. View helpers
 * look up children by fixed ids, so the receiver's layout must contain those ids. Most extensions
 * also have a @JvmName top-level twin that takes the receiver as its first argument and forwards
 * to the extension.
 */
package fr.quatano.reinbow.data.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dinuscxj.progressbar.CircleProgressBar
import com.google.android.material.textfield.TextInputLayout

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.Meals
import fr.quatano.reinbow.ui.components.ArrowGraph
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.recette.activity.FridgeActivity
import fr.quatano.reinbow.ui.recette.activity.RecipeDetailActivity
import fr.quatano.reinbow.ui.view.CustomTypefaceSpan
import fr.quatano.reinbow.ui.view.GlideApp

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

//Null extends to display as NC
fun Float?.D() = if (this != null) this.roundToInt().toString() else "NC"
//Null extends to display as NC
fun Double?.D() = if (this != null) this.roundToInt().toString() else "NC"
/**
 * An extension on Float? compiles to the same static signature as this function, so the distinct
 * JVM name is needed to avoid a clash.
 */
@JvmName("DOf")
fun D(number: Float?) = number.D()
@JvmName("DOf")
fun D(number: Double?) = number.D()
//Null extends to display as NC or 1 floating number
fun roundwithDecimal(number: Double?) =if (number != null)
    DecimalFormat("#.#").format(number) else "NC"

/**
 * DecimalFormat.parse reads up to the first character it cannot use, so "12abc" gives 12.0. It
 * throws ParseException when the text does not start with a number, and the decimal separator it
 * accepts follows the default locale.
 */
fun toDouble(text: String) : Double {
    return DecimalFormat("#.##").parse(text).toDouble()
}

/**
 * The comma is swapped for a dot so that "2,5" parses as 2.5. Empty or malformed text gives null,
 * for example "1,2,3" becomes "1.2.3".
 */
fun CharSequence.toDoubleWithComma(): Double? {
  return this.toString().replace(",",".").toDoubleOrNull()
}

fun TextView.setColor(colorId: Int) {
    this.setTextColor(ContextCompat.getColor(context, colorId))
}

fun TextView.setColorAndText(colorId: Int,text:String) {
    this.setTextColor(ContextCompat.getColor(context, colorId))
    this.text = text

}

/**
 * The checked state lives in the view's tag as the String "true", and setFilterUnChecked sets it
 * back to "false".
 */
fun TextView.setFilterChecked() {
    this.tag = "true"
    this.setBackgroundResource(R.drawable.filter_checked_radius_18)
    this.setTextColor(ContextCompat.getColor(context, R.color.white))
}

fun TextView.setFilterUnChecked() {
    this.tag = "false"
    this.setBackgroundResource(R.drawable.filter_unchecked_radius_18)
    this.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
}

/**
 * SRC_IN replaces every visible pixel with the colour and keeps the alpha, so the whole shape is
 * tinted.
 */
fun Drawable.setColor(context: Context, colorId: Int) {
    this.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN)
}

/**
 * Only layer 1 of a LayerDrawable is tinted, and any other drawable type is left as is. The layer
 * must exist, or getDrawable throws.
 */
fun ProgressBar.setProgressDrawableColor(colorId: Int) {
    if (progressDrawable is LayerDrawable) {
        (progressDrawable as LayerDrawable).getDrawable(1).setColorFilter(
            ContextCompat.getColor(context, colorId),
            PorterDuff.Mode.SRC_IN
        )
    }
}

/**
 * Setting the start and end to the same colour gives a flat ring with no gradient.
 */
fun CircleProgressBar.setColor(colorId: Int) {
    this.progressEndColor = ContextCompat.getColor(context, colorId)
    this.progressStartColor = ContextCompat.getColor(context, colorId)
}

/**
 * Each child id must exist in the receiver, otherwise findViewById yields null and the chained
 * call fails.
 */
fun View.setCircularObjectiveColor(colorId: Int) {
    findViewById<TextView>(R.id.tvName).setColor(colorId)
    findViewById<ProgressBar>(R.id.progressBarBorder).setProgressDrawableColor(colorId)
    findViewById<CircleProgressBar>(R.id.circleProgressBar).setColor(colorId)
}

/**
 * A defaultImage of 0 means none was given, so the placeholder is used. The same image shows while
 * loading and when loading fails.
 */
fun ImageView.loadImage(url: String, defaultImage: Int = 0) {
    val image = if (defaultImage != 0) defaultImage else R.drawable.placeholder
    GlideApp.with(this).load(url).centerCrop().placeholder(image).error(image).into(this)
}

fun ImageView.setDrawable(context: Context, drawableResId: Int) {
    this.setImageDrawable(ResourcesCompat.getDrawable(context.resources, drawableResId, null))
}


fun Context.showInProgressToast() {
    Toasty.info(this, getString(R.string.feature_in_development), Toast.LENGTH_SHORT).show()
}

/**
 * Copies the objective's maximum and current value onto the graph as floats.
 */
fun ArrowGraph.setArrowGraphData(dailyObjective: HKDailyObjectiveHome) {
    dailyTargetValue = dailyObjective.maximum.toFloat()
    dailyCurrentValue = dailyObjective.value.toFloat()
}

/**
 * Fills the objective card. When tv is given, it also writes a sentence with the value
 * highlighted. In that case spanTextColor must be a real colour resource, because the default of 0
 * makes ContextCompat.getColor throw.
 */
fun View.setCircleObjectiveDataHome(dailyObjective: HKDailyObjectiveHome, tv: TextView?=null, spanTextColor:Int=0, spanText:String?=null) {
    findViewById<TextView>(R.id.tvName).text = dailyObjective.measureLabel
    // D() rounds to a whole number, so 12.6 with unit "g" shows "13 g". A null value shows as
    // "NC".
    findViewById<TextView>(R.id.tvValue).text = dailyObjective.value.D() +" "+dailyObjective.unit
    findViewById<TextView>(R.id.tvObjective).text = dailyObjective.objectiveText
    findViewById<TextView>(R.id.tvPercentage).text = "${dailyObjective.percentage} %"
    findViewById<CircleProgressBar>(R.id.circleProgressBar).progress = dailyObjective.percentage
    findViewById<ProgressBar>(R.id.progressBarBorder).progress = dailyObjective.percentage

    if(tv!=null) {
        // The spans are placed by searching for valueString in txtFull. So valueString must appear
        // verbatim in the formatted string, and its first occurrence is the one styled.
        val valueString = dailyObjective.value.D() +" "+spanText
        val txtFull = context.getString(
            R.string.profile_nutrional_element_info,
            valueString,
            "${dailyObjective.percentage} %",
            dailyObjective.maximum.D(),
            dailyObjective.unit
        )

        // The `!!` throws if the bold font resource cannot be loaded.
        val customTypefaceSpan = CustomTypefaceSpan(
            "",
            ResourcesCompat.getFont(context, R.font.muli_bold)!!
        )
        // Both spans cover the same range. SPAN_INCLUSIVE_INCLUSIVE makes them grow to take in
        // text inserted at either edge.
        val spannableString = SpannableString(txtFull)
        //Adding typeface Span
        spannableString.setSpan(
            customTypefaceSpan,
            txtFull.indexOf(valueString),
            txtFull.indexOf(valueString) + valueString.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        // Adding color span for desired text
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, spanTextColor)),
            txtFull.indexOf(valueString),
            txtFull.indexOf(valueString) + valueString.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        tv.text = spannableString
    }
    // The alert shows from 100% upward. GONE removes the icon from the layout, unlike the
    // INVISIBLE used for the drink alert.
    if (dailyObjective.percentage >= 100) {
        findViewById<ImageView>(R.id.ivAlert).visibility = View.VISIBLE
    } else {
        findViewById<ImageView>(R.id.ivAlert).visibility = View.GONE
    }
}

fun View.setDrinkObjectiveData(valueInMl: Int) {
    //Maximum drink value in ml
    val maxDrinkValue = 1000
    // Integer division against a fixed 1000 ml: 250 ml gives 25 and 1999 ml gives 199.
    val percentage = (valueInMl * 100) / maxDrinkValue
    findViewById<TextView>(R.id.tvGlassPercentage).text = "$percentage %"
    findViewById<TextView>(R.id.tvGlassQuantity).text = context.getString(R.string.soit) + " " + valueInMl + " ml"
    findViewById<TextView>(R.id.tvMaximum).text = "$valueInMl ml\n" + context.getString(R.string.drink_maximum_text)

    // The guideline marks the water top as a fraction from the top of the glass. At 25% it is 1 -
    // 0.25 + 0.03 = 0.78, and at 100% it is 0.03.
    findViewById<View>(R.id.includeGlass).findViewById<Guideline>(R.id.guidelineWaterLevel).setGuidelinePercent((1 - percentage / 100F) + 0.03F)
    if (percentage >= 100) {
        findViewById<ImageView>(R.id.ivDrinkAlert).visibility = View.VISIBLE
    } else {
        // INVISIBLE keeps the icon's space in the layout, so nearby views do not shift when it
        // toggles.
        findViewById<ImageView>(R.id.ivDrinkAlert).visibility = View.INVISIBLE
    }
}

/**
 * Turning focusability off makes the view drop its focus. The last two lines restore both flags so
 * the field can take focus again on the next touch.
 */
fun EditText.removeEditTextFocus() {
    //removing focus from editText and setting focus back
    this.isFocusableInTouchMode = false
    this.isFocusable = false
    this.isFocusableInTouchMode = true
    this.isFocusable = true
}

@JvmName("removeEditTextFocusOf")
fun removeEditTextFocus(editText: EditText) = editText.removeEditTextFocus()

/**
 * Builds weekday, day of month without a leading zero, month name and four-digit year, separated
 * by spaces. capitalize() upper-cases only the first letter of the weekday and month names.
 */
fun Date.getFormattedCapitalizedDate(locale: Locale): String {
    //EEEE -> Day of week, yyyy -> 4 digit Year
    val simpleDateFormatDayOfWeek = SimpleDateFormat("EEEE",locale)
    val simpleDateFormatDay = SimpleDateFormat("d",locale)
    val simpleDateFormatMonth = SimpleDateFormat("MMMM",locale)
    val simpleDateFormatYear = SimpleDateFormat("yyyy",locale)
    return simpleDateFormatDayOfWeek.format(this).capitalize() + " " + simpleDateFormatDay.format(this) + " " +
            simpleDateFormatMonth.format(this).capitalize() + " " + simpleDateFormatYear.format(this)
}

fun Date.getCapitalizedMonth(locale: Locale): String {
    return SimpleDateFormat("MMMM",locale).format(this).capitalize()
}

/**
 * The input is parsed with the device's default locale and written as yyyy-MM-dd in the given
 * locale. Month or day names in the input must therefore be in the device language. A mismatch
 * throws ParseException.
 */
fun getFormattedAPIDate(dateString: String, currentFormat: String, locale: Locale) :String {
    val sdf = SimpleDateFormat(currentFormat, Locale.getDefault())
    val newSDF = SimpleDateFormat("yyyy-MM-dd",locale)
    return newSDF.format(sdf.parse(dateString))
}

@JvmName("getFormattedAPIDateOf")
fun String.getFormattedAPIDate(currentFormat: String, locale: Locale) = getFormattedAPIDate(this, currentFormat, locale)

/**
 * Expects day, full month name in the device language, year and 24-hour time, and returns
 * "yyyy-MM-dd HH:mm".
 */
fun String.getAPIDateWithTime(): String {
    val sdf = SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.getDefault())
    val newSDF = SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault())
    return newSDF.format(sdf.parse(this))
}

@Throws(ParseException::class)
fun String.getDayFromDate(currentFormat: String, locale: Locale): Int {
    val sdf = SimpleDateFormat(currentFormat, Locale.getDefault())
    val newSDF = SimpleDateFormat("dd",locale)
    // The day is formatted as two digits and then parsed, so "07" becomes 7.
    return newSDF.format(sdf.parse(this)).toInt()
}

/**
 * Same parse-then-format path as getFormattedAPIDate, but the output pattern is chosen by the
 * caller.
 */
fun getFormattedDate(dateString: String, currentFormat: String, newFormat: String, locale: Locale): String {
    val sdf = SimpleDateFormat(currentFormat, Locale.getDefault())
    val newSDF = SimpleDateFormat(newFormat,locale)
    return newSDF.format(sdf.parse(dateString))
}

@JvmName("getFormattedDateOf")
fun String.getFormattedDate(currentFormat: String, newFormat: String, locale: Locale) =
    getFormattedDate(this, currentFormat, newFormat, locale)

/**
 * Uses the current moment, formatted the same way as getTodayDate.
 */
fun Toolbar.setTodayDateTitle(locale: Locale) {
    this.title = Calendar.getInstance(locale).time.getFormattedCapitalizedDate(locale)
}

fun getTodayDate(locale: Locale): String {
    return Calendar.getInstance(locale).time.getFormattedCapitalizedDate(locale)
}

fun Resources.getLocale(): Locale {
    // From API 24 the configuration holds a locale list, and its first entry is the primary
    // locale. Older versions only have the single locale field.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        configuration.locales[0]
    } else {
        configuration.locale
    }
}

@JvmName("getLocaleOf")
fun getLocale(resources: Resources) = resources.getLocale()

fun Button.changeButtonClickState() {
    // The one-argument setTextAppearance exists only from API 23 (M). Earlier versions need the
    // overload that takes a Context.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        setTextAppearance(context, R.style.solidButton)
    else
        setTextAppearance(R.style.solidButton)
    // Only the look changes here. isEnabled is not touched, so a button disabled by the functions
    // below stays disabled.
    this.setBackgroundResource(R.drawable.btn_solid_green)
}

@JvmName("changeButtonClickStateOf")
fun changeButtonClickState(button: Button) = button.changeButtonClickState()

fun Button.disableButtonState() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        setTextAppearance(context, R.style.solidDarkGrayButton)
    else
        setTextAppearance(R.style.solidDarkGrayButton)
    this.setBackgroundResource(R.drawable.btn_solid_dark_gray)
    // Unlike changeButtonClickState, this also disables the button.
    this.isEnabled = false
}

fun Button.disableLightGrayButtonState() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        setTextAppearance(context, R.style.solidLightGrayButton)
    else
        setTextAppearance(R.style.solidLightGrayButton)
    this.setBackgroundResource(R.drawable.btn_solid_light_gray)
    this.isEnabled = false
}

fun EditText.showUnitInEditText(tvUnit:TextView) {
    // The unit label is hidden for empty text and for a lone "." entered while typing a decimal.
    if(this.text.length >0 && this.text.toString() != ".") {
        tvUnit.visibility = View.VISIBLE
    } else {
        tvUnit.visibility = View.GONE
    }
}

fun showError(textInputLayout: TextInputLayout, errorText:String) {
    textInputLayout.isErrorEnabled = true
    textInputLayout.error = errorText
}

fun disableError(textInputLayout: TextInputLayout) {
    textInputLayout.isErrorEnabled = false
    // The error is cleared and error display is turned off, undoing showError.
    textInputLayout.error = ""
}

fun getNumberFormatInstance(): NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())

/**
 * Each activity type exposes its current fragment differently. Any other activity, or null, yields
 * null, and the `!!` then throws NullPointerException.
 */
fun isCurrentFragment(activity: Activity?, tag:String) : Boolean {
   val currentFragment = when(activity) {
        is MainActivity -> { activity.getCurrentFragment() }
        is FridgeActivity -> { activity.currentFragment }
        is RecipeDetailActivity -> { activity.currentFragment }
       else -> {null}
    }
    return currentFragment!!.tag == tag

}

@JvmName("isCurrentFragmentOf")
fun Activity?.isCurrentFragment(tag: String) = isCurrentFragment(this, tag)

fun List<Meals>.getMealByType(mealType:String): Meals? {
    // Returns the first meal whose type matches, ignoring case. An empty list or no match gives
    // null.
    for(meal in this) {
        if(meal.mealType.equals(mealType,ignoreCase = true)) {
            return meal
        }
    }
    return null
}

@JvmName("getMealByTypeOf")
fun getMealByType(meals: List<Meals>, mealType: String) = meals.getMealByType(mealType)

@Suppress("UNCHECKED_CAST")
fun List<List<FoodType>>?.getSuggestionList(position: Int): MutableList<FoodType>? {
    if(this != null && position < this.size) {
        // At runtime the cast only checks for java.util.List, so it also succeeds for read-only
        // lists, which may throw if later mutated.
        return this[position] as MutableList<FoodType>
    }
    return null
}

fun List<Meals>.getFoodListByMealType(mealType:String): MutableList<FoodType>? {
    for(meal in this) {
        if(meal.mealType.equals(mealType,ignoreCase = true)) {
            // The `!!` throws if the matching meal has a null foodList, instead of returning null.
            return meal.foodList!!
        }
    }
    return null
}

fun String?.getDateInAPIFormat(): String {
    val sdfWithSlash = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    val sdfWithHyphen = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault())
    // Converts "dd/MM/yyyy" to "yyyy-MM-dd". Text that does not match the first pattern throws
    // ParseException.
    return sdfWithHyphen.format(sdfWithSlash.parse(this))
}
fun Calendar.getDateInAPIFormat(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault())
    return sdf.format(this.time)
}

/**
 * Null and 0.0 leave the field's current text untouched. 12.34 is written as "12.3", using the
 * default locale's separator.
 */
fun EditText.setTextIfNonZero(number:Double?) {
    number?.let {
        if(it != 0.0) {
            setText(DecimalFormat("#.#").format(number))
        }
    }
}

@JvmName("setTextIfNonZeroOf")
fun setTextIfNonZero(editText: EditText, number: Double?) = editText.setTextIfNonZero(number)

fun EditText.convertNumberToText(number:Double?) {
    // Unlike setTextIfNonZero, zero is written as "0".
    number?.let {
            setText(DecimalFormat("#.#").format(number))
    }
}

@JvmName("convertNumberToTextOf")
fun convertNumberToText(editText: EditText, number: Double?) = editText.convertNumberToText(number)

/**
 * The watcher strips a trailing separator when the text would hold more than one, so typing "1.5."
 * goes back to "1.5".
 */
fun EditText.checkValidDouble() {
    this.addTextChangedListener(object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            var str = s.toString()
            val textWithDots = str.replace(",",".")
            // The comma is normalised to a dot only for counting, so "1,2." counts as two
            // separators. str and textWithDots have the same length, so textWithDots.lastIndex
            // picks the last character of str.
            if (textWithDots.count { it == '.' } > 1) {
                if(str.length > 0 && str.substring(textWithDots.lastIndex) == ".") {
                    str = str.removeSuffix(".")
                }
                else if(str.length>0 && str.substring(textWithDots.lastIndex) == ",") {
                    str = str.removeSuffix(",")
                }
                // setText calls afterTextChanged again, and that second pass finds a single
                // separator and does nothing. Text like "1.2.3" whose last character is not a
                // separator is left unchanged, so no rewrite happens.
                if (str != s.toString()) {
                    setText(str)
                    // setText moves the cursor to the start, so it is put back at the end for
                    // continued typing.
                    this@checkValidDouble.setSelection(text.toString().length)
                }
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    })
}

@JvmName("checkValidDoubleOf")
fun checkValidDouble(editText: EditText) = editText.checkValidDouble()

fun RecyclerView.addVerticalDividerItemDecoration() {
    val dividerDrawable =
        ContextCompat.getDrawable(
            context,
            R.drawable.vertical_divider
        )
    val sidePadding =
        resources.getDimensionPixelSize(R.dimen.spacing_normal)
    // The divider is inset by spacing_normal on the left and right, so lines stop short of the
    // list edges.
    val insetDrawable =
        InsetDrawable(dividerDrawable, sidePadding, 0, sidePadding, 0)
    val itemDivider =
        DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
    itemDivider.setDrawable(insetDrawable)
    // Each call adds a new decoration, so calling this twice on one list draws two dividers per
    // gap.
    addItemDecoration(itemDivider)
}

@JvmName("addVerticalDividerItemDecorationOf")
fun addVerticalDividerItemDecoration(recyclerView: RecyclerView) = recyclerView.addVerticalDividerItemDecoration()
