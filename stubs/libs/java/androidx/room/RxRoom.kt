// Stand-in for Room's RxJava 2 module (androidx.room:room-rxjava2), which the Maven registry does
// not serve. createSingle runs the query on each subscription, as the real one does.
package androidx.room

import io.reactivex.Single
import java.util.concurrent.Callable

object RxRoom {

    @JvmStatic
    fun <T> createSingle(callable: Callable<T>): Single<T> = Single.fromCallable<T> {
        callable.call() ?: throw EmptyResultSetException("Query returned empty result set")
    }
}
