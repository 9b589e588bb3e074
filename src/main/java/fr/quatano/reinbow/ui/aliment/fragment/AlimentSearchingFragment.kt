package fr.quatano.reinbow.ui.aliment.fragment

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun EditText.openKeyboard(context: Context?): Boolean {
    val focused = requestFocus()
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // The returned value reports focus only; with a null context no keyboard is requested.
    imm?.showSoftInput(this, InputMethodManager.SHOW_FORCED)

    return focused
}
