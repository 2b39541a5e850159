/*
 * Gson fills these attendance counts and the per-session history list from a JSON object.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

/**
 * Counts are nullable, so an absent key yields null, not zero.
 */
data class StudentAttendance(
    @SerializedName("attended")
    var attended: Int?,
    @SerializedName("absence")
    var absence: Int?,
    @SerializedName("justified")
    var justified: Int?,
    @SerializedName("late")
    var late: Int?,
    @SerializedName("noRecord")
    var noRecord: Int?,
    @SerializedName("sessionArray")
    var sessionArray: List<AttendanceHistory>?,
)
