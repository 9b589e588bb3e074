/*
 * start() walks the app screen by screen. It builds each activity from the intent the previous one
 * started and lets the main looper run. save() then draws the window's decor view into a bitmap
 * and writes it as a PNG, named by step number and activity class.
 */
package fr.quatano.reinbow

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import fr.quatano.reinbow.ui.home.activity.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stub.backend.BackendStub
import java.io.File
import java.time.Duration

/**
 * The start command (README): the backend stand-in, then LauncherActivity through the manifest, following each
 * activity it starts, with a PNG of each screen in target/screens/. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The backend runs before any activity is built, so the first screen's network calls get
        // answers.
        BackendStub.start(8089)
        val launcher = RuntimeEnvironment.getApplication().packageManager
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().packageName)
        // Falls back to LauncherActivity when the package manager gives no launch intent.
        var intent: Intent? = launcher ?: Intent(RuntimeEnvironment.getApplication(), LauncherActivity::class.java)
        var step = 0
        // Ends when an activity starts nothing, or after five screens (steps 0 to 4), so a chain
        // of redirects cannot loop forever.
        while (intent != null && step < 5) {
            // The intent's component class name chooses which Activity to build. setup() runs it
            // through create, start and resume with that intent.
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // Advances the main looper by four seconds so delayed posts and main-thread callbacks
            // run before the screen is captured.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            save(activity, "${step++}-${activity.javaClass.simpleName}")
            // A null here means the activity started nothing, and the loop stops.
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // coerceAtLeast(1) avoids a zero-sized bitmap, which createBitmap rejects, when the decor
        // view has not been laid out.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory. A later run overwrites files with the
        // same step and name.
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name.png")
    }
}
