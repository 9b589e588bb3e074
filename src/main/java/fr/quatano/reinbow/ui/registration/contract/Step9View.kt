/*
 * Callbacks a step 9 presenter uses to flag empty input, clear errors or advance.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface Step9View : BaseView
{
    fun onEmptyField()
    fun clearError()
    fun requestNextStep(data: Map<String, Any?>)
}
