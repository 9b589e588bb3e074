/*
 * Shows search results as rows with a name and an image, and passes a tapped row's result to the
 * block given at construction. Setting results swaps the list and redraws all rows. Each bind
 * fills its row through SearchResultViewHolder, which is inner and so can call the adapter's
 * loadImage. Images load with Glide, and a placeholder drawable is shown when the URL is null or
 * empty.
 */
package fr.quatano.reinbow.ui.aliment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.remote.algolia.AlgoliaSearchResult
import fr.quatano.reinbow.ui.view.GlideApp

class SearchAdapter(internal val block: (AlgoliaSearchResult) -> Unit) : RecyclerView.Adapter<SearchAdapter.SearchResultViewHolder>() {

    /**
     * The given list is kept as is, not copied.
     */
    var results: List<AlgoliaSearchResult> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_ingredient_search, parent, false)
        return SearchResultViewHolder(itemView)
    }

    override fun getItemCount(): Int = results.size

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val ingredient = results[position]
        holder.bindDataInUi(ingredient)
        // The listener is rebound for each position, so a recycled row calls block with the result
        // it shows now.
        holder.itemView.setOnClickListener {
            block(ingredient)
        }
    }

    /**
     * Only a non-null, non-empty url reaches run, which loads it centre-cropped and shows the
     * placeholder while loading and on error. Otherwise the elvis yields the lambda and the
     * trailing () invokes it, which loads only the placeholder. For example, url "" makes takeIf
     * return null, so the placeholder is shown.
     */
    private fun loadImage(url: String?, imageView: ImageView) {
        url?.takeIf { url.isNotEmpty() }?.run {
            GlideApp.with(imageView)
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageView)
        } ?: {
            GlideApp.with(imageView)
                    .load(R.drawable.placeholder)
                    .into(imageView)
        }()

    }


    inner class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindDataInUi(data: AlgoliaSearchResult) {
            with(data) {
                itemView.findViewById<TextView>(R.id.resultSearchName).text = name
                // The findViewById type is inferred as ImageView from loadImage's parameter.
                loadImage(image, itemView.findViewById(R.id.resultImageView))
            }
        }
    }


}
