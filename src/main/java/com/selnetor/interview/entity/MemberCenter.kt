/*
 * Holds a member profile that Gson fills from JSON by the serialized names, and that Android can
 * pass between components as a Parcelable. The Parcel constructor and writeToParcel form a pair:
 * each field is written and read back at the same position with the same kind of call. CREATOR is
 * the entry point the platform calls, and it rebuilds an instance through that constructor. Every
 * parameter has a default, so a JSON key that is missing keeps its default value.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Most fields are read-only, but industry, workExperience, workPosition, workYears, view and
 * isFocus are var, so they can be changed after the instance is built.
 */
data class MemberCenter(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("account")
    val account: String = "",
    @SerializedName("token")
    val token: String = "",
    @SerializedName("head_pic")
    val headPic: String = "",
    @SerializedName("username")
    val username: String = "",
    @SerializedName("expired_time")
    val expiredTime: String = "",
    @SerializedName("create_time")
    val createTime: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("sex")
    val sex: Int = 0,

    /**
     * 环信的帐号，密码
     */
    @SerializedName("easemob_account")
    val easemobAccount: String = "",
    @SerializedName("easemob_password")
    val easemobPassword: String = "",

    @SerializedName("mobile")
    val mobile: String = "",
    @SerializedName("email")
    val email: String = "",

    @SerializedName("province_id")
    val provinceId: String = "",

    /**
     * 城市id
     */
    @SerializedName("city_id")
    val cityId: String = "",

    /**
     * 地区id
     */
    @SerializedName("area_id")
    val areaId: String = "",

    /**
     * 年龄
     */
    @SerializedName("age")
    val age: String = "",

    /**
     * 行业ids
     */
    @SerializedName("industry")
    var industry: String = "",

    /**
     * 薪资id
     */
    @SerializedName("salary")
    val salary: String = "",

    /**
     * 工作状态ID
     */
    @SerializedName("work_status")
    val workStatus: String = "",

    /**
     * 自我简介
     */
    @SerializedName("self_intro")
    val selfIntro: String = "",
    @SerializedName("work_experience")
    var workExperience: ArrayList<WorkContent> = arrayListOf(),
    @SerializedName("degree")
    val degree: String = "",
    @SerializedName("work_position")
    var workPosition: String = "",

    @SerializedName("head_pic_path")
    val headPicPath: String = "",

    /**
     * 省的名称
     */
    @SerializedName("province_name")
    val provinceName: String = "",

    /**
     * 城市名称
     */
    @SerializedName("city_name")
    val cityName: String = "",

    @SerializedName("start_salary")
    val startSalary: String = "",

    @SerializedName("end_salary")
    val endSalary: String = "",

    /**
     * 行业的名称
     */
    @SerializedName("industry_name")
    val industryName: String = "",

    @SerializedName("salary_name")
    val salaryName: String = "",

    @SerializedName("position_name")
    val positionName: String = "",

    /**
     * 工作年限
     */
    @SerializedName("work_years")
    var workYears: String = "",

    /**
     * 查看次数
     */
    @SerializedName("view")
    var view: Int = 0,

    /**
     * 是否已经被关注
     */
    @SerializedName("is_focus")
    var isFocus: Int = 0) : Parcelable {
    // Reads values by position, so this argument order must match writeToParcel exactly. For
    // example, the ninth value is sex, read with readInt because it was written with writeInt.
    // Reading it as a string would shift every later field. workExperience is restored with
    // createTypedArrayList and WorkContent.CREATOR, the counterpart of writeTypedList.
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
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
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createTypedArrayList(WorkContent.CREATOR),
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
        source.readInt()) {
    }

    // Writes fields in the order of the constructor parameters. Any new field needs a write here
    // and a read at the same position in the Parcel constructor.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(account)
        dest.writeString(token)
        dest.writeString(headPic)
        dest.writeString(username)
        dest.writeString(expiredTime)
        dest.writeString(createTime)
        dest.writeString(status)
        dest.writeInt(sex)
        dest.writeString(easemobAccount)
        dest.writeString(easemobPassword)
        dest.writeString(mobile)
        dest.writeString(email)
        dest.writeString(provinceId)
        dest.writeString(cityId)
        dest.writeString(areaId)
        dest.writeString(age)
        dest.writeString(industry)
        dest.writeString(salary)
        dest.writeString(workStatus)
        dest.writeString(selfIntro)
        // Pairs with createTypedArrayList in the Parcel constructor, which expects the layout that
        // writeTypedList produces.
        dest.writeTypedList(workExperience)
        dest.writeString(degree)
        dest.writeString(workPosition)
        dest.writeString(headPicPath)
        dest.writeString(provinceName)
        dest.writeString(cityName)
        dest.writeString(startSalary)
        dest.writeString(endSalary)
        dest.writeString(industryName)
        dest.writeString(salaryName)
        dest.writeString(positionName)
        dest.writeString(workYears)
        // view and isFocus are the last two values. They are written as ints to match the two
        // final readInt calls.
        dest.writeInt(view)
        dest.writeInt(isFocus)
    }

    // Gives id under another name. It is a body property, so it is left out of the data class's
    // equals, hashCode, copy and parcel data.
    val memberId get() = id

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field on MemberCenter, which is where the Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MemberCenter> = object : Parcelable.Creator<MemberCenter> {
            override fun createFromParcel(source: Parcel): MemberCenter {
                return MemberCenter(source)
            }

            // Returns an array of nulls of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<MemberCenter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
