/*
 * Sends an installation update through InstallationRepositoryImpl.updateInstallation, subscribing
 * on the IO scheduler and emitting the ResponseBody on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.repository.InstallationRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class UpdateInstallation : UseCase<Single<ResponseBody>> {

    /**
     * Each execute call builds a fresh InstallationBody from its no-argument constructor; no data
     * comes from the caller.
     */
    override fun execute(): Single<ResponseBody> =
        InstallationRepositoryImpl.updateInstallation(InstallationBody())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
