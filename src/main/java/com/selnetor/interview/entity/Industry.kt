/*
 * A list entry with an id, a display name, two local flags and optional start and end salaries,
 * filled by Gson and made Parcelable. The name is taken from whichever of industry_name,
 * position_name, salary_name or company_name the JSON holds, so one type can parse several kinds
 * of list.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class Industry(@SerializedName("id") val id: String = "",
                    @SerializedName(value = "industry_name", alternate = ["position_name", "salary_name", "company_name"])
                    val industryName: String = "",
                    var select: Boolean = false,
                    var command: Boolean = false,
                    @SerializedName("start_salary") private val startSalary: String = "",
                    @SerializedName("end_salary") private val endSalary: String = "",
                    @SerializedName("industry_id") val industryId: String = ""
) : Parcelable {

    /**
     * Booleans are sent as ints, so 1 reads back as true and any other value as false, matching
     * the 1 or 0 that writeToParcel writes. The read order must stay id, name, select, command,
     * start salary, end salary, industryId.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readInt() == 1
            , source.readInt() == 1, source.readString(), source.readString(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(industryName)
        writeInt((if (select) 1 else 0))
        writeInt((if (command) 1 else 0))
        writeString(startSalary)
        writeString(endSalary)
        writeString(industryId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Industry> = object : Parcelable.Creator<Industry> {
            override fun createFromParcel(source: Parcel): Industry = Industry(source)
            override fun newArray(size: Int): Array<Industry?> = arrayOfNulls(size)
        }
    }
}
