package com.drarevia.network.network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API client. The base URL is the system property "ulatina.api.url"; without it the
 * client talks to the API server on this machine.
 */
class Network {

    fun create(): Endpoints {
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            // Callbacks touch views, so they run on the main thread whichever VM the app runs on.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(Endpoints::class.java)
    }

    companion object {
        const val BASE_URL_PROPERTY = "ulatina.api.url"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8765/"
    }
}
