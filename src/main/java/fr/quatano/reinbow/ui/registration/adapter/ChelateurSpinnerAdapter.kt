/*
 * Supplies rows for an adapter view from a plain array of strings, one row per entry: getCount
 * gives the array length, and getView inflates or reuses the row layout and writes that entry's
 * text into its TextView.
 */
package fr.quatano.reinbow.ui.registration.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import fr.quatano.reinbow.R

class ChelateurSpinnerAdapter(val context: Context, var chelateurList: Array<String>) : BaseAdapter() {
    private class ItemRowHolder(row: View?) {
        val tvChelateurName: TextView = row!!.findViewById(R.id.tvChelateurName)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_chelateur_spinner, parent, false)
        }

        // A new holder is built on every call, so the TextView lookup runs each time, including
        // for reused rows.
        val viewHolder = ItemRowHolder(view)

        viewHolder.tvChelateurName.text = chelateurList[position]

        return view
    }

    /**
     * getItem gives null and getItemId gives 0 for every position; row text comes straight from
     * chelateurList.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return chelateurList.size
    }

}
