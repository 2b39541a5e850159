/*
 * Carries an activity's id and name from JSON, and writes them into an Android Parcel so the item
 * can go into an Intent or Bundle.
 */
package com.drarevia.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ActivityItem (
    @SerializedName("idActivity")
    val idActivity: String?,

    @SerializedName("activityName")
    val activityName: String?) : Parcelable {

    /**
     * Reads the two strings in the order writeToParcel writes them; swapping either side would mix
     * up the id and the name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idActivity)
        parcel.writeString(activityName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework looks this object up by the name CREATOR to rebuild items, and arrays of them,
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ActivityItem> {
        override fun createFromParcel(parcel: Parcel): ActivityItem {
            return ActivityItem(parcel)
        }

        override fun newArray(size: Int): Array<ActivityItem?> {
            return arrayOfNulls(size)
        }
    }
}
