/*
 * Shows meal search results as rows with a formatted date, name, calorie count and description.
 * Assigning a new list to data redraws the whole list, and each row is bound from the item at its
 * position.
 */
package fr.quatano.reinbow.ui.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.model.remote.response.SearchMealResponse
import fr.quatano.reinbow.data.util.D
import fr.quatano.reinbow.data.util.getFormattedDate
import fr.quatano.reinbow.data.util.getLocale

class CalendarMealSearchAdapter : RecyclerView.Adapter<CalendarMealSearchAdapter.CalendarMealSearchViewHolder>() {

    /**
     * Only reassigning data runs this setter and refreshes the view; adding or removing items in
     * the current list does not notify the RecyclerView.
     */
    var data: MutableList<SearchMealResponse> = mutableListOf()
        set(value) {
            field = value
            // swap out data, then call notifyDataSetChanged(), which will just swap out the views on the RecyclerView.
            notifyDataSetChanged()
        }

    class CalendarMealSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: SearchMealResponse) {
            // Each item needs a date, since !! throws on null, given as yyyy-MM-dd; it is shown as
            // weekday, day, month name and year in the resources' locale.
            var formattedDate = getFormattedDate(item.date!!, "yyyy-MM-dd", "EEEE d MMMM yyyy", itemView.resources.getLocale())
            itemView.findViewById<TextView>(R.id.tvMealDate).text = formattedDate
            itemView.findViewById<TextView>(R.id.tvMealTitle).text = item.name
            // Calories pass through D, then the kcal unit string is added after a space.
            itemView.findViewById<TextView>(R.id.tvMealCalories).text = "${D(item.calories)} ${Reinbow.app().getString(R.string.unit_kcal)}"
            itemView.findViewById<TextView>(R.id.tvMealDescription).text = item.description
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarMealSearchViewHolder {
        return CalendarMealSearchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_calendar_meal_search, parent, false))
    }

    override fun getItemCount() = data.size
    override fun onBindViewHolder(holder: CalendarMealSearchViewHolder, position: Int) {
        holder.bind(data[position])
    }
}
