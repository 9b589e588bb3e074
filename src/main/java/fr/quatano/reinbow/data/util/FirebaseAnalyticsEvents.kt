package fr.quatano.reinbow.data.util

/**
 * Event name strings; a changed value is counted as a different event.
 */
object FirebaseAnalyticsEvents {

    // REGISTRATION ACTIONS TRACKING

    /**
     * Action for the validation of the last registration step
     */
    const val ACTION_VALIDATION_ON_LAST_STEP_REGISTRATION = "Inscription_Validation_Last_Step"

    /**
     * Action for the validation of the 3rd registration step
     */

    const val ACTION_VALIDATION_ON_3RD_STEP_REGISTRATION = "Inscription_Validation_Step3"


}
