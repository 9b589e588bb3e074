/*
 * Strips the ApiStructure envelope from a Single, so it emits only the data field.
 */
package fr.quatano.reinbow.data.network

import io.reactivex.Single

fun <T> Single<ApiStructure<T>>.unwrap(): Single<T> {
    return map { it.data }
}
