/*
 * A notification's title and message as non-null strings from JSON.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

data class Notification(
    @SerializedName("title")
    val title: String,
    @SerializedName("message")
    val message: String,
)
