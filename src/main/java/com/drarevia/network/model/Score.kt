/*
 * A named group of grades, as parsed from JSON; either may be null.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

data class Score(
    @SerializedName("groupName")
    val groupName: String?,
    @SerializedName("gradeArray")
    val gradeArray: List<Grade>?,
)
