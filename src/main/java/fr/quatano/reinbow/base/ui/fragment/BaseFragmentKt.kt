/*
 * Lets a BaseFragment use the activity-level UI helpers by forwarding each call to its host
 * activity. Most helpers cast that activity to BaseActivity, while showToast and showAlert only
 * need a non-null host. The functions marked with @JvmName take the fragment as an argument and
 * delegate to the matching extension. Every call needs the fragment to be attached to its host.
 */
@file:JvmName("BaseFragmentKt")

package fr.quatano.reinbow.base.ui.fragment

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.base.ui.activity.changeButtonClickState
import fr.quatano.reinbow.base.ui.activity.getMuliBold
import fr.quatano.reinbow.base.ui.activity.getMuliLight
import fr.quatano.reinbow.base.ui.activity.getMuliRegular
import fr.quatano.reinbow.base.ui.activity.hideKeyboard
import fr.quatano.reinbow.base.ui.activity.initToolBar
import fr.quatano.reinbow.base.ui.activity.isNetworkConnected
import fr.quatano.reinbow.base.ui.activity.showAlert
import fr.quatano.reinbow.base.ui.activity.showKeyboard
import fr.quatano.reinbow.base.ui.activity.showToast
import fr.quatano.reinbow.base.ui.listener.IAlertDialogCallBack

/**
 * Base fragment extension functions
 */
fun BaseFragment<*>.initToolBar(toolbar : Toolbar, isShowUpButton:Boolean , toolBarTitle : String) {
    initToolBar(activity as BaseActivity<*>, toolbar, isShowUpButton, toolBarTitle)
}

/**
 * The JVM name keeps this function from clashing with the extension above, since both would
 * compile to initToolBar(BaseFragment, Toolbar, boolean, String) in this file's class.
 */
@JvmName("initToolBarOf")
fun initToolBar(fragment: BaseFragment<*>, toolbar: Toolbar, isNavigationUp: Boolean, title: String) =
    fragment.initToolBar(toolbar, isNavigationUp, title)

fun BaseFragment<*>.showKeyboard() {
    showKeyboard(activity as BaseActivity<*>)
}


fun BaseFragment<*>.hideKeyboard() {
    hideKeyboard(activity as BaseActivity<*>)
}

/**
 * Renamed for the same reason: the extension hideKeyboard() also compiles to
 * hideKeyboard(BaseFragment).
 */
@JvmName("hideKeyboardOf")
fun hideKeyboard(fragment: BaseFragment<*>) = fragment.hideKeyboard()

fun BaseFragment<*>.hideKeyboard(view: View) {
    hideKeyboard(activity as BaseActivity<*>,view)
}

val BaseFragment<*>.muliBold: Typeface
   get() = getMuliBold(activity as BaseActivity<*>)

val BaseFragment<*>.muliRegular: Typeface
   get() = getMuliRegular(activity as BaseActivity<*>)

/**
 * The muliRegular property's getter already compiles to getMuliRegular(BaseFragment), so this
 * function needs its own JVM name.
 */
@JvmName("getMuliRegularOf")
fun getMuliRegular(fragment: BaseFragment<*>): Typeface = fragment.muliRegular

fun BaseFragment<*>.getMuliLight(): Typeface {
   return getMuliLight(activity as BaseActivity<*>)
}

fun BaseFragment<*>.changeButtonClickState(cardView: CardView,
                                           textView: TextView) {
   changeButtonClickState(activity as BaseActivity<*>,cardView,textView)
}

/**
 * Uses activity!! rather than a BaseActivity cast, so any host activity works here.
 */
fun BaseFragment<*>.showToast(message: String){
    activity!!.showToast(message)
}
fun showAlert(fragment: BaseFragment<*>, title : String, msg :String?, positiveButtonText : String,requestType : Int,
                               callback: IAlertDialogCallBack) {
    fragment.activity!!.showAlert(title,msg, positiveButtonText, requestType, callback)
}
/**
 * Check if network is present or not
 */
fun BaseFragment<*>.isNetworkConnected(): Boolean {
    // Network state is read through the host BaseActivity, not through the fragment's own context.
    return (
            activity as BaseActivity<*>
            ).isNetworkConnected()
}
