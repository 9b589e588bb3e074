/*
 * Shows FoodType items in a RecyclerView using one row layout chosen at construction, and forwards
 * row taps to a caller-supplied callback. The adapter keeps its own copy of the items. Callers
 * replace the whole set through items, or change one row at a time with insertAliment and
 * removeAliment. getItemViewType reports the layout id as the view type, so each holder's bind
 * picks its binding routine by matching that id against the known row layouts.
 */
package fr.quatano.reinbow.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.util.D
import fr.quatano.reinbow.ui.view.GlideApp

/**
 * isRowDeletable is read only by the home and add-meal row binding; the other bindings ignore it.
 */
class HomeAlimentAdapter(
    @LayoutRes private val viewHolderLayoutResId: Int,
    private val isRowDeletable: Boolean = true,
    val iAlimentOrRecipeCallBack: IAlimentOrRecipeCallBack
) : RecyclerView.Adapter<HomeAlimentAdapter.HomeAlimentViewHolder>() {

    /**
     * Each change to this list is paired with the matching notify call, as every mutator here
     * does.
     */
    private val itemList = mutableListOf<FoodType>()

    var items: List<FoodType>
        get() = itemList
        set(items) {
            // Only the elements are copied, not the caller's list object, so later changes to that
            // list do not reach the adapter; a full refresh follows because any position may have
            // changed.
            itemList.clear()
            itemList.addAll(items)
            notifyDataSetChanged()
        }

    /**
     * Every method has an empty default body, so implementers override only the events they
     * handle.
     */
    interface IAlimentOrRecipeCallBack {

        fun onAlimentDetailsRequest(foodType: FoodType) = Unit

        fun onAlimentOrRecipeClicked(foodType: FoodType) = Unit

        fun onAlimentOrRecipeRemoved(foodType: FoodType) = Unit

    }

    class HomeAlimentViewHolder(itemView: View,
                                private val isRowDeletable: Boolean,
                                private val iAlimentOrRecipeCallBack: IAlimentOrRecipeCallBack
    )
        : RecyclerView.ViewHolder(itemView) {

        fun bind(item: FoodType) {
            // itemViewType is the layout id that getItemViewType returns, so this matches the
            // construction layout; any other layout throws when the first row is bound.
            when (itemViewType) {
                R.layout.row_home_aliment,
                R.layout.row_add_meal_aliment -> bindRowHomeAliment(item)
                R.layout.row_aliment_suggestion,
                R.layout.row_aliment_suggestion_without_add_button -> bindRowAlimentSuggestion(item)
                R.layout.row_home_aliment_suggestion -> bindRowHomeSuggestion(item)
                else -> throw Exception("No viewType with the res id : $itemViewType")
            }
        }

        private fun bindRowHomeAliment(foodType: FoodType) {
            // gestion du delete
            if (isRowDeletable) {
                itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                    iAlimentOrRecipeCallBack.onAlimentOrRecipeRemoved(foodType)
                }
            } else
            {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.INVISIBLE
            }
            // The item must have a non-null food, or this line throws.
            val aliment = foodType.food!!

            itemView.findViewById<TextView>(R.id.tvTitle).text = aliment.name
            // On set les calories du subtitle :

            val caloriesLabel = "${aliment.calories?.D() ?: "NC"} ${itemView.findViewById<TextView>(R.id.tvSubtitle).context.getString(R.string.unit_kcal)} - ${aliment.quantity} g"
            // The subtitle shows calories, or NC when they are null, then the kcal unit and the
            // quantity in grams, e.g. "NC kcal - 100 g".
            itemView.findViewById<TextView>(R.id.tvSubtitle).text = caloriesLabel
            // The thumbnail is preferred; the full image is used only when thumb is null or empty.
            if (!aliment.thumb.isNullOrEmpty()) {
                itemView.context.loadImage(aliment.thumb, itemView.findViewById<ImageView>(R.id.ivAliment))
            } else {
                itemView.context.loadImage(aliment.image, itemView.findViewById<ImageView>(R.id.ivAliment))
            }
            itemView.setOnClickListener { iAlimentOrRecipeCallBack.onAlimentOrRecipeClicked(foodType) }
        }

        private fun bindRowHomeSuggestion(foodType: FoodType) {

            val aliment = foodType.food!!

            itemView.findViewById<TextView>(R.id.tvAlimentSuggestionName).text = aliment.name
            // On set les calories du subtitle :
            val caloriesLabel = "${aliment.calories?.D() ?: "NC"} ${Reinbow.getString(R.string.unit_kcal)} - ${aliment.quantity} g"
            itemView.findViewById<TextView>(R.id.tvAlimentSuggestionCalories).text = caloriesLabel
            // Removes the image left over from the item this recycled holder showed before, ahead
            // of the new load.
            itemView.findViewById<ImageView>(R.id.ivAlimentSuggestionIcon).setImageDrawable(null)
            itemView.context.loadImage(aliment.image, itemView.findViewById<ImageView>(R.id.ivAlimentSuggestionIcon))
            // The add button and the whole row report the same clicked event.
            itemView.findViewById<TextView>(R.id.btnAddSuggestedAliment).setOnClickListener { iAlimentOrRecipeCallBack.onAlimentOrRecipeClicked(foodType) }
            itemView.setOnClickListener { iAlimentOrRecipeCallBack.onAlimentOrRecipeClicked(foodType) }
            // The rating bar and the review count label are filled from the food's average and
            // count.
            itemView.findViewById<RatingBar>(R.id.rbRecipe).rating = aliment.average
            itemView.findViewById<TextView>(R.id.tvRecipeReviewCount).text =
                itemView.resources.getString(R.string.rate_count_label,
                    aliment.count)
        }

        private fun bindRowAlimentSuggestion(foodType: FoodType) {
            val aliment = foodType.food!!
            itemView.findViewById<TextView>(R.id.tvIngredientName).text = aliment.name
            itemView.context.loadImage(aliment.thumb, itemView.findViewById(R.id.ivIngredientImage))
            itemView.setOnClickListener { iAlimentOrRecipeCallBack.onAlimentOrRecipeClicked(foodType) }
            // This is the only binding that sends onAlimentDetailsRequest; the row tap still sends
            // a clicked event.
            itemView.findViewById<TextView>(R.id.tvAjouter).setOnClickListener { iAlimentOrRecipeCallBack.onAlimentDetailsRequest(foodType) }
        }

        /**
         * A non-empty URL loads center-cropped, with the placeholder shown while loading and on
         * failure; a null or empty URL loads the placeholder drawable directly.
         */
        private fun Context.loadImage(url: String?, imageView: ImageView) {
            if (!url.isNullOrEmpty()) {
                GlideApp.with(this)
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageView)
            }else {
                GlideApp.with(this)
                    .load(R.drawable.placeholder)
                    .into(imageView)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeAlimentViewHolder {
        // Inflates the constructor's layout whatever the viewType, because viewType always equals
        // that layout.
        val v = LayoutInflater.from(parent.context).inflate(viewHolderLayoutResId, parent, false)
        return HomeAlimentViewHolder(v, isRowDeletable, iAlimentOrRecipeCallBack)
    }

    override fun getItemViewType(position: Int): Int {
        return viewHolderLayoutResId
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: HomeAlimentViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    /**
     * indexOf matches items by equals, so only the first equal item is removed; an absent item or
     * an empty list leaves the list unchanged.
     */
    fun removeAliment(alimentToRemove: FoodType) {
        if (itemList.isNotEmpty()) {
            val foodTypeIndex = itemList.indexOf(alimentToRemove)
            if(foodTypeIndex > -1) {
                itemList.removeAt(foodTypeIndex)
                notifyItemRemoved(foodTypeIndex)
            }
        }
    }

    /**
     * Appends the item and notifies its position, e.g. a list of 3 items becomes 4 and position 3
     * is reported as inserted.
     */
    fun insertAliment(alimentToInsert: FoodType) {
        itemList.add(alimentToInsert)
        notifyItemInserted(itemList.count() - 1)
    }

}
