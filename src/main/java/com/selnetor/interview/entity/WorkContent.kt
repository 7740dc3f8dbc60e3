/*
 * Holds one work-experience record that Gson fills from snake_case JSON keys via the
 * SerializedName annotations, with every field a String defaulting to empty. It implements
 * Parcelable so it can be passed between Android components. writeToParcel writes the ten fields
 * in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class WorkContent(
    @SerializedName("company_industry")
    var companyIndustry: String = "",
    @SerializedName("company_name")
    var companyName: String = "",
    @SerializedName("end_time")
    var endTime: String = "",
    @SerializedName("industry_id")
    var industryId: String = "",
    @SerializedName("industry_name")
    var industryName: String = "",
    @SerializedName("position_id")
    var positionId: String = "",
    @SerializedName("start_time")
    var startTime: String = "",
    @SerializedName("work_content")
    var workContent: String = "",
    @SerializedName("work_score")
    var workScore: String = "",
    @SerializedName("position_name")
    var positionName: String = ""
) : Parcelable {
    /**
     * Reads the ten strings by position alone, so this order must match writeToParcel exactly;
     * swapping two lines silently moves values into the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * Returns 0 because only strings are written and no file descriptors are flattened.
     */
    override fun describeContents() = 0

    /**
     * Writes in the same order the primary constructor declares its fields, which keeps it in step
     * with the Parcel constructor above.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(companyIndustry)
        writeString(companyName)
        writeString(endTime)
        writeString(industryId)
        writeString(industryName)
        writeString(positionId)
        writeString(startTime)
        writeString(workContent)
        writeString(workScore)
        writeString(positionName)
    }

    companion object {
        /**
         * Android looks up Parcelable creators as a public static field named CREATOR, and
         * JvmField exposes it that way.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WorkContent> = object : Parcelable.Creator<WorkContent> {
            override fun createFromParcel(source: Parcel) = WorkContent(source)
            override fun newArray(size: Int) = arrayOfNulls<WorkContent>(size)
        }
    }
}
