/*
 * Callback through which a presenter appends one fetched page of articles and reports the total
 * page count.
 */
package fr.quatano.reinbow.ui.article.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.Article

interface ArticlesView : BaseView {
    fun addListToCurrent(data: List<Article>, totalPageAvailable: Int)
}
