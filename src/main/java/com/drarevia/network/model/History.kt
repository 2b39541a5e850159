/*
 * Groups a program's code and name with its list of subject histories, parsed from JSON and passed
 * between Android components as a Parcelable.
 */
package com.drarevia.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class History (
    @SerializedName("programCode")
    val programCode: String?,

    @SerializedName("programName")
    val programName: String?,

    @SerializedName("subjectArray")
    val subjectArray: ArrayList<SubjectHistory>?) : Parcelable {

    /**
     * Reads in writeToParcel's order; SubjectHistory's companion serves as the creator that
     * rebuilds each element of the list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(SubjectHistory)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(programCode)
        parcel.writeString(programName)
        // writeTypedList writes a null list as a marker, so a null subjectArray reads back as null
        // rather than as an empty list.
        parcel.writeTypedList(subjectArray)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<History> {
        override fun createFromParcel(parcel: Parcel): History {
            return History(parcel)
        }

        override fun newArray(size: Int): Array<History?> {
            return arrayOfNulls(size)
        }
    }
}
