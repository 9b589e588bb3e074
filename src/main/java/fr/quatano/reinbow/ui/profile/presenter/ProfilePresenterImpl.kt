/*
 * Drives the main profile screen. getUser loads and keeps the user for display, logout and
 * deleteAccount end the session and send the view to authentication, and showError turns failures
 * into messages. Both logout paths and a successful deletion clear the Batch user identifier
 * before navigating. Every request goes into compositeDisposable.
 */
package fr.quatano.reinbow.ui.profile.presenter

import android.util.Log

import com.batch.android.Batch

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.manager.PreferenceManager
import fr.quatano.reinbow.data.usecase.DeleteUser
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.usecase.Logout
import fr.quatano.reinbow.ui.profile.contract.ProfilePresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileView
import fr.quatano.reinbow.ui.profile.fragment.ProfileFragment

import retrofit2.HttpException

class ProfilePresenterImpl(view: ProfileView
) : ProfilePresenter(view){

    var view : ProfileView? = view


    override fun getUser() {

        compositeDisposable.add(
            GetUser().execute()
                .subscribe({
                    // Keeps the loaded user in the inherited user field as well as showing it.
                    this.user = it
                    view!!.showUserDetails(it)
                }, {
                    // Load failures go through showError, which may log the view out on an
                    // unauthenticated reply.
                    showError(it)
                })
        )
    }

    override fun logout() {

        compositeDisposable.add(
            Logout().execute()
                .subscribe({

                    /** Remove user id to batch */
                    val currentUserEditor = Batch.User.editor()
                    val identifier : String? = null
                    // The identifier change only applies once save() is called on the editor.
                    currentUserEditor.setIdentifier(identifier).save()

                    // Logout passes ProfileFragment.TYPE_LOGOUT, and a deleted account passes
                    // ProfileFragment.TYPE_DELETE_ACCOUNT.
                    if(view != null) view!!.goToAuthenticationView(ProfileFragment.TYPE_LOGOUT)

                }, {
                    /** Remove user id to batch */
                    val currentUserEditor = Batch.User.editor()
                    // The failure path repeats the same cleanup and navigation, so a failed server
                    // logout still ends the session locally.
                    val identifier : String? = null
                    currentUserEditor.setIdentifier(identifier).save()

                    if(view != null) view!!.goToAuthenticationView(ProfileFragment.TYPE_LOGOUT)
                })
        )

    }


    override fun deleteAccount() {

        // Loading is shown first; the false branch or showError hides it, while a successful
        // deletion leaves it until navigation.
        if(view != null) view!!.showLoading(true)

        compositeDisposable.add(
            DeleteUser().execute()
                .subscribe({
                    // The use case emits a Boolean, and only true counts as a completed deletion.
                    if(it){
                        // Overwrites the stored INSTALLATION_ID preference with an empty string
                        // before leaving the screen.
                        PreferenceManager.writeToPreferences("INSTALLATION_ID",  "")
                        /** Remove user id to batch */
                        val currentUserEditor = Batch.User.editor()
                        val identifier : String? = null
                        currentUserEditor.setIdentifier(identifier).save()

                        if(view != null) view!!.goToAuthenticationView(ProfileFragment.TYPE_DELETE_ACCOUNT)

                    }else{
                        // A false result is logged and reported, and no navigation happens.
                        Log.d("delte Acct Error", "-----")
                        if(view != null){
                            view!!.showError(Reinbow.app().getString(R.string.error_http))
                            view!!.showLoading(false)
                        }
                    }

                }, {
                    // Request errors go through showError, which also hides loading.
                    showError(it)
                })
        )
    }



    override fun start() {

    }


    /**
     * Method used to display error
     */
    override fun showError(e : Throwable){

        if(view != null){
            // The message check runs first, so any error whose message is exactly "No connection"
            // gets the no-connection text, even if it is an HttpException.
            when {
                e.message == "No connection" -> view!!.showError(Reinbow.app()
                    .getString(R.string.error_no_connection))
                e is HttpException -> {
                    // For HTTP errors the parsed server message is shown as it is, except
                    // "Unauthenticated.", which makes the view log out instead of showing a
                    // message.
                    val errorMessage = ApiErrorParser.getErrorMessage(e.response())
                    if(errorMessage == "Unauthenticated."){
                        view!!.logout()
                    }else{
                        view!!.showError(errorMessage)
                    }
                }
                else -> view!!.showError(Reinbow.app()
                    .getString(R.string.error_http))
            }

            // Runs after every branch, including the logout case, so loading is hidden after any
            // error while a view is attached.
            view!!.showLoading(false)
        }

    }





}
