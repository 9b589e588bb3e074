/*
 * Reports a failed profile update, sent as a PATCH to the user endpoint, to SentrySingleton. It
 * takes the same RegisterBody type used for registration. When RxJava hands it the error, it
 * copies every field of that body into a flat string map that travels with the event, including
 * the nested weight, fluid, check-up, diabetes and chelator groups.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class UpdateErrorHandler(
    private val registerBody: RegisterBody
) : Consumer<Throwable> {

    /**
     * A missing exception message is reported as the text "null", because the nullable message is
     * passed through toString.
     */
    override fun accept(t: Throwable) {

        SentrySingleton.setUpSentryEvent(
            httpMethod = "PATCH",
            endpoint = "user",
            errorMessage = t.message.toString(),
            map = hashMapOf<String, String?>().apply {
                // Only email, first_name and last_name are inserted directly; every other value is
                // converted with toString first.
                this["id"] = registerBody.id.toString()
                this["email"] = registerBody.email
                this["first_name"] = registerBody.first_name
                this["last_name"] = registerBody.last_name
                this["has_accepted_terms"] = registerBody.has_accepted_terms.toString()
                this["gender"] = registerBody.gender.toString()
                this["birthdate"] = registerBody.birthdate.toString()
                this["height"] = registerBody.height.toString()
                this["is_diabetic"] = registerBody.is_diabetic.toString()
                this["is_validated"] = registerBody.isValidated.toString()
                // When weight_infos is null, the safe call short-circuits to null and toString
                // turns that into "null", so all five weight keys still appear in the map.
                this["dry_weight"] = registerBody.weight_infos?.dry_weight.toString()
                this["weight_one_month_ago"] = registerBody.weight_infos?.weight_one_month_ago.toString()
                this["weight_six_months_ago"] = registerBody.weight_infos?.weight_six_months_ago.toString()
                this["weight_one_year_ago"] = registerBody.weight_infos?.weight_one_year_ago.toString()
                this["dialysis_date"] = registerBody.weight_infos?.dialysis_date.toString()
                // The fluid, check-up, diabetes and chelator groups below follow the same rule: a
                // null group yields "null" for each of its keys rather than an exception.
                this["urine_by_day"] = registerBody.liquid_infos?.urine_by_day.toString()
                this["weight_on_week"] = registerBody.liquid_infos?.weight_on_week.toString()
                this["weight_on_weekend"] = registerBody.liquid_infos?.weight_on_weekend.toString()
                this["last_check_up_date"] = registerBody.check_up?.last_check_up_date.toString()
                this["albuminemia"] = registerBody.check_up?.albuminemia.toString()
                this["kalemia"] = registerBody.check_up?.kalemia.toString()
                this["phosphatemia"] = registerBody.check_up?.phosphatemia.toString()
                this["crp"] = registerBody.check_up?.crp.toString()
                this["diabete_type"] = registerBody.diabete_infos?.diabete_type.toString()
                this["months_since_last_visit"] = registerBody.diabete_infos?.months_since_last_visit.toString()
                this["treatment"] = registerBody.diabete_infos?.treatment.toString()
                this["frequency"] = registerBody.diabete_infos?.frequency.toString()
                this["hba1c_rate"] = registerBody.diabete_infos?.hba1c_rate.toString()
                this["last_measure_date"] = registerBody.diabete_infos?.last_measure_date.toString()
                this["has_phosphore_chelator"] = registerBody.chelator_infos?.has_phosphore_chelator.toString()
                this["has_potassium_chelator"] = registerBody.chelator_infos?.has_potassium_chelator.toString()
            }
        )
    }
}
