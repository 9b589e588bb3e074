@file:JvmName("RxExtensionsKt")

package fr.quatano.reinbow.base.data.utilities

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Lets disposables += d register d for later bulk disposal.
 */
operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    this.add(disposable)
}
operator fun CompositeDisposable.plus(disposable: Disposable) {
    // Does not add the disposable; use plusAssign for that.
}
