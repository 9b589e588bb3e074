/*
 * Gathers the answers of the treatment steps into modifiedUserData and sends them, together with
 * the stored user, as one update when the last step arrives. getUser maps the current user into
 * registrationBody. add merges each step's map, then either tells the view to move on or calls
 * updateUser. updateUser copies three keys into registrationBody before sending it, and it edits
 * whatever registrationBody holds at that moment, so getUser's load is expected to have finished
 * first.
 */
package fr.quatano.reinbow.ui.profile.presenter

import android.util.Log
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.model.entity.ChelatorInfo
import fr.quatano.reinbow.data.model.entity.DiabetesInfo
import fr.quatano.reinbow.data.model.mapper.UserMapper
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.usecase.UserUpdate
import fr.quatano.reinbow.ui.profile.contract.ProfileTreatmentPresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileTreatmentView

/**
 * Passing a null view throws at construction because of the !! in the superclass call.
 */
class ProfileTreatmentPresenterImpl(val view: ProfileTreatmentView?) : ProfileTreatmentPresenter(view!!) {
    override fun getUser() {
        compositeDisposable.add(
                GetUser().execute().subscribe({
                    registrationBody = UserMapper.mapToRequestBody(it)
                }, {
                    // A failed load is only logged and leaves registrationBody as it was.
                    Log.d("error code", it.message.toString())
                })
        )
    }

    override fun add(map: Map<String, Any>, finishRegistration: Boolean) {
        // A key sent again overwrites its earlier value, so repeating a step replaces its answers.
        modifiedUserData.putAll(map)
        when(finishRegistration) {
            true -> updateUser()
            false -> view!!.onDataAdded()
        }
    }

    override fun updateUser() {
        view!!.showLoading(true)

        // Values missing from the collected data are reset to their defaults
        registrationBody.chelator_infos = if (modifiedUserData.containsKey("key_chelator_info")) modifiedUserData["key_chelator_info"] as ChelatorInfo else null
        // The as casts throw if a key holds another type; TreatmentStep2PresenterImpl stores a
        // Boolean under key_is_diabetic and a DiabetesInfo under key_diabetesInfo.
        registrationBody.is_diabetic = if (modifiedUserData.containsKey("key_is_diabetic")) modifiedUserData["key_is_diabetic"] as Boolean else false
        registrationBody.diabete_infos = if (modifiedUserData.containsKey("key_diabetesInfo")) modifiedUserData["key_diabetesInfo"] as DiabetesInfo else null

        compositeDisposable.add(
                UserUpdate(registrationBody).execute().subscribe({
                    // A null result counts as a failure and shows the same generic error as a
                    // thrown one.
                    if(it != null) view.onUpdateUserSucceed()
                    else view.onUpdateUserFailed(Reinbow.app().getString(R.string.error))
                }, {
                    view.onUpdateUserFailed(Reinbow.app().getString(R.string.error))
                })
        )
    }

    /**
     * Nothing happens on start; the user is loaded only through getUser.
     */
    override fun start() {
    }
}
