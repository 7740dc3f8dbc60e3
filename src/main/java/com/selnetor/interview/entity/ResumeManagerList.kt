/*
 * Maps a paged resume listing from JSON through Gson: the outer class holds the entries and a
 * total count, while the nested ResumeManager holds one candidate's profile, video links and
 * interaction counters.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin generates a no-argument constructor, so a missing
 * list key leaves an empty list and a missing total leaves zero.
 */
data class ResumeManagerList(
        @SerializedName("list") var list: List<ResumeManager> = emptyList(),
        @SerializedName("total") var total: Int = 0
) {
    /**
     * Most fields are strings, even ids, ctime and salary; sex, view, chat, focus, share and
     * if_focus are Int, so their JSON values must hold integers or Gson parsing fails.
     */
    data class ResumeManager(
            @SerializedName("id") var id: String = "",
            @SerializedName("position_id") var positionId: String = "",
            @SerializedName("member_id") var memberId: String = "",
            @SerializedName("ctime") var ctime: String = "",
            @SerializedName("username") var username: String = "",
            @SerializedName("company_id") var companyId: String = "",
            @SerializedName("self_intro") var selfIntro: String = "",
            @SerializedName("sex") var sex: Int = 0,
            @SerializedName("degree") var degree: String = "",
            @SerializedName("head_pic") var headPic: String = "",
            @SerializedName("work_years") var workYears: String = "",
            @SerializedName("work_position") var workPosition: String = "",
            @SerializedName("position_name") var positionName: String = "",
            @SerializedName("salary") var salary: String = "",
            @SerializedName("salary_name") var salaryName: String = "",
            @SerializedName("head_pic_path") var headPicPath: String = "",
            @SerializedName("view") var view: Int = 0,
            @SerializedName("play_url") var playUrl: String = "",
            @SerializedName("chat") var chat: Int = 0,
            @SerializedName("focus") var focus: Int = 0,
            @SerializedName("share") var share: Int = 0,
            @SerializedName("if_focus") var ifFocus: Int = 0,
            @SerializedName("video_id") var videoId: String = "",
            @SerializedName("easemob_account") var easemobAccount: String = "",
            @SerializedName("thumb") var thumb: String = ""
    )
}
