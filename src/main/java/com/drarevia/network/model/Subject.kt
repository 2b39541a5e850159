/*
 * Carries one course section and its professor, filled by Gson from the JSON keys named in
 * @SerializedName and passed between Android components as a Parcelable. The parcel constructor
 * reads the six strings back in exactly the order writeToParcel writes them, so adding, removing
 * or reordering a property means changing both in step.
 */
package com.drarevia.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Subject (
    @SerializedName("subjectName")
    val subjectName: String?,

    @SerializedName("subjectCode")
    val subjectCode: String?,

    @SerializedName("subjectSection")
    val subjectSection: String?,

    @SerializedName("professorCode")
    val professorCode: String?,

    @SerializedName("professorName")
    val professorName: String?,

    @SerializedName("professorEmail")
    val professorEmail: String?) : Parcelable {

    /**
     * Each readString may return null, which the nullable properties accept, so a missing
     * professor field survives a round trip as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subjectName)
        parcel.writeString(subjectCode)
        parcel.writeString(subjectSection)
        parcel.writeString(professorCode)
        parcel.writeString(professorName)
        parcel.writeString(professorEmail)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static creator field when unparcelling Subject or
     * arrays of Subject.
     */
    companion object CREATOR : Parcelable.Creator<Subject> {
        override fun createFromParcel(parcel: Parcel): Subject {
            return Subject(parcel)
        }

        override fun newArray(size: Int): Array<Subject?> {
            return arrayOfNulls(size)
        }
    }

}
