/*
 * Holds what is needed to show one video entry, such as media paths, member and company ids,
 * display lines and counters, and flattens it into an Android Parcel. writeToParcel writes eleven
 * strings, four ints, then two strings. The Parcel constructor reads them back in that order, and
 * CREATOR is what the platform calls to rebuild instances.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * The four Int fields are var and can change after construction, unlike every String field.
 */
data class VideoPlayData(
    val avatar: String,
    val videoPath: String,
    val thumb: String,
    val companyId: String,
    val memberId: String,
    val associaId: String,
    val videoID: String,
    val easemobAccount: String,
    val name: String,
    val positionName: String,
    val detailID: String,
    var ifFocus: Int,
    var focus: Int,
    var chat: Int,
    var share: Int,
    val secondLine: String,
    val thirdLine: String
) : Parcelable {
    // Reads the fields in the same order writeToParcel writes them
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
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    /**
     * Any field added, removed or reordered here must be mirrored in the Parcel constructor, or
     * later values are read into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(avatar)
            writeString(videoPath)
            writeString(thumb)
            writeString(companyId)
            writeString(memberId)
            writeString(associaId)
            writeString(videoID)
            writeString(easemobAccount)
            writeString(name)
            writeString(positionName)
            writeString(detailID)
            writeInt(ifFocus)
            writeInt(focus)
            writeInt(chat)
            writeInt(share)
            writeString(secondLine)
            writeString(thirdLine)
        }
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoPlayData> = object : Parcelable.Creator<VideoPlayData> {
            override fun createFromParcel(source: Parcel): VideoPlayData = VideoPlayData(source)
            // Slots start null and are filled by the caller.
            override fun newArray(size: Int): Array<VideoPlayData?> = arrayOfNulls(size)
        }
    }

}
