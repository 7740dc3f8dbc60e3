/*
 * Holds one managed video's fields, bound to JSON keys through SerializedName, and implements
 * Parcelable so instances can be passed in Android Intents or Bundles, writing status as an Int
 * and the other six fields as strings.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class VideoManager(
        @SerializedName("video_name") val videoName: String = "",
        @SerializedName("status") val status: Int = 0,
        @SerializedName("des") val des: String = "",
        @SerializedName("video_id") val videoId: String = "",
        @SerializedName("play_url") val playUrl: String = "",
        @SerializedName("thumb") val thumb: String = "",
        @SerializedName("id") val id: String = ""
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field in only one of the two places shifts every later value.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(videoName)
        writeInt(status)
        writeString(des)
        writeString(videoId)
        writeString(playUrl)
        writeString(thumb)
        writeString(id)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is the name the Android Parcelable
         * machinery looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VideoManager> = object : Parcelable.Creator<VideoManager> {
            override fun createFromParcel(source: Parcel): VideoManager = VideoManager(source)
            override fun newArray(size: Int): Array<VideoManager?> = arrayOfNulls(size)
        }
    }
}
