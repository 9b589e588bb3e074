/*
 * Adapter for food categories that renders each AlimentCategoryResponse in one of two row layouts,
 * picked by the layout id given at construction. That id is also reported as the view type. The
 * items setter replaces the whole list and refreshes it. The inner holder binds the name, the
 * image and, in search rows, an optional favourite mark. It sends every row tap to
 * IAlimentCategoryCallBack. isShowImage only affects the search layout.
 */
package fr.quatano.reinbow.ui.aliment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.ui.view.GlideApp

/**
 * adapter permettant d'afficher des catégories d'aliment
 */
class AlimentCategoryAdapter(
    private val viewHolderLayoutResId: Int,
    val isShowImage: Boolean = true,
    val iAlimentCategoryCallBack: IAlimentCategoryCallBack
) : RecyclerView.Adapter<AlimentCategoryAdapter.AlimentCategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlimentCategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewHolderLayoutResId, parent, false)
        return AlimentCategoryViewHolder(
            view,
            iAlimentCategoryCallBack
        )
    }

    /**
     * The view type is the layout id, which bind uses to pick the category or search binding.
     */
    override fun getItemViewType(position: Int): Int {
        return viewHolderLayoutResId
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AlimentCategoryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    var items: MutableList<AlimentCategoryResponse> = ArrayList()
        set(value) {
            // Clearing first means assigning the adapter's own list back to items would leave it
            // empty.
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    /**
     * Declared inner so the holder can read the adapter's isShowImage.
     */
    inner class AlimentCategoryViewHolder(
        itemView: View,
        private val iAlimentCategoryCallBack: IAlimentCategoryCallBack
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: AlimentCategoryResponse) {
            // Only these two layouts are supported; any other resource id throws on bind.
            when (itemViewType) {
                R.layout.row_aliment_suggestion_without_add_button -> bindAlimentCategory(item)
                R.layout.row_ingredient_search -> bindAlimentSearch(item)
                else -> throw Exception("No viewType with the res id : $itemViewType")
            }
        }

        /**
         * utiliser pour afficher les catégories
         */
        private fun bindAlimentCategory(item: AlimentCategoryResponse) {
            itemView.findViewById<TextView>(R.id.tvIngredientName).text = item.name
            // loadImage falls back to the placeholder when the thumb is missing.
            loadImage(itemView.context, item.thumb, itemView.findViewById(R.id.ivIngredientImage))

            itemView.setOnClickListener {
                iAlimentCategoryCallBack.onCategoryClicked(item)
            }
        }


        /**
         * utiliser dans la recherche d'aliment
         */
        private fun bindAlimentSearch(item: AlimentCategoryResponse) {
            itemView.findViewById<TextView>(R.id.resultSearchName).text = item.name
            // GONE collapses the card's space; the image is still loaded into resultImageView
            // either way.
            if (isShowImage)
                itemView.findViewById<CardView>(R.id.cvImageView).visibility = View.VISIBLE
            else
                itemView.findViewById<CardView>(R.id.cvImageView).visibility = View.GONE
            loadImage(itemView.context, item.thumb, itemView.findViewById(R.id.resultImageView))
            // A null isFavorite leaves the icon's visibility untouched, so a recycled row keeps
            // whatever state it had before.
            item.isFavorite?.let {
                if (it)
                    itemView.findViewById<ImageView>(R.id.isFavoriteImageView).visibility = View.VISIBLE
                else
                    itemView.findViewById<ImageView>(R.id.isFavoriteImageView).visibility = View.GONE
            }

            itemView.setOnClickListener {
                iAlimentCategoryCallBack.onCategoryClicked(item)
            }
        }

        /**
         * A non-empty URL is loaded center-cropped, with the placeholder shown while loading and
         * on failure. A null or empty URL loads the placeholder alone.
         */
        private fun loadImage(context: Context, url: String?, imageView: ImageView) {
            if (!url.isNullOrEmpty())
                GlideApp.with(context)
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageView)
            else
                GlideApp.with(context).load(R.drawable.placeholder).into(imageView)
        }
    }

    /**
     * Implemented by the host to receive the tapped category, from either layout.
     */
    interface IAlimentCategoryCallBack {
        fun onCategoryClicked(alimentCategoryResponse: AlimentCategoryResponse)
    }
}
