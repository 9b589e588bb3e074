package fr.quatano.reinbow

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendStub

/** Starts the backend stand-in once for the test JVM, on the port of ApiTools.BASE_URL. */
fun startBackend(): BackendStub = BackendStub.start(8089)

/** Runs the main looper until [done] holds: Rx work observed on the main thread waits for HTTP calls on io. */
fun waitUntil(seconds: Long = 15, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        if (System.currentTimeMillis() > deadline) fail("condition not met in ${seconds}s")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
