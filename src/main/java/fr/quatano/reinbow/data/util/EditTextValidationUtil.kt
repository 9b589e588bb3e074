/*
 * Extension helpers that check a TextInputLayout's text with a caller-supplied predicate, and show
 * or clear an error taken from a string resource. validate checks once and, if the check fails,
 * attaches a watcher through attachValidator and afterTextChanged so the error updates on later
 * edits. isValid runs the same kind of check without touching the error state.
 */
package fr.quatano.reinbow.data.util

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 *=========================================================================
 *=                       EDITTEXT VALIDATION UTIL
 *========================================================================
 */
fun TextInputLayout.afterTextChanged(afterTextChanged: (String) -> Unit) {
    editText?.addTextChangedListener(object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}

fun TextInputLayout.attachValidator(validator: (String) -> Boolean, errorMessageRes: Int) {
    this.afterTextChanged {
        val valid = validator(it)
        this.error = if (valid) null else context.getString(errorMessageRes)
        this.isErrorEnabled = !valid
    }
}

fun TextInputLayout.validate(validator: (String) -> Boolean, errorMessageRes: Int): Boolean {
    val valid = validator(editText?.text.toString())

    // Attach listener to make the error disappear or reappear only after we modify its content the first time.
    if (!valid) {
        attachValidator(validator, errorMessageRes)
    }

    // Both error fields are set even on success, so a passing call clears an error left by an
    // earlier failed check.
    this.isErrorEnabled = !valid
    this.error = if (!valid) context.getString(errorMessageRes) else null

    return valid
}

fun TextInputLayout.isValid(validator: (String) -> Boolean): Boolean {
    return validator(editText?.text.toString())
}

/**
 * Vararg arguments are all evaluated before this runs. Passing several validate calls therefore
 * shows errors on every failing field rather than stopping at the first.
 */
fun allTrue(vararg booleans: Boolean): Boolean {
    booleans.forEach {
        if (!it) return false
    }
    return true
}
