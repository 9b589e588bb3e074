/*
 * Base for the presenter that gathers the answers from all registration steps into one map and
 * then registers the user. Values are stored under the KEY_ constants below. Subclasses implement
 * add, isIRC, register and showError.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class RegistrationPresenter(view: RegistrationView) : BasePresenter<RegistrationView>(view) {

    /**
     * Shared store for the collected answers. getRegistrationData returns this same mutable map
     * rather than a copy, so changes made by callers land here.
     */
    private val registrationData = hashMapOf<String, Any>()

    fun getRegistrationData() = registrationData

    companion object {
        const val KEY_LAST_NAME = "key_last_name"
        const val KEY_FIRST_NAME = "key_first_name"
        const val KEY_EMAIL = "key_email"
        const val KEY_PASSWORD = "key_password"
        const val KEY_HAS_ACCEPTED_TERMS = "key_has_accepted_terms"
        const val KEY_BIRTHDATE = "key_birthdate"
        const val KEY_GENDER = "key_gender"
        const val KEY_HEIGHT = "key_height"
        const val KEY_CHECK_UP = "key_check_up"
        const val KEY_WEIGHT_INFOS = "key_weight_infos"
        const val KEY_LIQUID_INFOS = "key_liquid_infos"
        const val KEY_DIURESE = "key_diurese"
        const val KEY_IRC_PROFILE = "key_irc_profile"
        const val KEY_CHELATOR_INFO = "key_chelator_info"
        const val KEY_IRC_INFO = "key_irc_info"
        const val KEY_IS_DIABETIC = "key_is_diabetic"
        const val KEY_DIABETESINFO = "key_diabetesInfo"
    }

    /**
     * finishRegistration defaults to false. The incoming map values may be null, while
     * registrationData holds only non-null values.
     */
    abstract fun add(map: Map<String, Any?>, finishRegistration: Boolean = false)
    abstract fun isIRC(): Boolean
    abstract fun register()
    abstract fun showError(e: Throwable)


}
