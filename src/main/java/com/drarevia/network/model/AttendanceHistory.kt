/*
 * One attendance record: date, start and end times and a status, all nullable strings from JSON.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

data class AttendanceHistory(
    @SerializedName("date")
    val date: String?,
    @SerializedName("timeStart")
    val timeStart: String?,
    @SerializedName("timeEnd")
    val timeEnd: String?,
    @SerializedName("status")
    val status: String?,
)
