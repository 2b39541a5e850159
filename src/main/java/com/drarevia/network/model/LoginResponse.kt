/*
 * The login reply from JSON: the user's branch id, full and user names, and the list of roles.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("brancheId")
    val brancheId: String,
    @SerializedName("fullName")
    val fullName: String,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("roles")
    val roles: List<Role>,
)
