/*
 * One student's complete name and attendance status in a session, from JSON.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

data class SessionAttendance(
    @SerializedName("completeName")
    val completeName: String?,
    @SerializedName("status")
    val status: String?,
)
