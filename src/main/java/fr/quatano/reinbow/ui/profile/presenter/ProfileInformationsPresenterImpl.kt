/*
 * Backs the profile-editing screen. getUser loads the current user and maps it into the shared
 * registerBody request. validateData checks the form fields, reports each failing field to the
 * view, and calls updateUser only when every check passes. updateUser writes the form values into
 * that same registerBody, removes empty health sub-objects and sends it, so getUser must have
 * filled registerBody first. Each request is added to compositeDisposable, and detachView stops
 * the presenter and drops the view reference.
 */
package fr.quatano.reinbow.ui.profile.presenter

import android.util.Log
import android.util.Patterns

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.model.mapper.UserMapper
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.usecase.UserUpdate
import fr.quatano.reinbow.data.util.getFormattedAPIDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.ui.profile.contract.ProfileInformationsPresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileInformationsView

class ProfileInformationsPresenterImpl(view: ProfileInformationsView)
    : ProfileInformationsPresenter(view){

    /**
     * Nullable copy of the view so detachView can drop it; the methods and their callbacks read
     * this property, not the constructor parameter.
     */
    var view : ProfileInformationsView? = view



    override fun getUser() {

        compositeDisposable.add(
            GetUser().execute()
                .subscribe({

                    // Keeps the mapped request body so that a later updateUser edits the loaded
                    // user instead of building a new one.
                    this.registerBody = UserMapper.mapToRequestBody(it)
                    view!!.showUserInformations()

                }, {
                    Log.d("error code", "${it.message}")
                    // A failed load is reported through the same failure callback as a failed
                    // update, with the generic error string.
                    view?.onUpdateUserFailed(Reinbow.app().getString(R.string.error))
                })
        )
    }

    override fun validateData(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        confirmPassword: String,
        gender: Int,
        height: String,
        dateOfBirth: String
    ) {
        // Clears errors from a previous submit first, because each check below only raises its own
        // flag.
        view!!.clearError()
        // All checks run even after one fails, so every bad field is flagged in one pass; each
        // onEmptyFields call sets exactly one of its ten flags.
        var failed = false

        if (lastName.isEmpty()) {
            view!!.onEmptyFields(true, false, false, false, false, false,false,false,false, false)
            failed = true
        }
        if (firstName.isEmpty()) {
            view!!.onEmptyFields(false, true, false, false, false, false,false,false,false, false)
            failed = true
        }
        // An email that is present but malformed raises the same flag as an empty one.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view!!.onEmptyFields(false, false, true, false, false, false,false,false,false, false)
            failed = true
        }

        // Requires at least one digit, one lowercase letter, one uppercase letter, no whitespace
        // and 8 or more characters: "Abcdefg1" passes, and "abcdefg1" fails for lack of an
        // uppercase letter.
        val passwordPattern = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+\$).{8,}"
        // An empty password skips the strength check, so the user can leave the password field
        // blank.
        if(!password.matches(passwordPattern.toRegex()) && password.isNotEmpty()) {
            view!!.onEmptyFields(false, false, false, false, false, true,false,false,false, false)
            failed = true
        }

        if (password.isEmpty() && confirmPassword.isNotEmpty()) {
            view!!.onEmptyFields(false, false, false, true, false, false,false,false,false, false)
            failed = true
        }
        if (password.isNotEmpty() && confirmPassword.isEmpty()) {
            view!!.onEmptyFields(false, false, false, false, true, false,false,false,false, false)
            failed = true
        }
        // This can fire alongside the two checks above: password "" with confirmation "x" raises
        // both the fourth and the seventh flag.
        if (confirmPassword != password) {
            view!!.onEmptyFields(false, false, false, false, false, false,true,false,false, false)
            failed = true
        }

        if (dateOfBirth.isEmpty()) {
            view!!.onEmptyFields(false, false, false, false, false, false,false,false,false, true)
            failed = true
        }

        // Height uses the ninth flag and date of birth the tenth, so the two stay distinct in the
        // view.
        if (height.isEmpty()) {
            view!!.onEmptyFields(false, false, false, false, false, false,false,false,true, false)
            failed = true
        }

        if (!failed) {
            view!!.showLoading(true)
            // confirmPassword is not passed on; it only served the match check above.
            updateUser(firstName, lastName, email, password, gender, height, dateOfBirth)
        }
    }


    override fun updateUser(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        gender: Int,
        height: String,
        dateOfBirth: String
    ){

        // Overwrites fields of the body loaded by getUser, and every other field is sent exactly
        // as it was loaded.
        this.registerBody.first_name = firstName
        this.registerBody.last_name = lastName
        this.registerBody.email = email
        // An empty password leaves whatever value the body already holds.
        if (password.isNotEmpty())
            this.registerBody.password = password

        this.registerBody.gender = gender
        // The height string is parsed as a whole number, so "172" becomes 172.
        this.registerBody.height = height.toInt()
        // The form's dd/MM/yyyy date is reformatted by getFormattedAPIDate, using the locale taken
        // from the app resources.
        this.registerBody.birthdate = getFormattedAPIDate(dateOfBirth, "dd/MM/yyyy",
            getLocale(Reinbow.app().resources))

        // diabet Infos
        if( this.registerBody.diabete_infos != null){
            // The diabetes block is dropped when its type is 0, or otherwise when its last measure
            // date is an empty string; a null date keeps it.
            if(this.registerBody.diabete_infos!!.diabete_type != null && this.registerBody.diabete_infos!!.diabete_type == 0){
                this.registerBody.diabete_infos = null
            }else{
                if(this.registerBody.diabete_infos!!.last_measure_date != null &&  this.registerBody.diabete_infos!!.last_measure_date!!.isEmpty()){
                    this.registerBody.diabete_infos = null
                }
            }
        }
        // check upp
        if( this.registerBody.check_up != null){
            // The check-up block is dropped only when its date is an empty string and all four
            // values are 0.0; any non-zero value or a null date keeps it.
            if(this.registerBody.check_up!!.last_check_up_date != null &&  this.registerBody.check_up!!.last_check_up_date!!.isEmpty()
                && this.registerBody.check_up!!.albuminemia == 0.0
                && this.registerBody.check_up!!.kalemia == 0.0
                && this.registerBody.check_up!!.crp == 0.0
                && this.registerBody.check_up!!.phosphatemia == 0.0
                ){
                this.registerBody.check_up = null
            }
        }

        compositeDisposable.add(
            UserUpdate(registerBody).execute()
                .subscribe({
                    // A null result is treated as a failure even though the request itself
                    // completed.
                    if(it != null){
                        view!!.onUpdateUserSucceed()

                        }else{
                        view!!.onUpdateUserFailed(Reinbow.app().getString(R.string.error))
                    }

                }, {
                    view!!.onUpdateUserFailed(Reinbow.app().getString(R.string.error))
                })
        )
    }

    /**
     * Stops the presenter before clearing the view.
     */
    override fun detachView() {
        this.stop()
        view = null
    }

    override fun start() {

    }

}
