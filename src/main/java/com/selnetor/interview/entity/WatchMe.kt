/*
 * Describes one viewer entry parsed by Gson, mixing company details such as name, scale and
 * industry with personal details such as username, work years and degree. Every parameter has a
 * default, so Kotlin generates a no-argument constructor, and Gson uses it to fill keys missing
 * from the JSON.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson fills headPic from head_pic or head_pic_path, and cityName from city_name or city_value. If
 * both keys appear, the later one wins.
 */
data class WatchMe(
    @SerializedName("company_id")
    val companyId: String = "",
    @SerializedName("member_id")
    val memberId: String = "",
    @SerializedName("id")
    val id: String = "",
    @SerializedName(value = "head_pic", alternate = ["head_pic_path"])
    val headPic: String = "",
    @SerializedName("company_name")
    val companyName: String = "",
    @SerializedName("company_scale")
    val companyScale: String = "",
    @SerializedName("industry")
    val industry: String = "",
    @SerializedName("industry_name")
    val industryName: String = "",
    @SerializedName("view")
    val view: String = "",
    @SerializedName("city_id")
    val cityId: String = "",
    @SerializedName("province_value")
    val provinceName: String = "",
    @SerializedName("username")
    val username: String = "",
    @SerializedName("work_years")
    val workYears: String = "",
    @SerializedName("degree")
    val degree: String = "",
    @SerializedName(value = "city_name", alternate = ["city_value"])
    val cityName: String = ""
)
