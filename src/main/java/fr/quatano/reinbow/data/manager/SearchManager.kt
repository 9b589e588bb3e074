/*
 * Holds a shared, replaceable query builder and logging functions whose bodies do nothing.
 */
package fr.quatano.reinbow.data.manager

var QUERY_BUILDER = QueryBuilder2()

fun d(message: String, t: Throwable? = null) {
}
fun i(message: String, t: Throwable? = null) {
}
fun w(message: String, t: Throwable? = null) {
}
fun e(message: String, t: Throwable? = null) {
}
