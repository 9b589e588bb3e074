/*
 * RecyclerView adapter showing Food suggestions in one caller-chosen row layout. That layout id
 * doubles as the view type, so each holder picks its bind routine from it. Items live in one list
 * that is replaced wholesale through the items setter or edited one at a time by removeAliment and
 * insertAliment. Each change sends the matching notification. Taps on a row or its add text go
 * back through IAlimentOrRecipeCallBack.
 */
package fr.quatano.reinbow.ui.aliment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.ui.view.GlideApp

/**
 * adapter permettant d'afficher des recommandations de Recette et d'aliment
 *
 * viewHolderLayoutResId : ressource déterminant l'aspect du viewHolder
 */
class AlimentAdapter(
    private val viewHolderLayoutResId: Int,
    private val isRowDeletable: Boolean = true,
    val iAlimentOrRecipeCallBack: IAlimentOrRecipeCallBack
) : RecyclerView.Adapter<AlimentAdapter.HomeAlimentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeAlimentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewHolderLayoutResId, parent, false)
        return HomeAlimentViewHolder(view, isRowDeletable, iAlimentOrRecipeCallBack)
    }

    /**
     * Returning the layout id lets bind compare itemViewType with R.layout values; any layout
     * other than row_aliment_suggestion makes bind throw.
     */
    override fun getItemViewType(position: Int): Int = viewHolderLayoutResId

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: HomeAlimentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    var items: MutableList<Food> = ArrayList()
        set(value) {
            // The backing list is cleared before copying, so the assigned list must be a different
            // instance or the result is empty.
            field.clear()
            field.addAll(value)
            notifyDataSetChanged()
        }

    fun removeAliment(alimentToRemove: Food){
        // indexOf relies on Food equality; a food not in the list gives -1 and removeAt throws.
        val index = items.indexOf(alimentToRemove)
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun insertAliment(alimentToInsert: Food){
        items.add(alimentToInsert)
        // New items go at the end, e.g. with 3 items the new one is at position 3 after the add.
        notifyItemInserted(items.size - 1)
    }

    class HomeAlimentViewHolder(itemView: View, private val isRowDeletable: Boolean,
                                private val iAlimentOrRecipeCallBack: IAlimentOrRecipeCallBack) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Food) {
            when(itemViewType){
                R.layout.row_aliment_suggestion -> bindRowAlimentSuggestion(item)
                else -> throw Exception("No viewType with the res id : $itemViewType")
            }
        }

        private fun bindRowAlimentSuggestion(item: Food) {
            itemView.findViewById<TextView>(R.id.tvIngredientName).text = item.name
            // A null or empty thumb loads the placeholder directly; otherwise the URL is
            // center-cropped with the placeholder shown while loading and on error.
            if (!item.thumb.isNullOrEmpty())
                GlideApp.with(itemView.findViewById<ImageView>(R.id.ivIngredientImage).context)
                    .load(item.thumb)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(itemView.findViewById(R.id.ivIngredientImage))
            else
                GlideApp.with(itemView.findViewById<ImageView>(R.id.ivIngredientImage)).load(R.drawable.placeholder)
                    .into(itemView.findViewById(R.id.ivIngredientImage))

            // The add text and the whole row report the same click with the bound item.
            itemView.findViewById<TextView>(R.id.tvAjouter).setOnClickListener {
                iAlimentOrRecipeCallBack.onAlimentOrRecipeClicked(item)
            }

            itemView.setOnClickListener {
                iAlimentOrRecipeCallBack.onAlimentOrRecipeClicked(item)
            }
        }
    }

    /**
     * Implemented by the host to learn which Food was chosen.
     */
    interface IAlimentOrRecipeCallBack{
        fun onAlimentOrRecipeClicked(foodType: Food)
        fun onAlimentOrRecipeRemoved(foodType: Food)
    }
}
