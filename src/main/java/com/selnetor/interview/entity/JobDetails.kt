/*
 * Holds one job posting as Gson maps it from JSON, and carries it between Android components as a
 * Parcelable. The field order in writeToParcel and the order of reads in the Parcel constructor
 * must stay the same, because a Parcel keeps no field names and is read back strictly in sequence.
 * To add a field, add it to the primary constructor, write it in writeToParcel and read it in the
 * Parcel constructor, each at the same position. CREATOR is the entry point Android uses to
 * rebuild instances, and it delegates to the Parcel constructor.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and a JSON key that is absent keeps its default. Keys listed under alternate are accepted only
 * when reading JSON; when writing, Gson uses the value name, for example degree comes back as
 * education.
 */
data class JobDetails(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("member_id")
        var memberId: String = "",
        @SerializedName("position_name")
        var positionName: String = "",
        @SerializedName("salary")
        var salary: String = "",
        @SerializedName("city")
        var city: String = "",
        @SerializedName("industry")
        var industry: String = "",
        @SerializedName("detail")
        var detail: String = "", // 职位描述
        @SerializedName("required")
        var required: String = "", // 任职要求
        @SerializedName("address")
        var address: String = "", // 上班地址
        @SerializedName(value = "education", alternate = ["degree"])
        var education: String = "",
        @SerializedName(value = "working_years", alternate = ["work_years"])
        var workingYears: String = "",
        @SerializedName("email")
        var email: String = "",
        @SerializedName("lowest_salary")
        var lowestSalary: String = "",
        @SerializedName("company_id")
        var companyId: String = "",
        @SerializedName("create_time")
        var createTime: Long = 0L,
        @SerializedName("views")
        var views: String = "",
        @SerializedName(value = "salary_value", alternate = ["salary_name"])
        var salaryValue: String = "",
        @SerializedName(value = "city_value", alternate = ["city_name"])
        var cityValue: String = "",
        @SerializedName("industry_value")
        var industryValue: String = "",
        @SerializedName("company_name")
        var companyName: String = "",
        @SerializedName("head_pic")
        var headPic: String = "",
        @SerializedName("ctime")
        var ctime: String = "", // 发布时间
        @SerializedName("hr_name")
        var hrName: String = "",
        @SerializedName("work_type")
        var workType: Int = 0, // 工作性质
        @SerializedName("easemob_account")
        var easemobAccount: String = "",
        @SerializedName("if_focus")
        var ifFocus: Int = 0,
        @SerializedName("company_scale")
        var companyScale: String = "",
        @SerializedName("position_id")
        var positionId: String = "",
        @SerializedName("education_id")
        var educationId: String = "",
        @SerializedName("is_top")
        val isTop: Int = 2,
        @SerializedName("province")
        var province: String = "", // 省
        @SerializedName(value = "province_value", alternate = ["province_name"])
        var provinceValue: String = "", // province_name
        @SerializedName("head_pic_path")
        var headPicPath: String = "",
        @SerializedName("associa_id")
        var associaId: String = "",
        @SerializedName("username")
        var userName: String = "", // 发布人
        @SerializedName("play_url")
        var playUrl: String = "", // video play url
        @SerializedName("chat")
        var chat: Int = 0,
        @SerializedName("focus") // 是否收藏
        var focus: Int = 0,
        @SerializedName("share") // 是否分享
        var share: Int = 0,
        @SerializedName(value = "des", alternate = ["company_intro"])
        val des: String = "",
        @SerializedName("video_id") // 面试视频id
        var videoId: String = "",
        @SerializedName("thumb")
        var thumb: String = ""

) : Parcelable {
    // Reads 42 values positionally: 14 strings, the createTime long, 8 strings, workType, a
    // string, ifFocus, 3 strings, isTop, 6 strings, chat, focus and share as ints, then 3 strings.
    // Each read must use the same type as the matching write, or every later value shifts and is
    // misread.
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
            source.readString(),
            source.readString(),
            source.readString(),
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    // Writes the properties in primary-constructor order, which is the same order the Parcel
    // constructor reads them back.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(memberId)
        writeString(positionName)
        writeString(salary)
        writeString(city)
        writeString(industry)
        writeString(detail)
        writeString(required)
        writeString(address)
        writeString(education)
        writeString(workingYears)
        writeString(email)
        writeString(lowestSalary)
        writeString(companyId)
        // This is the only long. Reading it with readString or readInt would misalign every field
        // after it.
        writeLong(createTime)
        writeString(views)
        writeString(salaryValue)
        writeString(cityValue)
        writeString(industryValue)
        writeString(companyName)
        writeString(headPic)
        writeString(ctime)
        writeString(hrName)
        // workType, ifFocus, isTop, chat, focus and share are the Int fields, each written with
        // writeInt so the matching readInt in the constructor lines up.
        writeInt(workType)
        writeString(easemobAccount)
        writeInt(ifFocus)
        writeString(companyScale)
        writeString(positionId)
        writeString(educationId)
        // isTop is a val with a default of 2, yet it still has to be written, because the
        // constructor reads a value in this slot.
        writeInt(isTop)
        writeString(province)
        writeString(provinceValue)
        writeString(headPicPath)
        writeString(associaId)
        writeString(userName)
        writeString(playUrl)
        writeInt(chat)
        writeInt(focus)
        writeInt(share)
        writeString(des)
        writeString(videoId)
        writeString(thumb)
    }

    // Returns 0 because no field holds a file descriptor, so no CONTENTS_FILE_DESCRIPTOR flag is
    // needed.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JobDetails> = object : Parcelable.Creator<JobDetails> {
            // Delegates all reading to the secondary constructor, so the read order is defined in
            // one place.
            override fun createFromParcel(source: Parcel): JobDetails = JobDetails(source)
            // The returned array has the requested size with every slot null. It is used when
            // Android unparcels an array of JobDetails and fills the slots afterward.
            override fun newArray(size: Int): Array<JobDetails?> = arrayOfNulls(size)
        }
    }
}
