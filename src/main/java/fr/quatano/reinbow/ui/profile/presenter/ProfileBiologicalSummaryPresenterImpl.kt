/*
 * Gathers the maps produced by the step presenters and submits them as one user update. getUser
 * fills registrationBody from the stored user through UserMapper, and updateUser later edits and
 * sends that body, so the fetch has to have finished first. add merges each step's map into
 * modifiedUserData, then either submits or tells the view to continue. updateUser replaces the
 * weight, liquid, check-up and IRC sections from modifiedUserData, sends the body through
 * UserUpdate, and reports success or a generic error string to the view.
 */
package fr.quatano.reinbow.ui.profile.presenter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.model.entity.CheckUp
import fr.quatano.reinbow.data.model.entity.IrcInfo
import fr.quatano.reinbow.data.model.entity.LiquidInfos
import fr.quatano.reinbow.data.model.entity.WeightInfos
import fr.quatano.reinbow.data.model.mapper.UserMapper
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.usecase.UserUpdate
import fr.quatano.reinbow.ui.profile.contract.ProfileBiologicalSummaryPresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileBiologicalSummaryView

import io.reactivex.functions.Consumer

class ProfileBiologicalSummaryPresenterImpl(val view: ProfileBiologicalSummaryView?) : ProfileBiologicalSummaryPresenter(view!!) {

    override fun start() {
        // nothing to do
    }

    override fun getUser() {
        compositeDisposable.add(GetUser()
            .execute()
            .subscribe(
                Consumer {
                    registrationBody = UserMapper.mapToRequestBody(it)
                },
                ProfileBiologicalSummaryErrorLogger
            ))
    }

    override fun add(map: Map<String, Any>, finishRegistration: Boolean) {
        // putAll lets a later map overwrite an earlier value stored under the same key.
        modifiedUserData.putAll(map)
        if(finishRegistration) {
            updateUser()
        } else {
            view!!.onDataAdded()
        }
    }

    override fun updateUser() {
        view!!.showLoading(true)

        // A section with no entry in modifiedUserData is set to null, replacing whatever the
        // mapped stored user had.
        registrationBody.weight_infos =
            if(modifiedUserData.containsKey("key_weight_infos")) {
                modifiedUserData["key_weight_infos"] as WeightInfos
            } else null

        registrationBody.liquid_infos =
            if(modifiedUserData.containsKey("key_liquid_infos")) {
                modifiedUserData["key_liquid_infos"] as LiquidInfos
            } else null

        registrationBody.check_up =
            if(modifiedUserData.containsKey("key_check_up")) {
                modifiedUserData["key_check_up"] as CheckUp
            } else null

        // A missing or non-IrcInfo entry becomes a new IrcInfo, so the non-null assertion below
        // holds; profile becomes null unless key_irc_profile holds a String.
        registrationBody.irc_infos =
            modifiedUserData["key_irc_info"] as? IrcInfo ?: IrcInfo()
        registrationBody.irc_infos!!.profile =
            modifiedUserData["key_irc_profile"] as? String

        // key_diurese, when it holds a Double, overrides urine_by_day, or creates a LiquidInfos if
        // no liquid step was added.
        val diurese = modifiedUserData["key_diurese"] as? Double
        if (diurese != null) {
            if (registrationBody.liquid_infos == null) {
                registrationBody.liquid_infos = LiquidInfos(diurese)
            } else {
                registrationBody.liquid_infos?.urine_by_day = diurese
            }
        }

        // A null result and a thrown error both give the view the same R.string.error message.
        compositeDisposable.add(UserUpdate(registrationBody)
            .execute()
            .subscribe(
                Consumer { registerBody ->
                    if (registerBody != null) {
                        view.onUpdateUserSucceed()
                    } else {
                        view.onUpdateUserFailed(Reinbow.app().getString(R.string.error))
                    }
                },
                Consumer {
                    view.onUpdateUserFailed(Reinbow.app().getString(R.string.error))
                }
            )
        )
    }

    /**
     * True only when key_irc_profile is a String starting with the lowercase "irc"; "irc_a"
     * passes, "IRC" does not.
     */
    override fun isIRC(): Boolean {
        val irc = modifiedUserData["key_irc_profile"] as? String
        return irc != null && irc.startsWith("irc")
    }

}
