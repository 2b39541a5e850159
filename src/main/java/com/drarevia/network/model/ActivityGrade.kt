/*
 * Pairs a student name with a grade, both nullable strings read from JSON.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

data class ActivityGrade(
    @SerializedName("studentName")
    val studentName: String?,
    @SerializedName("grade")
    val grade: String?,
)
