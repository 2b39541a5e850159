/*
 * Runs as a JUnit test only to drive the app. The server's port is written into Network's base URL
 * property before the activity is built, so a client that Network.create builds afterwards points
 * at it. The screen is then measured and laid out at a fixed 1080 by 1920 pixels, drawn into a
 * bitmap and saved as a PNG.
 */
package com.drarevia.ulatina

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drarevia.apiserver.ApiServer
import com.drarevia.network.network.Network
import com.drarevia.ulatina.ui.portal.PortalActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the API server of stubs/ and the app's launcher under Robolectric, the app's host here,
 * then prints the screen's visible texts and writes it to target/portal.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = ApiServer()
        val port = server.start()
        // Must come before buildActivity, since Network.create reads this property each time it
        // builds a client.
        System.setProperty(Network.BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
        println("API server: http://127.0.0.1:$port/")

        // setup takes the activity through create, start and resume, so its views exist before
        // they are printed.
        val activity = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.simpleName}")
        printTexts(root)

        // The decor view gets an exact 1080x1920 size by hand so drawing has bounds; the bitmap
        // has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/portal.png")
        // PNG is lossless, so the quality value of 100 has no effect; target/ is taken relative to
        // the working directory.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        server.stop()
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE skips its whole subtree, so only what is shown gets printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        // Children are visited depth first, in child index order.
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
