/*
 * Models a paged video list response parsed by Gson: the top-level object holds a list of
 * VideoItem entries and a PageInfo, with each field bound to a JSON key through SerializedName.
 * Because every constructor parameter has a default, a key missing from the JSON keeps its
 * default, so an empty object yields an empty list and a default PageInfo. In each item, focus,
 * ifFocus, share and chat are var and can be updated in place after parsing, while all other
 * fields are read-only.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

/**
 * 企业视频列表
 */
data class VideoList(
        @SerializedName("list") val list: List<VideoItem> = listOf(),
        @SerializedName("page") val page: PageInfo = PageInfo()
) {
    /**
     * One entry in the list. The uploader property is filled from either the uploader key or the
     * username key, and playUrl and thumb are the only nullable properties.
     */
    data class VideoItem(
            @SerializedName("id") val id: String = "",
            @SerializedName("video_name") val videoName: String = "",
            @SerializedName("des") val des: String = "",
            @SerializedName(value = "uploader", alternate = arrayOf("username")) val uploader: String = "",
            @SerializedName("company_id") val companyId: String = "",
            @SerializedName("member_id") val memberId: Long = 0,
            @SerializedName("video_id") val videoId: String = "",
            @SerializedName("status") val status: String = "",
            @SerializedName("times") val times: String = "",
            @SerializedName("type") val type: String = "",
            @SerializedName("recommend") val recommend: String = "",
            @SerializedName("mark") val mark: String = "",
            @SerializedName("admin_id") val adminId: String = "",
            @SerializedName("state") val state: String = "",
            @SerializedName("ctime") val ctime: Long = 0,
            @SerializedName("utime") val utime: Long = 0,
            @SerializedName("play_url") val playUrl: String? = "",
            @SerializedName("thumb") val thumb: String? = "",
            @SerializedName("head_pic") val headPic: String = "",
            @SerializedName("easemob_account") val easemobAccount: String = "",
            @SerializedName("focus") var focus: Int = 0,        // 关注
            @SerializedName("if_focus") var ifFocus: Int = 0,
            @SerializedName("position_id") val positionId: Int = 0,
            @SerializedName("share") var share: Int = 0,        // 分享
            @SerializedName("chat") var chat: Int = 0,
            @SerializedName("head_pic_path") val headPicPath: String = "",
            @SerializedName("degree") val degree: String = "",
            @SerializedName("work_years") val workYears: String = "",
            @SerializedName("city") val city: String = "",
            @SerializedName("province") val province: String = "",
            @SerializedName("position_name") val positionName: String = "",
            @SerializedName("industry_name") val industryName: String = ""
    )
}
