/*
 * View contract adding no members beyond those inherited from BaseView.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface RecipeDetailActivityView : BaseView
