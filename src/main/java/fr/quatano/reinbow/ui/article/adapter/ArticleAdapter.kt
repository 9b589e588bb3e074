/*
 * Lists articles in a RecyclerView. Each row shows the date plus a title and short description
 * rendered from HTML through toHtml. A tap passes the row view and its article to block, when one
 * is given. data is a plain mutable list, and the adapter never calls notify methods itself, so
 * callers must after changing it.
 */
package fr.quatano.reinbow.ui.article.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.entity.Article

import kotlinx.android.synthetic.main.row_article.view.*

class ArticleAdapter(private val block: ((View, Article) -> Unit)?): RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder>() {

    var data: MutableList<Article> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder = ArticleViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_article, parent, false)
    )

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int)  = with(holder.itemView) {
        val item = data[position]
        articleTitleTextView.text = item.title.toHtml()
        articleDateTextView.text = item.date
        articleSubtitleTextView.text = item.shortDescription.toHtml()
        // The listener is replaced on every bind, so a recycled row reports its current article.
        setOnClickListener {
            block?.invoke(it, item)
        }
    }

    class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
