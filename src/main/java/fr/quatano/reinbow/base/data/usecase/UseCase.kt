/*
 * Declares a contract whose execute call produces a result of type R.
 */
package fr.quatano.reinbow.base.data.usecase

interface UseCase<R> {
    fun execute(): R
}
