/*
 * Marker view for the aliment search screen; it adds nothing to BaseView.
 */
package fr.quatano.reinbow.ui.meal.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface AlimentAndReceipeSearchView : BaseView
