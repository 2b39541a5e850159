/*
 * Carries a session's id and concept from JSON, and writes them into an Android Parcel so a
 * session can be read back from one.
 */
package com.drarevia.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Session (
    @SerializedName("sessionId")
    val sessionId: String?,

    @SerializedName("concept")
    val concept: String?) : Parcelable {

    /**
     * Must read sessionId and then concept, the order writeToParcel writes them, or the two values
     * swap.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        parcel.writeString(concept)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Session> {
        override fun createFromParcel(parcel: Parcel): Session {
            return Session(parcel)
        }

        override fun newArray(size: Int): Array<Session?> {
            return arrayOfNulls(size)
        }
    }
}
