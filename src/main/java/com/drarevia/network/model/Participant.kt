/*
 * Holds a participant's user id, full name and image, parsed from JSON and written into an Android
 * Parcel so participants can be passed in an Intent or Bundle.
 */
package com.drarevia.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Participant (
    @SerializedName("userId")
    val userId: String?,

    @SerializedName("completeName")
    val completeName: String?,

    @SerializedName("image")
    val image: String?) : Parcelable {

    /**
     * Reads the three strings in writeToParcel's order; a new field has to be added at the same
     * place on both sides.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(completeName)
        parcel.writeString(image)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework looks this object up by the name CREATOR to rebuild participants, and arrays
     * of them, from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Participant> {
        override fun createFromParcel(parcel: Parcel): Participant {
            return Participant(parcel)
        }

        override fun newArray(size: Int): Array<Participant?> {
            return arrayOfNulls(size)
        }
    }
}
