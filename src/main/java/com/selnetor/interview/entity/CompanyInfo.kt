package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * 企业信息
 */
data class CompanyInfo(@SerializedName("id") var id: String = "",
                       @SerializedName("company_name") var companyName: String = "",
                       @SerializedName("province_id") private var provinceId: String = "",
                       @SerializedName("city_id") var cityId: String = "",
                       @SerializedName("area_id") private var areaId: String = "",
                       @SerializedName("head_pic") private var headPic: String = "",
                       @SerializedName("image") var image: ArrayList<CompanyImage> = arrayListOf(),
                       @SerializedName("company_intro") var companyIntro: String = "",
                       @SerializedName("address") var address: String = "",
                       @SerializedName("company_scale") var companyScale: String = "",
                       @SerializedName("industry") private var industry: String = "",
                       @SerializedName("industry_value") var industryValue: String = "",
                       @SerializedName("head_pic_path") var headPicPath: String = "",
                       @SerializedName("province") var province: String = "",
                       @SerializedName("city") var city: String = "",
                       @SerializedName("scale") var scale: String = "")
