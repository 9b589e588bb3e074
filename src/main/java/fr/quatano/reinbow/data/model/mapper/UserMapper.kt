/*
 * Translates users between the User entity and RegisterBody in both directions through static
 * companion functions. Going out, the fields are copied onto a fresh body and the sex letter
 * becomes a Gender value. Coming back, the body's fields are passed by position to the User
 * constructor and the gender value becomes a letter again.
 */
package fr.quatano.reinbow.data.model.mapper

import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.util.Gender

class UserMapper {
    companion object {

        fun mapToRequestBody(user: User): RegisterBody {
            val userRequestBody = RegisterBody()
            userRequestBody.email = user.email
            userRequestBody.first_name = user.firstName
            userRequestBody.last_name = user.lastName
            // Any sex other than exactly "M", including null or a lowercase "m", is sent as
            // female.
            userRequestBody.gender = (if (user.sex == "M") Gender.MALE else Gender.FEMALE).value
            userRequestBody.birthdate = user.birth
            userRequestBody.height = user.height
            userRequestBody.is_diabetic = user.isDiabetic
            userRequestBody.weight_infos = user.weightInfos
            userRequestBody.liquid_infos = user.liquidInfos
            userRequestBody.check_up = user.checkUp
            userRequestBody.diabete_infos = user.diabetesInfo
            userRequestBody.chelator_infos = user.chelatorInfo
            userRequestBody.irc_infos = user.ircInfo
            return userRequestBody
        }

        /**
         * Expects a body with a non-null id, because the !! throws before any User is built. Every
         * gender value other than the male one comes back as "F".
         */
        fun mapToRoomModel(userResponse: RegisterBody): User {
            return User(userResponse.id!!.toLong(),
                        userResponse.hash_id,
                        userResponse.email,
                        userResponse.password,
                        userResponse.last_name,
                        userResponse.first_name,
                        if (userResponse.gender == Gender.MALE.value) "M" else "F",
                        userResponse.birthdate,
                        userResponse.height,
                        userResponse.is_diabetic,
                        userResponse.weight_infos,
                        userResponse.liquid_infos,
                        userResponse.check_up,
                        userResponse.diabete_infos,
                        userResponse.chelator_infos,
                        userResponse.irc_infos)
        }

    }
}
