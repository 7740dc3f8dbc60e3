/*
 * A Gson model of an ad. Every constructor parameter has a default, so Kotlin also emits a no-arg
 * constructor, and keys missing from the JSON keep "", 0 or an empty list. Equality, hashing and
 * toString are written by hand over all twelve fields. That includes the private ones, which are
 * readable only inside this class.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

class ADEntity(
        @SerializedName("ad_des")
        private val adDes: String = "",
        @SerializedName("ad_link")
        val adLink: String = "",
        @SerializedName("ad_position_id")
        private val adPositionId: String = "",
        @SerializedName("ctime")
        private val ctime: String = "",
        @SerializedName("format")
        val format: Int = 0,
        @SerializedName("id")
        private val id: String = "",
        @SerializedName("image_id")
        private val imageId: String = "",
        @SerializedName("image_path")
        val imagePath: List<CompanyImage> = listOf(),
        @SerializedName("status")
        private val status: String = "",
        @SerializedName("title")
        private val title: String = "",
        @SerializedName("video_id")
        private val videoId: String = "",
        @SerializedName("video_path")
        val videoPath: String = ""
) {

    override fun toString(): String {
        return "ADEntity(adDes=$adDes, adLink=$adLink, adPositionId=$adPositionId, ctime=$ctime, format=$format, id=$id, imageId=$imageId, imagePath=$imagePath, status=$status, title=$title, videoId=$videoId, videoPath=$videoPath)"
    }

    /**
     * Fields are compared one by one. imagePath uses list equality, which compares elements in
     * order using CompanyImage's own equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else {
            other is ADEntity
                    && adDes == other.adDes
                    && adLink == other.adLink
                    && adPositionId == other.adPositionId
                    && ctime == other.ctime
                    && format == other.format
                    && id == other.id
                    && imageId == other.imageId
                    && imagePath == other.imagePath
                    && status == other.status
                    && title == other.title
                    && videoId == other.videoId
                    && videoPath == other.videoPath
        }
    }

    /**
     * The hash uses a 31-multiplier chain in declaration order, and Int overflow simply wraps. For
     * an all-default instance, each empty string hashes to 0 and format is 0, so the result stays
     * 0 until the empty imagePath adds 1. Then 31 for status, 961 for title and 29791 for videoId,
     * giving 923521 after videoPath.
     */
    override fun hashCode(): Int {
        var result = adDes.hashCode()
        result = 31 * result + adLink.hashCode()
        result = 31 * result + adPositionId.hashCode()
        result = 31 * result + ctime.hashCode()
        result = 31 * result + format
        result = 31 * result + id.hashCode()
        result = 31 * result + imageId.hashCode()
        result = 31 * result + imagePath.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + videoId.hashCode()
        result = 31 * result + videoPath.hashCode()
        return result
    }
}
