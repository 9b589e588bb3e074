/*
 * Lists aliment names in a RecyclerView, sends a tapped row's aliment to the ingredients callback,
 * and filters rows by name. A call to modifyData with isFirstTime true stores a copy of the data
 * as originalList, which is the set the filter searches; later calls only change what is shown.
 * The filter builds its matches off the UI thread in performFiltering, then publishResults puts
 * them into alimentList and redraws. If no first-time load has happened, originalList is empty and
 * every filter shows nothing.
 */
package fr.quatano.reinbow.ui.home.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.entity.Aliment
import fr.quatano.reinbow.ui.aliment.IIngredientsCallBack
import java.util.Locale

class AlimentsAndRecipesSearchAdapter(val activity: Activity,private var ingredientsCallBack: IIngredientsCallBack) : RecyclerView.Adapter<AlimentsAndRecipesSearchAdapter.AlimentsListViewHolder>(),Filterable {

    private var alimentList: List<Aliment> = listOf()
    /**
     * The full unfiltered set that filtering searches; the displayed alimentList may be a subset
     * of it.
     */
    var originalList: MutableList<Aliment> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlimentsListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_ingredients_list , parent, false)
        return AlimentsListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return alimentList.size
    }

    override fun onBindViewHolder(holder: AlimentsListViewHolder, position: Int) {
        holder.bind(alimentList[position],ingredientsCallBack)
    }

    /**
     * Only a first-time call resets originalList, so later data, such as a filtered list, is shown
     * without shrinking the set that searches run over.
     */
    fun modifyData(data:List<Aliment> ,isFirstTime: Boolean){
         if(isFirstTime){
             originalList = data.toMutableList()
         }
        alimentList = data
         notifyDataSetChanged()

     }

    class AlimentsListViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        fun bind(aliment: Aliment,iIngredientsCallBack: IIngredientsCallBack){
            itemView.apply {
                this.findViewById<TextView>(R.id.tvIngredientName).text = aliment.name
                setOnClickListener {
                    iIngredientsCallBack.onIngredientClicked(aliment)
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter(){
            //Run on background thread
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                Log.d("PerformFilter","--"+charSequence)
                // A null query restores the whole original list.
                val filteredList: List<Aliment> = if (charSequence == null){
                        originalList
                } else {
                    val filterPattern = charSequence.toString().lowercase(Locale.getDefault())
                    val resultList: MutableList<Aliment> = mutableListOf()
                    for (aliment in originalList) {
                        // Case-insensitive substring match in the default locale: the query "Pom"
                        // becomes "pom" and matches both "Pomme" and "Compote de pommes".
                        if (aliment.name.lowercase(Locale.getDefault()).contains(filterPattern)) {
                            resultList.add(aliment)
                        }
                    }
                    resultList
                }
                FilterResults().apply {
                    values = filteredList
                    count = filteredList.size
                    // This return exits performFiltering itself with the filled results, not just
                    // the apply block.
                    return this
                }

            }

            //Run on the UI thread
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Rows come from the list built in performFiltering, set into alimentList here.
                alimentList = (filterResults?.values as? List<Aliment>) ?: alimentList
                notifyDataSetChanged()
            }

        }
    }
}
