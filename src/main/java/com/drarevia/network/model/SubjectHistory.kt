/*
 * Holds one subject's outcome in a student's history, with final grade, status and colour mapped
 * by Gson. headerTitle has no @SerializedName, so Gson matches it by its own property name. All
 * six values are parcelled as strings, written and read in the same fixed order. The properties
 * are var, so equals and hashCode follow any later change to them.
 */
package com.drarevia.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubjectHistory (
    @SerializedName("subjectName")
    var subjectName: String?,

    @SerializedName("subjectCode")
    var subjectCode: String?,

    @SerializedName("finalGrade")
    var finalGrade: String?,

    @SerializedName("status")
    var status: String?,

    @SerializedName("color")
    var color: String?,

    var headerTitle: String?) : Parcelable {
  /**
   * Reads must mirror writeToParcel: headerTitle is last in both.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(subjectName)
    parcel.writeString(subjectCode)
    parcel.writeString(finalGrade)
    parcel.writeString(status)
    parcel.writeString(color)
    parcel.writeString(headerTitle)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<SubjectHistory> {
    override fun createFromParcel(parcel: Parcel): SubjectHistory {
      return SubjectHistory(parcel)
    }

    override fun newArray(size: Int): Array<SubjectHistory?> {
      return arrayOfNulls(size)
    }
  }
}
