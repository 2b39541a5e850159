/*
 * Sets up process-wide state at app start: builds the network Endpoints client once and keeps it
 * in api for BaseActivity to read, and installs a ViewPump interceptor with a default font path.
 */
package com.drarevia.ulatina

import android.app.Application

import com.drarevia.network.network.Endpoints
import com.drarevia.network.network.Network

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class UApplication: Application() {

    var api: Endpoints? = null

    override fun onCreate() {
        super.onCreate()
        api = Network().create()
        // Runs before any activity exists, so ViewPumpContextWrapper in
        // BaseActivity.attachBaseContext finds ViewPump already initialized.
        ViewPump.init(ViewPump.builder()
            .addInterceptor(CalligraphyInterceptor(
                CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/gotham_book.otf")
                    .build()))
            .build())
    }
}
