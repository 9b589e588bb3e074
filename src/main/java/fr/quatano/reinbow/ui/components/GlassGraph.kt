package fr.quatano.reinbow.ui.components

import android.util.TypedValue
import android.view.View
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
