/*
 * Holds one system message read from JSON by Gson, using the snake_case keys given in the
 * annotations, and lets it travel between Android components as a Parcelable. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them; CREATOR is
 * the entry point Android uses to rebuild it.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class SystemMessage(@SerializedName("msg_id") var msgId: String = "",
                         @SerializedName("msg_title") var msgTitle: String = "",
                         @SerializedName("msg_content") var msgContent: String = "",
                         @SerializedName("create_time") var createTime: Long = 0L,
                         @SerializedName("is_read") var isRead: Int = 0) : Parcelable {
    /**
     * Reads the values back in the order writeToParcel wrote them (three strings, a long, an int),
     * so reordering either side would put values into the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readLong(),
            source.readInt()
    )

    override fun describeContents() = 0

    /**
     * Writes the title and content between the id and the time, the same order the Parcel
     * constructor reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(msgId)
        writeString(msgTitle)
        writeString(msgContent)
        writeLong(createTime)
        writeInt(isRead)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcel code looks
         * for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SystemMessage> = object : Parcelable.Creator<SystemMessage> {
            override fun createFromParcel(source: Parcel): SystemMessage = SystemMessage(source)
            override fun newArray(size: Int): Array<SystemMessage?> = arrayOfNulls(size)
        }
    }
}
