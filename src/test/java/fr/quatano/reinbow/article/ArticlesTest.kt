/*
 * Tests the Articles tab and the new-article push with Robolectric, for a user signed in before
 * each test. Each test builds MainActivity and reads the feed's RecyclerView through articles().
 * The first test clicks a row and checks the intent the click starts. The second test builds the
 * notification that NotificationInterceptor makes for a push and starts MainActivity from it.
 * During that test, RxJava's global error handler collects every error that escapes a stream.
 */
package fr.quatano.reinbow.article

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.util.NotificationInterceptor
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.ui.article.fragment.ArticlesFragment
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.waitUntil
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticlesTest {

    @Before
    fun setUp() {
        signIn()
    }

    /**
     * Idles the main looper so pending fragment transactions run, then checks that the feed
     * fragment is the current one. It then polls until the adapter has a row, so callers count and
     * click only after the asynchronous load.
     */
    private fun articles(main: MainActivity): RecyclerView {
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.getCurrentFragment() is ArticlesFragment)
        val list = main.findViewById<RecyclerView>(R.id.recyclerArticles)
        waitUntil { list.adapter!!.itemCount > 0 }
        return list
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.articleTitleTextView).text.toString()

    @Test
    fun articlesTabListsTheNewestFirstAndOpensOneInACustomTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.menu_articles).performClick()
        val list = articles(main)
        // The feed holds five articles, and positions 0 and 1 fix the newest-first order that the
        // test expects.
        assertEquals(5, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Bien s'hydrater en dialyse", title(first))
        assertEquals("2021-03-02", first.findViewById<TextView>(R.id.articleDateTextView).text.toString())
        assertEquals("Le potassium dans l'assiette", title(list.findViewHolderForAdapterPosition(1)!!.itemView))

        // The click should start an ACTION_VIEW intent for the article page. The custom tabs
        // SESSION extra is what marks it as a Custom Tab launch.
        first.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("http://127.0.0.1:8089/pages/hydratation"), opened.data)
        assertTrue(opened.hasExtra("android.support.customtabs.extra.SESSION"))
    }

    @Test
    fun theArticlesNotificationOpensTheFeedWithNothingUncaught() {
        val errors = mutableListOf<Throwable>()
        // Any error that RxJava delivers outside a subscriber lands in errors instead of the
        // default handler. The finally block resets the plugins so later tests get the default
        // behaviour back.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            val push = Bundle().apply { putString("com.batch", """{"l": "NEW_ARTICLE"}""") }
            // The interceptor's builder is built into a Notification, and its contentIntent is
            // what a tap on the notification fires.
            val notification = NotificationInterceptor().getPushNotificationCompatBuilder(Reinbow.app(), NotificationCompat.Builder(Reinbow.app(), "news"), push, 1)!!.build()
            // savedIntent gives the Intent wrapped by the PendingIntent, so MainActivity starts
            // the same way it would from a tap.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
            assertEquals(5, articles(main).adapter!!.itemCount)
            // Today's user, asked of Room when the activity started, has come back by the time the feed is shown
            await(GetUser().execute())
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
