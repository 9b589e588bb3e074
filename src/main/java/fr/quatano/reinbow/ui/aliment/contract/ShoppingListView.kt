/*
 * View contract for the shopping list screen that adds nothing beyond BaseView.
 */
package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface ShoppingListView : BaseView
