/*
 * Wraps a nullable list of activity items parsed from one JSON object.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

data class ActivityGroup(
    @SerializedName("activityItems")
    val activityItems: List<ActivityItem>?,
)
