/*
 * A role the user holds, identified by a numeric id from JSON.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

data class Role(
    @SerializedName("roleId")
    val roleId: Int,
)
