/*
 * Turns the repository's cooking types into display labels from string resources, keeps only
 * labels other than the one for NONE, and delivers them on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.CookingType
import fr.quatano.reinbow.data.repository.TypeRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetCookingTypes(private val context: Context) : UseCase<Single<List<String>>> {
    override fun execute(): Single<List<String>> {
        // The mapping sits upstream of observeOn, so the label lookups happen before the switch to
        // the main thread.
        return TypeRepository.instance(context).getCookingType()
            .map { types ->
                types.map {
                    // Only BOILED and NONE get labels, and every other type maps to an empty
                    // string.
                    when (it) {
                        CookingType.BOILED -> context.getString(R.string.cooking_type_boiled)
                        CookingType.NONE -> context.getString(R.string.cooking_type_none)
                        else -> ""
                    }
                }
                    .filter { it.isNotEmpty() && it != context.getString(R.string.cooking_type_none) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
