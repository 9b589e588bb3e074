/*
 * Lazily creates one instance per Provider under double-checked locking. A non-null override wins
 * on every call.
 */
package fr.quatano.reinbow.base.data.utilities

abstract class Provider<T>() {

    @Volatile
    private var instance: T? = null

    var override : T? = null

    abstract fun create(vararg args : Any?) : T

    fun instance(vararg args : Any?): T = override
        ?: instance
        ?: synchronized(this) {
            // Only the first creating call uses args; later arguments are ignored once instance is
            // set.
            instance
                ?: create(*args).also { instance = it }
        }
}
