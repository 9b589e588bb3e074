package fr.quatano.reinbow

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.usecase.Installation
import fr.quatano.reinbow.data.usecase.Login
import io.reactivex.Single
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import stub.backend.BackendStub

/** The account that the backend stand-in seeds (stubs/server/seed.json), with a full profile. */
const val DEMO_EMAIL = "demo@example.org"
const val DEMO_PASSWORD = "password"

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

/** Subscribes to a use case's Single and waits for its value, or throws its error. */
fun <T> await(single: Single<T>): T {
    var value: T? = null
    var error: Throwable? = null
    single.subscribe({ value = it }, { error = it })
    waitUntil { value != null || error != null }
    error?.let { throw it }
    return value!!
}

/** Registers the installation and logs in through the app's own use cases: tokens stored, user saved in Room. */
fun signIn(email: String = DEMO_EMAIL, password: String = DEMO_PASSWORD): RegisterBody {
    startBackend()
    await(Installation(InstallationBody()).execute())
    return await(Login(email, password).execute())
}

/** Takes the network away: the app's use cases then fall back to Room. */
fun offline() = shadowOf(Reinbow.app().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

/** Sets a mobile network of [subtype]: Robolectric's default is EDGE, which the app counts as a weak signal. */
fun signal(subtype: Int, connected: Boolean = true) {
    val cm = Reinbow.app().getSystemService(ConnectivityManager::class.java)
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_MOBILE, subtype, connected,
        if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))
}
