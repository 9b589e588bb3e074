// Stand-in for Room's RxJava 2 module (androidx.room:room-rxjava2), which the Maven registry does
// not serve. Thrown when a query that must return a row returns none.
package androidx.room

class EmptyResultSetException(message: String) : RuntimeException(message)
