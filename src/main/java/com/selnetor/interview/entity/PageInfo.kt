/*
 * Carries paging counts read from JSON and can be passed between Android components as a
 * Parcelable.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PageInfo(
        @SerializedName("total")
        val total: Int = 0,
        @SerializedName("cur_page")
        val curPage: Int = 0,
        @SerializedName("page_size")
        val pageSize: Int = 0,
        @SerializedName("total_page")
        val totalPage: Int = 0
):Parcelable {
    /**
     * Reads the four ints in the same order writeToParcel writes them; any mismatch between the
     * two orders would swap fields silently.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(total)
        writeInt(curPage)
        writeInt(pageSize)
        writeInt(totalPage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageInfo> = object : Parcelable.Creator<PageInfo> {
            override fun createFromParcel(source: Parcel): PageInfo = PageInfo(source)
            override fun newArray(size: Int): Array<PageInfo?> = arrayOfNulls(size)
        }
    }
}
