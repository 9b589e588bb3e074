/*
 * Holds a single shared string constant, NULL_ERROR.
 */
package fr.quatano.reinbow.data.util

object ErrorType {
    const val NULL_ERROR = "NC"
}
