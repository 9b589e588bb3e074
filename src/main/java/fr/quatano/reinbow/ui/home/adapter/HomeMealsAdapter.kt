/*
 * Shows the day's meals as a vertical list of sections. Each section holds a nested list of the
 * meal's foods and a horizontal list of suggested foods, and both lists are driven by
 * HomeAlimentAdapter. Row taps and removals are forwarded to the presenter, which also holds the
 * suggestion lists. The public mutators patch the local list in place and notify the rows they
 * touch, except updateFoodType, which rebinds every row. Each bind builds fresh nested adapters,
 * fills them from the meal and suggestion data, then picks which list is visible by whether the
 * meal has any food.
 */
package fr.quatano.reinbow.ui.home.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.Meals
import fr.quatano.reinbow.data.model.remote.response.MealType
import fr.quatano.reinbow.data.util.MealApiType
import fr.quatano.reinbow.data.util.getMealByType
import fr.quatano.reinbow.data.util.getSuggestionList
import fr.quatano.reinbow.ui.home.contract.HomeMealsAdapterPresenter

/**
 * A row's index in mealItems is the meal position that is handed to the presenter and expected by
 * every mutator below.
 */
class HomeMealsAdapter(val presenter: HomeMealsAdapterPresenter) :
    RecyclerView.Adapter<HomeMealsAdapter.HomeMealsViewHolder>() {

    private val mealItems = mutableListOf<Meals>()

    /**
     * The getter hands out the backing list itself, so changes made through it are not notified.
     * The setter copies the given elements into mealItems, so later changes to the caller's list
     * do not reach the adapter, and then it redraws all rows.
     */
    var items: MutableList<Meals>
        get() = mealItems
        set(itemlist) {
            mealItems.clear()
            mealItems.addAll(itemlist)
            notifyDataSetChanged()
        }

    /**
     * Each row is inflated from the meal section layout without attaching it, since RecyclerView
     * attaches row views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMealsViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(
            R.layout.fragment_today_meals_section,
            parent, false
        )
        return HomeMealsViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: HomeMealsViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    private var selectedPosition: Int = -1

    fun removeMeal(mealPosition: Int) {
        selectedPosition = mealPosition
        mealItems.removeAt(mealPosition)
        // The rows after it are bound again, since each row's callbacks hold its position.
        notifyItemRemoved(mealPosition)
        // Worked example: with four meals, removing index 1 leaves three, so rows 1 and 2 (count 3
        // - 1 = 2) are rebound with their new positions.
        notifyItemRangeChanged(mealPosition, mealItems.size - mealPosition)
    }

    fun removeAliment(food: FoodType, mealPosition: Int) {
        selectedPosition = mealPosition
        // indexOf matches by equals, so the first entry equal to food is the one removed. If the
        // food list is null, the safe call on the next line skips removeAt, and foodIndex!! is
        // never evaluated.
        val foodIndex = items[mealPosition].foodList?.indexOf(food)
        items[mealPosition].foodList?.removeAt(foodIndex!!)
        notifyItemChanged(mealPosition)
    }

    fun addAliment(food: FoodType, mealId: Int, mealPosition: Int) {
        selectedPosition = mealPosition
        // The meal's id is set to mealId on the stored object, so the row's listeners, which read
        // meal.id only when they fire, pass this id to the presenter.
        mealItems[mealPosition].id = mealId
        // A meal with no list yet gets a new list holding only this food; otherwise the food is
        // appended at the end.
        if (mealItems[mealPosition].foodList == null) {
            mealItems[mealPosition].foodList = mutableListOf(food)
        } else {
            mealItems[mealPosition].foodList?.add(food)
        }
        // Rebinding this row rebuilds its nested adapters, and showList then switches the section
        // from suggestions to the food list.
        notifyItemChanged(mealPosition)
    }

    /**
     * Does nothing, not even a refresh, when foodType or its food is null. Otherwise the meal at
     * mealListPosition decides the target: a meal with food has its matching entry swapped in
     * place, and an empty meal has the same food swapped inside the presenter's suggestion lists
     * instead.
     */
    fun updateFoodType(mealListPosition: Int, foodType: FoodType?) {
        foodType?.food?.let { food ->
            if (items[mealListPosition].foodList?.isNotEmpty() == true) {
                // Only the first entry whose food id equals the new food's id is replaced; if none
                // matches, the list stays as it was.
                items[mealListPosition].foodList?.firstOrNull { it.food?.id == food.id }
                    ?.let { oldFoodType ->
                        items[mealListPosition].foodList?.let { foodTypeList ->
                            foodTypeList[foodTypeList.indexOf(oldFoodType)] = foodType
                        }
                    }
            } else {
                // The meal has no food yet: replace the matching entry in the suggestion lists
                var suggestionList = presenter.suggestionRandomList.toMutableList()
                // Each inner list is copied, patched at its first match, and stored back at the
                // same index. Replacing by index rather than adding or removing keeps the
                // iteration over suggestionList valid.
                suggestionList.forEachIndexed { index, list ->
                    list.toMutableList().apply {
                        firstOrNull { it.food?.id == food.id }.let { oldFoodType ->
                            oldFoodType?.let {
                                this[this.indexOf(oldFoodType)] = foodType
                                Log.e("foodType", foodType.toString())
                            }
                        }
                        suggestionList[index] = this
                    }
                }
                // The patched copy is written back to the presenter, because only copies were
                // changed above.
                presenter.suggestionRandomList = suggestionList
                Log.e("foodType", suggestionList.toString())
            }

            // All rows rebind, so every section rereads presenter.suggestionRandomList in
            // getMealsData.
            notifyDataSetChanged()
        }
    }

    /**
     * Inner, so it can reach presenter and items of the enclosing adapter.
     */
    inner class HomeMealsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every listener created here captures position and meal, so a row shows stale positions
         * until it is rebound.
         */
        fun bind(meal: Meals, position: Int) {

            // With nested scrolling off, the food list does not scroll on its own inside the outer
            // list.
            itemView.findViewById<RecyclerView>(R.id.recyclerMealsSection).apply {
                isNestedScrollingEnabled = false
            }

            itemView.findViewById<RecyclerView>(R.id.recyclerMealsSection).setPadding(
                0,
                itemView.resources.getDimensionPixelSize(R.dimen.spacing_normal),
                0,
                itemView.resources.getDimensionPixelSize(R.dimen.spacing_normal)
            )

            // A new layout manager and, further down, new adapters are created on every bind, so
            // the nested lists keep nothing from the meal this view showed before.
            itemView.findViewById<RecyclerView>(R.id.recyclerMealsSection).layoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)


            val mealFoodListener = object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
                override fun onAlimentOrRecipeRemoved(foodType: FoodType) {
                    // Types other than "aliment" and "recipe" are ignored, so removing them sends
                    // nothing to the presenter.
                    when (foodType.type) {
                        "aliment" -> presenter.callDeleteAlimentFromMeal(
                            position,
                            meal.id!!,
                            foodType
                        )
                        "recipe" -> presenter.callDeleteRecipeFromMeal(
                            position,
                            meal.id!!,
                            foodType
                        )
                    }
                }

                override fun onAlimentOrRecipeClicked(foodType: FoodType) {}
            }

            val mealFoodAdapter = HomeAlimentAdapter(
                R.layout.row_home_aliment,
                iAlimentOrRecipeCallBack = mealFoodListener
            )
            itemView.findViewById<ImageView>(R.id.ivMealsSectionClose)
                .setOnClickListener(View.OnClickListener {
                    presenter.callDeleteMeal(position, meal.id!!)
                })

            // The intake button shows only when the meal has at least one food; a null or empty
            // list hides it.
            if (meal.foodList != null && meal.foodList!!.isNotEmpty()) {
                itemView.findViewById<Button>(R.id.btnMealsSectionIntake).visibility = View.VISIBLE
            } else {
                itemView.findViewById<Button>(R.id.btnMealsSectionIntake).visibility = View.GONE
            }

            // Both nested adapters must be attached before getMealsData and showList run, because
            // those cast the adapter to HomeAlimentAdapter and read its item count.
            itemView.findViewById<RecyclerView>(R.id.recyclerMealsSection).adapter = mealFoodAdapter

            itemView.findViewById<RecyclerView>(R.id.recyclerSuggestionSection).apply {
                isNestedScrollingEnabled = false
            }

            itemView.findViewById<RecyclerView>(R.id.recyclerSuggestionSection).layoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

            val suggestionListener = object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
                override fun onAlimentOrRecipeClicked(foodType: FoodType) {
                    presenter.openAlimentOrRecipeDetailForAddToMeal(
                        position,
                        meal.id!!,
                        foodType,
                        meal,
                        true
                    )
                }

                override fun onAlimentOrRecipeRemoved(foodType: FoodType) {}
            }

            // Suggestion rows cannot be deleted, so only clicks reach the presenter from this
            // list.
            val suggestionAdapter = HomeAlimentAdapter(
                R.layout.row_home_aliment_suggestion,
                isRowDeletable = false,
                suggestionListener
            )

            itemView.findViewById<RecyclerView>(R.id.recyclerSuggestionSection).adapter =
                suggestionAdapter

            itemView.findViewById<Button>(R.id.btnMealsSectionIntake)
                .setOnClickListener(View.OnClickListener {
                    presenter.showMealSummaryView(meal.id!!)
                })
            itemView.findViewById<Button>(R.id.btnMealsSectionAddAliment)
                .setOnClickListener(View.OnClickListener {
                    presenter.showAlimentSearchView(position, meal)
                })

            // Data is filled before showList, which decides visibility from how many foods the
            // meal adapter ended up with.
            getMealsData(itemView, position)

            showList(meal)
        }


        /**
         * Reads the meal again from items at position rather than using bind's parameter.
         * Breakfast, lunch and dinner take suggestion lists 0, 1 and 2 from the presenter. A snack
         * gets only its name and foods, and any other type leaves the fresh adapters empty and the
         * title untouched.
         */
        private fun getMealsData(itemView: View, position: Int) {

            var suggestionRandomList = presenter.suggestionRandomList
            when (items[position].mealType) {
                MealType.BREAKFAST.mealType -> {
                    if (items[position].foodList != null && items[position].foodList!!.isNotEmpty()) {
                        // For these three types, the title set here is then overwritten by
                        // setMealSuggestionData.
                        setMealData(items[position], itemView)
                    } else {
                        suggestionRandomList?.getSuggestionList(0)
                    }
                    // The meal used for the title comes from a search of the whole items list by
                    // API type, not from items[position].
                    setMealSuggestionData(
                        getMealByType(
                            items,
                            MealApiType.BREAKFAST.value
                        )!!, suggestionRandomList?.getSuggestionList(0), itemView
                    )
                }
                MealType.LUNCH.mealType -> {
                    if (items[position].foodList != null && items[position].foodList!!.isNotEmpty()) {
                        setMealData(items[position], itemView)
                    } else {
                        suggestionRandomList?.getSuggestionList(1)
                    }
                    setMealSuggestionData(
                        getMealByType(items, MealApiType.LUNCH.value)!!,
                        suggestionRandomList?.getSuggestionList(1), itemView
                    )
                }
                MealType.DINNER.mealType -> {
                    if (items[position].foodList != null && items[position].foodList!!.isNotEmpty()) {
                        setMealData(items[position], itemView)
                    } else {
                        suggestionRandomList?.getSuggestionList(2)
                    }
                    setMealSuggestionData(
                        getMealByType(
                            items,
                            MealApiType.DINNER.value
                        )!!, suggestionRandomList?.getSuggestionList(2), itemView
                    )
                }
                // A snack keeps its own name as title and gets no suggestion list; its food list
                // is filled only when it has food.
                MealType.SNACK.mealType -> {
                    itemView.findViewById<TextView>(R.id.tvMealsSectionTitle).apply {
                        text = items[position].name
                    }
                    if (items[position].foodList != null && items[position].foodList!!.isNotEmpty()) {
                        itemView.findViewById<RecyclerView>(R.id.recyclerMealsSection)
                            .adapter.apply {
                                ((this) as HomeAlimentAdapter).items =
                                    this@HomeMealsAdapter.items[position].foodList!!
                            }
                    }
                }
            }
        }


        /**
         * Expects meal.foodList to be non-null; every caller first checks that it is non-null and
         * non-empty.
         */
        private fun setMealData(meal: Meals, itemView: View) {

            itemView.findViewById<TextView>(R.id.tvMealsSectionTitle).apply {
                text = meal.name
            }
            itemView.findViewById<RecyclerView>(R.id.recyclerMealsSection)
                .adapter.apply {
                    ((this) as HomeAlimentAdapter).items = meal.foodList!!
                }
        }

        /**
         * The title comes from the meal's type, with empty text for an unknown type. The
         * suggestion adapter is filled only when suggestionList is non-null, so a null list leaves
         * the fresh adapter's starting items.
         */
        private fun setMealSuggestionData(
            meal: Meals? = null, suggestionList: MutableList<FoodType>?,
            itemView: View
        ) {
            if (meal != null) {
                itemView.findViewById<TextView>(R.id.tvMealsSectionTitle).apply {
                    text = when (meal.mealType) {
                        MealType.BREAKFAST.mealType -> MealType.BREAKFAST.getLocalizedString()
                        MealType.LUNCH.mealType -> MealType.LUNCH.getLocalizedString()
                        MealType.DINNER.mealType -> MealType.DINNER.getLocalizedString()
                        MealType.SNACK.mealType -> MealType.SNACK.getLocalizedString()
                        else -> ""
                    }
                }
            }

            if (suggestionList != null) {
                itemView.findViewById<RecyclerView>(R.id.recyclerSuggestionSection)
                    .adapter.apply {
                        ((this) as HomeAlimentAdapter).items = suggestionList
                    }
            }
        }


        /**
         * Worked case: a lunch with no food hides the close icon and the food list and shows the
         * suggestions and their description. With one food or more, the close icon and the food
         * list show and the suggestions hide. An empty COLLATION meal, matched ignoring case, only
         * has its close icon hidden.
         */
        private fun showList(meal: Meals) {
            if (itemView.findViewById<RecyclerView>(R.id.recyclerMealsSection).adapter!!.itemCount == 0) {
                itemView.findViewById<ImageView>(R.id.ivMealsSectionClose).visibility = View.GONE

                if (!meal.mealType.equals(MealApiType.COLLATION.value, true)) {
                    itemView.findViewById<RecyclerView>(R.id.recyclerMealsSection).visibility =
                        View.GONE
                    itemView.findViewById<RecyclerView>(R.id.recyclerSuggestionSection).visibility =
                        View.VISIBLE
                    // The safe call covers a layout without this description view, where
                    // findViewById returns null.
                    itemView.findViewById<TextView>(R.id.tvMealsSuggestionSectionDesc)
                        ?.visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<ImageView>(R.id.ivMealsSectionClose).visibility =
                    View.VISIBLE
                itemView.findViewById<RecyclerView>(R.id.recyclerSuggestionSection).visibility =
                    View.GONE
                itemView.findViewById<TextView>(R.id.tvMealsSuggestionSectionDesc)?.visibility =
                    View.GONE
                itemView.findViewById<RecyclerView>(R.id.recyclerMealsSection).visibility =
                    View.VISIBLE
            }
        }
    }


}
