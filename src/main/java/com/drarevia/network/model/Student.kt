/*
 * Carries a student's profile as decoded by Gson, each read-only property taken from its annotated
 * JSON key.
 */
package com.drarevia.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only cellPhone differs from its key, cellphone; any field may be null when the response omits
 * it.
 */
data class Student (
    @SerializedName("fullName")
    val fullName: String?,
    @SerializedName("cellphone")
    val cellPhone: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("identityDNI")
    val identityDNI: String?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("barcode")
    val barcode: String?,
    @SerializedName("programName")
    val programName: String?,
    @SerializedName("campus")
    val campus: String?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("city")
    val city: String?,
)
