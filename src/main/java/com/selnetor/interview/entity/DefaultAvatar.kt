/*
 * Describes a default avatar option with an id, a save path and a thumbnail, parsed by Gson from
 * "head_id", "savepath" and "thumb". It implements Parcelable so it can be passed between Android
 * components.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * 默认头像数据
 */
data class DefaultAvatar(@SerializedName("head_id") var headId: String = "",
                         @SerializedName("savepath") private var savepath: String = "",
                         @SerializedName("thumb") var thumb: String = "") : Parcelable {

    /**
     * A Parcel is read in sequence with no keys, so the order here must match writeToParcel:
     * headId, then savepath, then thumb.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(headId)
            writeString(savepath)
            writeString(thumb)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultAvatar> = object : Parcelable.Creator<DefaultAvatar> {
            override fun createFromParcel(source: Parcel): DefaultAvatar = DefaultAvatar(source)
            override fun newArray(size: Int): Array<DefaultAvatar?> = arrayOfNulls(size)
        }
    }
}
