/*
 * Turns an HTML string into styled Spanned text. It uses compact mode from Android N on and the
 * one-argument fromHtml on older versions.
 */
@file:JvmName("ArticleAdapterKt")

package fr.quatano.reinbow.ui.article.adapter

import android.os.Build
import android.text.Html
import android.text.Spanned

fun String.toHtml(): Spanned = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(
            this,
            Html.FROM_HTML_MODE_COMPACT
    )

    else -> Html.fromHtml(this)
}
