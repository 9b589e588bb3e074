/*
 * Shows recipe tags as icons that the user toggles on and off, and returns the slugs of the tags
 * left on. isTagCheckMap holds each tag's on state. Assigning it copies its keys into data, which
 * sets the row order, and redraws all rows. A tap flips the tag's value in the map and recolors
 * the icon directly without a notify, and getSlugChecked reads the map at call time.
 */
package fr.quatano.reinbow.ui.recette.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.remote.response.RecipeTag
import fr.quatano.reinbow.ui.view.GlideApp

class PreferencesTagAdapter : RecyclerView.Adapter<PreferencesTagAdapter.PreferencesTagViewHolder>() {

    var data: List<RecipeTag> = emptyList()


    /**
     * data must mirror this map's keys, because getItemCount counts the map while binding indexes
     * data; only this setter keeps them in step.
     */
    var isTagCheckMap: MutableMap<RecipeTag, Boolean> = mutableMapOf()
        set(value) {
            field = value
            data = field.keys.toList()
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreferencesTagViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_preference_tag, parent, false)
        return PreferencesTagViewHolder(view)
    }

    override fun getItemCount(): Int {
        return isTagCheckMap.size
    }

    override fun onBindViewHolder(holder: PreferencesTagViewHolder, position: Int) {

        with(holder.itemView) {
            val tag = data[position]
            findViewById<TextView>(R.id.tvPreferenceName).text = tag.name
            findViewById<AppCompatImageView>(R.id.ivPreferenceIcon).let {
                GlideApp.with(it).load(tag.icon).centerInside().into(it)
            }

            // Tags set to on get the accent tint, and all others, including tags missing from the
            // map, get gray.
            if (isTagCheckMap[tag] == true) {
                findViewById<AppCompatImageView>(R.id.ivPreferenceIcon).setColorFilter(
                    ContextCompat.getColor(context, R.color.colorAccent))

            } else {
                findViewById<AppCompatImageView>(R.id.ivPreferenceIcon).setColorFilter(
                    ContextCompat.getColor(context, R.color.gray_two))
            }

            setOnClickListener {
                if (isTagCheckMap[tag] == true) {
                    findViewById<AppCompatImageView>(R.id.ivPreferenceIcon)
                        .setColorFilter(ContextCompat.getColor(context, R.color.gray_two))
                    isTagCheckMap[tag] = false
                } else {
                    findViewById<AppCompatImageView>(R.id.ivPreferenceIcon)
                        .setColorFilter(ContextCompat.getColor(context, R.color.colorAccent))
                    isTagCheckMap.put(tag, true)
                }
            }
        }
    }

    /**
     * Only tags whose value is true are returned, one slug each, in the map's iteration order.
     */
    fun getSlugChecked(): List<String> {
        return isTagCheckMap.filterValues { it == true }.keys.map { it.slug }.toList()
    }

    /**
     * Stores and recycles views as they are scrolled off screen.
     */
    inner class PreferencesTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
