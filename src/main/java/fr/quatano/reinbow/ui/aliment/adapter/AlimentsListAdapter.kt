/*
 * Shows Aliment entries as rows that display each aliment's name and pass a tapped row's aliment
 * to the given IIngredientsCallBack. Setting data refills the adapter's own list and redraws every
 * row.
 */
package fr.quatano.reinbow.ui.aliment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.entity.Aliment
import fr.quatano.reinbow.ui.aliment.IIngredientsCallBack

class AlimentsListAdapter(var ingredientsCallBack: IIngredientsCallBack) :
        RecyclerView.Adapter<AlimentsListAdapter.AlimentsListViewHolder>() {

    /**
     * Assigning copies the given items into the existing list instead of keeping the caller's
     * list, so later changes to the caller's list do not reach the adapter.
     */
    var data: MutableList<Aliment> = mutableListOf()
        set(value) {
            this.data.clear()
            this.data.addAll(value)
            // Full refresh with no per-item change events, so RecyclerView rebinds every visible
            // row.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlimentsListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_ingredients_list, parent, false)
        return AlimentsListViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: AlimentsListViewHolder, position: Int) {
        holder.bind(data[position], ingredientsCallBack)
    }

    class AlimentsListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(aliment: Aliment, iIngredientsCallBack: IIngredientsCallBack) {

            itemView.findViewById<TextView>(R.id.tvIngredientName).text = aliment.name
            // The listener is set again on each bind, so a recycled row reports the aliment it
            // shows now.
            itemView.setOnClickListener { iIngredientsCallBack.onIngredientClicked(aliment) }
        }


    }
}
