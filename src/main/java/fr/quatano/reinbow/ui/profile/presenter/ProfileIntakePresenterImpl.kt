/*
 * Loads data for the profile intake screen: getNutritionalDay fetches one day's nutrition data for
 * the given date string, and getUser fetches the current user. Each passes its result to the view
 * only while mvpView is non-null.
 */
package fr.quatano.reinbow.ui.profile.presenter

import fr.quatano.reinbow.data.usecase.GetNutritionalDay
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.ui.profile.contract.ProfileIntakePresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileIntakeView

class ProfileIntakePresenterImpl(mvpView: ProfileIntakeView
) : ProfileIntakePresenter(mvpView){

    var mvpView : ProfileIntakeView? = mvpView


    override fun getNutritionalDay(inputDate : String) {

        compositeDisposable.add(
            GetNutritionalDay(inputDate).execute()
                .subscribe({
                    if(mvpView != null){
                        mvpView!!.onGetNutritionalDayAPISucceed(it)
                    }

                }, {
                    // On failure the view only gets hideLoading, and no error message is shown.
                    if(mvpView != null){
                        mvpView!!.hideLoading()
                    }
                })
        )
    }


    override fun getUser(){

        // Errors from this request are ignored by the empty error handler, so the view gets no
        // call at all.
        compositeDisposable.add(
            GetUser().execute()
                .subscribe ({

                    if(mvpView != null){
                        mvpView!!.onGetUser(it)

                    }
                },
                    {}
                )
        )
    }

    override fun start() {

    }


}
