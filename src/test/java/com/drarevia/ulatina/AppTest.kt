package com.drarevia.ulatina

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.drarevia.apiserver.ApiServer
import com.drarevia.network.network.Endpoints
import com.drarevia.network.network.Network
import com.drarevia.ulatina.util.PreferencesManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * Runs the app under Robolectric against the API server of stubs/, started once on a free
 * loopback port with Network's base URL setting pointed at it before the app starts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication()
    val preferences get() = PreferencesManager(app)

    /** Runs the main looper until the condition holds, while the HTTP calls finish in the background. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("condition not met in time", condition())
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Makes the app's client fail the named calls as with no network; the other calls still reach the server. */
    fun failCalls(vararg names: String) {
        val application = app as UApplication
        val server = application.api!!
        val url = System.getProperty(Network.BASE_URL_PROPERTY)
        // A port where nothing listens
        System.setProperty(Network.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        val down = Network().create()
        System.setProperty(Network.BASE_URL_PROPERTY, url)
        application.api = Proxy.newProxyInstance(Endpoints::class.java.classLoader, arrayOf(Endpoints::class.java)) { _, method, args ->
            method.invoke(if (method.name in names) down else server, *args.orEmpty())
        } as Endpoints
    }

    /** Stores a signed-in user as LoginActivity does: 0 student, 1 teacher. */
    fun signIn(barcode: String, profileType: Int, name: String = "Ana Mora Solís") {
        preferences.saveUserId(barcode)
        preferences.saveUserBarcode(barcode)
        preferences.saveUserFullName(name)
        preferences.saveProfileType(profileType)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            if (System.getProperty(Network.BASE_URL_PROPERTY) == null) {
                val port = ApiServer().start()
                System.setProperty(Network.BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
            }
        }
    }
}

/** The list's rows, laid out so that each position has its view. */
fun androidx.recyclerview.widget.RecyclerView.rows(): List<android.view.View> {
    measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY))
    layout(0, 0, 1000, 20000)
    return (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)!!.itemView }
}

fun android.view.View.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()
