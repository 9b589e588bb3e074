/*
 * Limits text to an optional whole part and an optional decimal part after '.' or ','. It does
 * this by checking the full text that each edit would produce.
 */
package fr.quatano.reinbow.data.util

import android.text.InputFilter
import android.text.Spanned

class DecimalDigitsInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        val input = StringBuilder(dest)
        input.replace(dstart, dend, source.subSequence(start, end).toString())

        // The whole part is 1 to 36 digits and the fraction is up to 35 digits, and both are
        // optional. So "", ",5" and "12,5" pass, while "1.2." fails.
        val regex = "(([0-9]{1})([0-9]{0,35})?)?([\\.,][0-9]{0,35})?".toRegex()
        if (!input.matches(regex)) {
            return if (source.isEmpty()) {
                dest.subSequence(dstart, dend)
            } else {
                return ""
            }
        }

        return null
    }
}
