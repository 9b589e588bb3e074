@file:JvmName("BaseActivityKt")

package fr.quatano.reinbow.base.ui.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import es.dmoral.toasty.Toasty
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.listener.IAlertDialogCallBack
import fr.quatano.reinbow.ui.view.CustomTypefaceSpan

/**
 * This always uses the error style, whatever the message.
 */
fun Activity.showToast(message: String) {
    Toasty.error(this, message).show()
}

@JvmName("showToastIn")
fun showToast(activity: Activity, message: String) = activity.showToast(message)

/**
 * Show simple SnackBar.
 */
fun Activity.showSnackBar(
    parent: View,
    title: String? = null,
    message: String,
    @ColorRes color: Int? = android.R.color.holo_red_light,
    actionName: String? = null,
    action: ((View) -> Unit)? = null
) {
    // With a title, title "Error" and message "Timeout" give "Error: Timeout".
    var stringMessage = message
    title?.let {
        stringMessage = "$it: $message"
    }

    // An indefinite snackbar stays until its action is tapped, so an action is always set below.
    Snackbar.make(parent, stringMessage, Snackbar.LENGTH_INDEFINITE)
        .apply {
            setActionTextColor(Color.WHITE)

            // A custom action needs both a name and a callback; otherwise an OK button only
            // dismisses.
            if (actionName != null && action != null) {
                setAction(actionName) {
                    action(it)
                }
            } else {
                setAction(android.R.string.ok) {
                    // dismiss snackBar
                }
            }

            // A null color keeps the default Snackbar background; the default argument is holo
            // red.
            color?.let {
                view.background = ContextCompat.getDrawable(this@showSnackBar, it)
            }
        }
        .show()
}

/**
 *
 * Hide keyboard
 *
 */
fun Activity.hideKeyBoard(): Boolean {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return inputManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
}


fun Activity.fullScreenEnable() {
    // requestWindowFeature must run before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

/**
 * Initiate Toolbar
 *
 * @param toolbar
 * @param isShowUpButton is up button required or not
 * @param toolBarTitle   title to show in toolbar
 */
internal fun initToolBar(
    activity: BaseActivity<*>, toolbar: Toolbar, isShowUpButton: Boolean,
    toolBarTitle: String
) = with(activity) {

    setSupportActionBar(toolbar)
    // setSupportActionBar just above makes supportActionBar non-null here.
    supportActionBar!!.setDisplayShowTitleEnabled(false)
    supportActionBar!!.setHomeButtonEnabled(true)
    supportActionBar!!.setDisplayHomeAsUpEnabled(isShowUpButton)
    toolbar.title = toolBarTitle
}

/**
 * Show soft keyboard on any form field focus
 */
internal fun showKeyboard(activity: BaseActivity<*>) = with(activity) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // This toggles the keyboard: it opens it if hidden and closes it if shown.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

/**
 * Hide keyboard
 */
internal fun hideKeyboard(activity: BaseActivity<*>): Unit = with(activity) {
    // Nothing is hidden when no view has focus.
    val focusedView = currentFocus
    focusedView?.let {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(it.windowToken, 0)
    }
}


/**
 * Change Button clicked state
 */
internal fun changeButtonClickState(activity: BaseActivity<*>, cardView: CardView, textView: TextView) = with(activity) {
    cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
    textView.setTextColor(ContextCompat.getColor(this, R.color.white))
}


// Return muli font type face bold
internal fun getMuliBold(activity: BaseActivity<*>): Typeface {
    // The !! throws if the font resource cannot be loaded.
    return ResourcesCompat.getFont(activity, R.font.muli_bold)!!
}

// Return muli font type face regular
internal fun BaseActivity<*>.getMuliRegular(): Typeface {
    return ResourcesCompat.getFont(this, R.font.muli_regular)!!
}

@JvmName("getMuliRegularOf")
internal fun getMuliRegular(activity: BaseActivity<*>): Typeface = activity.getMuliRegular()

// Return muli font type face light
internal fun getMuliLight(activity: BaseActivity<*>): Typeface {
    return ResourcesCompat.getFont(activity, R.font.muli_light)!!
}


/**
 * Hide softKeyBoard keyboard from any view
 */
internal fun hideKeyboard(activity: BaseActivity<*>, view: View) {
    val imgr = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imgr.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Check device Internet available or not
 *
 * @return true if internet is connected else false
 */
internal fun BaseActivity<*>.isNetworkConnected(): Boolean {

    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Besides returning the state, this shows a toast whenever the device is offline.
    var isConnected = connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected

    // Show toast if network is not available
    if (!isConnected)
        Toast.makeText(this, R.string.alert_no_network, Toast.LENGTH_SHORT).show()

    return isConnected
}


/**
 * WE set the colour of the [Window.setStatusBarColor] using this function
 */
internal fun setStatusBarColor(activity: BaseActivity<*>, color: Int) {
    val window = activity.window
    if (window == null) return

    // Below API 19 nothing changes; on 19 and 20 the color is ignored and the bar only becomes
    // translucent.
    if (Build.VERSION.SDK_INT >= 21) {
        setTranslucentStatusBarLollipop(window, color)
    } else if (Build.VERSION.SDK_INT >= 19) {
        setTranslucentStatusBarKiKat(window)
    }
}

/**
 * Lollipop status bar color pallete setting
 */
@TargetApi(21)
private fun setTranslucentStatusBarLollipop(window: Window, color: Int) {
    window.statusBarColor = color
}

/**
 * KitKat status bar color pallete setting
 */
@TargetApi(19)
private fun setTranslucentStatusBarKiKat(window: Window) {
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
}


/**
 *
 * Method to apply custom font on [MenuItem]
 *
 * @param item     : [MenuItem]
 * @param typeface : [Typeface]
 * @param color    : color by which menuItem need to colorful.
 */
internal fun applyFontForMenuItem(activity: BaseActivity<*>, item: MenuItem, typeface: Typeface, color: Int) = with(activity) {
    try {
        val mNewTitle = SpannableString(item.title)
        // -1 means keep the current color; Color.WHITE is also -1 as an ARGB int, so passing white
        // leaves the color unchanged.
        if (color != -1) {
            // Each span covers the whole title, from 0 to its length.
            mNewTitle.setSpan(ForegroundColorSpan(color), 0, mNewTitle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        mNewTitle.setSpan(CustomTypefaceSpan("", typeface), 0, mNewTitle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mNewTitle.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.font_little)), 0, mNewTitle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        item.title = mNewTitle
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Show alert dialog with positive and negative button
 *
 * @param title                dialog title
 * @param msg                  dialog message
 * @param positiveButtonText   positive button text
 * @param requestType          request type
 * @param iAlertDialogCallBack : [IAlertDialogCallBack]
 */
internal fun Context.showAlert(
    title: String,
    msg: String?,
    positiveButtonText: String,
    requestType: Int,
    iAlertDialogCallBack: IAlertDialogCallBack
) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton(positiveButtonText) { dialog, which -> iAlertDialogCallBack.onPositiveButtonClicked(requestType) }
        .setNegativeButton(getString(R.string.alert_cancel), null).show()
}

/**
 * Show toast message
 *
 * @param stringRes message to show in toast
 */
internal fun BaseActivity<*>.showToast(stringRes: Int) {
    showToast(getString(stringRes))
}
