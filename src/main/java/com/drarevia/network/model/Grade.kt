/*
 * A named grade with its average and value as nullable doubles parsed from JSON.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

data class Grade(
    @SerializedName("gradeName")
    val gradeName: String?,
    @SerializedName("gradeAverage")
    val gradeAverage: Double?,
    @SerializedName("gradeValue")
    val gradeValue: Double?,
)
