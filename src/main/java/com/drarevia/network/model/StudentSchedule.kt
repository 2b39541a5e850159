/*
 * Describes one scheduled class session that Gson decodes from JSON, matched key by key through
 * the annotations.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

/**
 * timeStart, timeEnd and dayName are kept as raw nullable Strings, and nothing here parses or
 * checks them.
 */
data class StudentSchedule(
    @SerializedName("subjectName")
    var subjectName: String?,
    @SerializedName("subjectCode")
    var subjectCode: String?,
    @SerializedName("subjectSection")
    var subjectSection: String?,
    @SerializedName("timeStart")
    var timeStart: String?,
    @SerializedName("timeEnd")
    var timeEnd: String?,
    @SerializedName("classRoom")
    var classRoom: String?,
    @SerializedName("campus")
    var campus: String?,
    @SerializedName("dayName")
    var dayName: String?,
)
