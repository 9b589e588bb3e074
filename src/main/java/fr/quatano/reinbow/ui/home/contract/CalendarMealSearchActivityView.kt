/*
 * Makes the meal search activity's view a BaseView with no extra callbacks.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface CalendarMealSearchActivityView : BaseView
