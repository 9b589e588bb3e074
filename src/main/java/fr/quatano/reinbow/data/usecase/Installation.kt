/*
 * Stores an installation through InstallationRepositoryImpl and wraps the repository's result in
 * the Installation entity, with subscription on IO and delivery on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.repository.InstallationRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The entity type is written fully qualified because this use case class has the same simple name.
 */
class Installation(
    private val installationBody: InstallationBody,
    private val removePreviousInstallation: Boolean = false
) : UseCase<Single<fr.quatano.reinbow.data.model.entity.Installation>> {

    override fun execute(): Single<fr.quatano.reinbow.data.model.entity.Installation> {

        // With removePreviousInstallation left at its default of false, the flag is still passed
        // to the repository as false.
        return InstallationRepositoryImpl.storeInstallation(
            installationBody,
            removePreviousInstallation
        )
            .map { fr.quatano.reinbow.data.model.entity.Installation(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
