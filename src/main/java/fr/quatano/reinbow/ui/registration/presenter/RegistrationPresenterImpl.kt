/*
 * Gathers the answers from each registration step into the shared registration map, then builds a
 * RegisterBody from that map and submits it. add() merges the non-null values and then hands
 * control back to the view, either by asking it to register the user or by telling it the data was
 * added. register() first creates an installation when no INSTALLATION_ID is stored and then
 * registers; otherwise it registers directly. In the direct path, an installation-header error
 * clears the stored ID and re-runs register(). Errors are turned into view messages, and showError
 * logs the user out when the server message is exactly "Unauthenticated.".
 */
package fr.quatano.reinbow.ui.registration.presenter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.manager.PreferenceManager
import fr.quatano.reinbow.data.model.entity.ChelatorInfo
import fr.quatano.reinbow.data.model.entity.DiabetesInfo
import fr.quatano.reinbow.data.model.entity.IrcInfo
import fr.quatano.reinbow.data.model.entity.LiquidInfos
import fr.quatano.reinbow.data.model.entity.WeightInfos
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.usecase.Installation
import fr.quatano.reinbow.data.usecase.Register
import fr.quatano.reinbow.data.util.getDateInAPIFormat
import fr.quatano.reinbow.ui.registration.contract.RegistrationPresenter
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import java.util.Calendar
import retrofit2.HttpException

class RegistrationPresenterImpl(view: RegistrationView?) : RegistrationPresenter(view!!) {

    /**
     * The constructor passes view!! to the superclass, so a null view throws at construction. This
     * nullable property is what the callbacks check with ?. before touching the view.
     */
    var view: RegistrationView? = view
    /**
     * Retry counter for the installation-header error path. It lives as long as this presenter, so
     * the limit applies across every register() call on the same instance.
     */
    var count = 0

    override fun isIRC(): Boolean {
        // The safe cast gives null when the key is missing or the value is not a String, and
        // isIRC() then returns false. For example, "irc_2" gives true and "other" gives false.
        val ircProfile = getRegistrationData()["key_irc_profile"] as? String
        return ircProfile != null && ircProfile.startsWith("irc")
    }

    override fun add(map: Map<String, Any?>, finishRegistration: Boolean) {
        // Null values are skipped, so a null leaves any earlier value for that key in place
        // instead of removing it. A repeated key overwrites the earlier value.
        map.forEach { (key, value) -> value?.let { getRegistrationData()[key] = it } }
        if (finishRegistration) view?.requestRegisterUser()
        else view?.onDataAdded()
    }

    override fun register() {

        // Each field is read with containsKey and then an unchecked cast. A stored value of
        // another type makes the cast throw, so register() fails before any network call.
        val registerBody = RegisterBody()
        registerBody.email = if (getRegistrationData().containsKey("key_email")) {
            getRegistrationData()["key_email"] as String
        } else null
        registerBody.first_name = if (getRegistrationData().containsKey("key_first_name")) {
            getRegistrationData()["key_first_name"] as String
        } else null
        registerBody.last_name = if (getRegistrationData().containsKey("key_last_name")) {
            getRegistrationData()["key_last_name"] as String
        } else null
        registerBody.password = if (getRegistrationData().containsKey("key_password")) {
            getRegistrationData()["key_password"] as String
        } else null
        // The Boolean flags fall back to false instead of null when their key is absent.
        registerBody.has_accepted_terms = getRegistrationData().containsKey("key_has_accepted_terms") && getRegistrationData()["key_has_accepted_terms"] as Boolean
        registerBody.gender = if (getRegistrationData().containsKey("key_gender")) {
            getRegistrationData()["key_gender"] as Int
        } else null
        registerBody.birthdate = if (getRegistrationData().containsKey("key_birthdate")) {
            getRegistrationData()["key_birthdate"] as String
        } else null
        registerBody.height = if (getRegistrationData().containsKey("key_height")) {
            getRegistrationData()["key_height"] as Int
        } else null
        registerBody.is_diabetic = getRegistrationData().containsKey("key_is_diabetic") && getRegistrationData()["key_is_diabetic"] as Boolean
        registerBody.weight_infos = if (getRegistrationData().containsKey("key_weight_infos")) {
            getRegistrationData()["key_weight_infos"] as WeightInfos
        } else null
        registerBody.liquid_infos = if (getRegistrationData().containsKey("key_liquid_infos")) {
            getRegistrationData()["key_liquid_infos"] as LiquidInfos
        } else null
        // Diabetes info is always sent. When the key is absent, the fallback is a DiabetesInfo
        // built from -1, -1, two nulls, -1.0 and the current date from getDateInAPIFormat().
        registerBody.diabete_infos = if (getRegistrationData().containsKey("key_diabetesInfo")) {
            getRegistrationData()["key_diabetesInfo"] as DiabetesInfo
        } else DiabetesInfo(-1, -1, null, null, -1.0, Calendar.getInstance().getDateInAPIFormat())
        // IrcInfo wraps the raw stored profile string.
        registerBody.irc_infos = if (getRegistrationData().containsKey("key_irc_profile")) {
            IrcInfo(getRegistrationData()["key_irc_profile"] as String)
        } else null
        registerBody.chelator_infos = if (getRegistrationData().containsKey("key_chelator_info")) {
            getRegistrationData()["key_chelator_info"] as ChelatorInfo
        } else null

        // An absent preference reads as the default "", so it takes the same branch as the ID that
        // the retry path clears.
        if (PreferenceManager.getFromPreference("INSTALLATION_ID", "") as String == ""){
            //Execute -> No installationID in preferences
            compositeDisposable.add(
                    Installation(InstallationBody()).execute()
                            .subscribe(
                                    {
                                        // Registration is chained inside the installation success
                                        // callback, so it starts only after installation completes
                                        // and only when the result is non-null. Both subscriptions
                                        // go into compositeDisposable, so disposing it cancels
                                        // either one.
                                        it?.let {
                                            compositeDisposable.add(Register(registerBody).execute().subscribe(
                                                    { _ ->
                                                        view?.let {
                                                            it.onRegistrationSucceed()
                                                        }
                                                    },
                                                    { error ->
                                                        showError(error)
                                                    }
                                            ))
                                        }
                                    },
                                    {
                                        // Installation failures go through showError, which also
                                        // hides the loading indicator.
                                        error -> showError(error)
                                    }
                            )
            )
        }else{
            //Direct call - installationId exists in preferences
            compositeDisposable.add(Register(registerBody).execute().subscribe(
                    { _ ->
                        view?.let {
                            it.onRegistrationSucceed()
                        }
                    },
                    { error ->
                        view?.let {
                            // Errors in the direct path are handled inline rather than through
                            // showError. Unlike showError, an "Unauthenticated." message is shown
                            // as text here instead of logging out.
                            when {
                                error.message == "No connection" -> it.showError(Reinbow.app().getString(R.string.error_no_connection))
                                error is HttpException -> {
                                    // A rejected installation header clears the stored ID and
                                    // re-runs register(), which then takes the create-installation
                                    // path. count < 2 caps this at two retries.
                                    // The error body can be read only once, so its message is kept.
                                    val errorMessage = ApiErrorParser.getErrorMessage(error.response())
                                    // Worked example: the first failure sees count 0 and retries,
                                    // leaving count at 1. The second sees 1 and retries, leaving
                                    // 2. The third sees 2 and shows errorMessage.
                                    if(errorMessage.contains(INSTALLATION_HEADER_ERROR) && count < 2){
                                        // Keeps the loading indicator on while the retry runs.
                                        it.showLoading(true)
                                        count += 1
                                        //Retry without InstallationID (force create)
                                        PreferenceManager.writeToPreferences("INSTALLATION_ID","")
                                        // The recursive call rebuilds the RegisterBody from the
                                        // same map. Because the stored ID is now "", it takes the
                                        // create-installation branch.
                                        register()
                                    }else{
                                        it.showError(errorMessage)
                                    }
                                }
                                else -> it.showError(Reinbow.app().getString(R.string.error_http))
                            }
                        }
                    }
            ))
        }
    }

    override fun start() {
    }

    /**
     * Maps a throwable to a view message. When the view is non-null, it then hides the loading
     * indicator whichever branch ran.
     */
    override fun showError(e : Throwable) {

        view?.let {
            when {
                e.message == "No connection" -> it.showError(getResString(R.string.error_no_connection))
                e is HttpException -> {
                    val errorMessage = ApiErrorParser.getErrorMessage(e.response())
                    // Only an exact "Unauthenticated." message triggers logout. Any other parsed
                    // message is shown as is.
                    if (errorMessage == "Unauthenticated.") {
                        it.logout()
                    } else {
                        it.showError(errorMessage)
                    }
                }
                else -> it.showError(getResString(R.string.error_http))
            }
            it.showLoading(false)
            }
    }
    /**
     * Resolves a string resource through the application object returned by Reinbow.app().
     */
    private fun getResString(string: Int): String = Reinbow.app().getString(string)
}
