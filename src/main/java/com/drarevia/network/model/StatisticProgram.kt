/*
 * Gson maps a program's statistics JSON onto these properties by the key named in each annotation.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable mutable Strings, so absent keys stay null and numbers like average stay
 * unparsed text.
 */
data class StatisticProgram(
    @SerializedName("name")
    var name: String?,
    @SerializedName("program")
    var program: String?,
    @SerializedName("campus")
    var campus: String?,
    @SerializedName("degree")
    var degree: String?,
    @SerializedName("academicProgress")
    var academicProgress: String?,
    @SerializedName("average")
    var average: String?,
    @SerializedName("progress")
    var progress: String?,
    @SerializedName("approvedSubjecs")
    var approvedSubjecs: String?,
)
