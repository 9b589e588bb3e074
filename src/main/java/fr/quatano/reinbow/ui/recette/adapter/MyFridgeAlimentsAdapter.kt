/*
 * Lists the foods chosen for the fridge as rows with a title and thumbnail, and forwards row taps
 * and delete taps to the callback it is built with. insertItem and removeItem change data one item
 * at a time and send matching insert and remove notices. Assigning a new list redraws everything.
 * A delete tap only calls the callback, and data changes only through these methods or by
 * reassignment.
 */
package fr.quatano.reinbow.ui.recette.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.ui.home.adapter.HomeAlimentAdapter
import fr.quatano.reinbow.ui.view.GlideApp

class MyFridgeAlimentsAdapter(private var iIngredientsCallBack: HomeAlimentAdapter.IAlimentOrRecipeCallBack) : RecyclerView.Adapter<MyFridgeAlimentsAdapter.AlimentsViewHolder>() {

    var data: MutableList<FoodType> = emptyList<FoodType>().toMutableList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlimentsViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_home_aliment, parent, false)
        return AlimentsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AlimentsViewHolder, position: Int) {
        holder.bind(data[position],iIngredientsCallBack)
    }

    /**
     * Duplicates, judged by equals, are skipped; a new food goes to the end, so with three items
     * it is announced at position 3.
     */
    fun insertItem(alimentToInsert: FoodType) {
        if (!data.contains(alimentToInsert)) {
            data.add(alimentToInsert)
            notifyItemInserted(data.size - 1)
        }
    }

    /**
     * The first element equal to the given food is removed and its position reported, so the rows
     * after it shift up by one.
     */
    fun removeItem(alimentToRemove: FoodType) {
        val position = data.indexOf(alimentToRemove)
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Stores and recycles views as they are scrolled off screen.
     */
    class AlimentsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: FoodType, iIngredientsCallBack: HomeAlimentAdapter.IAlimentOrRecipeCallBack) {

            itemView.findViewById<TextView>(R.id.tvTitle)
                    .run {
                        // Falls back to NC when the food or its name is null.
                        text = item.food?.name ?: "NC"
                    }

            // The subtitle is hidden for every row in this list.
            itemView.findViewById<TextView>(R.id.tvSubtitle)
                    .run { visibility = View.GONE }


            itemView.findViewById<ImageView>(R.id.ivAliment)
                    .run {
                        GlideApp.with(this)
                                .load(item.food?.thumb)
                                .centerCrop()
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.placeholder)
                                .into(this)
                    }

            itemView.findViewById<ImageView>(R.id.ivDelete).run {

                setOnClickListener {
                    iIngredientsCallBack.onAlimentOrRecipeRemoved(item)
                }
            }

            itemView.setOnClickListener { iIngredientsCallBack.onAlimentOrRecipeClicked(item) }
        }

    }


}
