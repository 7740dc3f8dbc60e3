/*
 * Holds one company image's id and path, filled by Gson from the JSON keys "id" and "path", and
 * implements Parcelable so it can be passed between Android components.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class CompanyImage(@SerializedName("id") var id: String = "",
                        @SerializedName("path") var path: String = "") : Parcelable {

    /**
     * Reads the two strings in the order writeToParcel writes them, id then path; swapping either
     * side would exchange the two values.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString())

    val imagePath: String get() = path
    val imageId: String get() = id

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(path)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompanyImage> = object : Parcelable.Creator<CompanyImage> {
            override fun createFromParcel(source: Parcel): CompanyImage = CompanyImage(source)
            override fun newArray(size: Int): Array<CompanyImage?> = arrayOfNulls(size)
        }
    }
}
