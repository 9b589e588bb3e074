/*
 * Empty holder that wraps one recipe row view and binds no fields.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecipeFridgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
