/*
 * Reports a failed media POST to Sentry with the error message and a single extra, the file's name
 * without its directory path.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

import java.io.File

internal class MediaErrorConsumer(
    private val file: File
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        val map = HashMap<String, String>()
        map["media"] = file.name
        SentrySingleton.setUpSentryEvent("POST", "media", "${it.message}", map)
    }
}
