/*
 * Holds a company's profile as parsed by Gson from the JSON keys in @SerializedName, and
 * implements Parcelable so it can travel in Intents and Bundles. The Parcel constructor and
 * writeToParcel must follow the same field order: fifteen strings with the single Int in third
 * position, then the image list. Adding a field means inserting it at the same position in both.
 */
package com.selnetor.interview.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * 企业中心的企业资料（含认证状态和企业照片）
 */
data class CompanyDetails(
        @SerializedName("company_id") val companyId: String = "",
        @SerializedName("company_name") var companyName: String = "",
        @SerializedName("check_status") val checkStatus: Int = 0,
        @SerializedName("check_content") val checkContent: String = "",
        @SerializedName("business_license_path") val businessLicensePath: String = "",
        @SerializedName("address") var address: String = "",
        @SerializedName("industry") var industry: String = "",
        @SerializedName("industry_id") var industryId: String = "",
        @SerializedName("industry_name") val industryName: String = "",
        @SerializedName("company_scale") var companyScale: String = "",
        @SerializedName("province_id") var provinceId: String = "",
        @SerializedName("province_name") val provinceName: String = "",
        @SerializedName("city_id") var cityId: String = "",
        @SerializedName("city_name") val cityName: String = "",
        @SerializedName("head_pic_path") val headPicPath: String = "",
        @SerializedName("company_intro") var companyIntro: String = "",
        @SerializedName("image") val imageList: ArrayList<CompanyImage> = arrayListOf()
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readInt(),
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.createTypedArrayList(CompanyImage.CREATOR))

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    /**
     * The order here is the read order of the Parcel constructor; checkStatus is the only value
     * written with writeInt.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(companyId)
        writeString(companyName)
        writeInt(checkStatus)
        writeString(checkContent)
        writeString(businessLicensePath)
        writeString(address)
        writeString(industry)
        writeString(industryId)
        writeString(industryName)
        writeString(companyScale)
        writeString(provinceId)
        writeString(provinceName)
        writeString(cityId)
        writeString(cityName)
        writeString(headPicPath)
        writeString(companyIntro)
        // writeTypedList pairs with createTypedArrayList(CompanyImage.CREATOR) in the constructor,
        // so CompanyImage must itself be Parcelable.
        writeTypedList(imageList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompanyDetails> = object : Parcelable.Creator<CompanyDetails> {
            override fun createFromParcel(source: Parcel): CompanyDetails = CompanyDetails(source)
            // Returns an array of nulls of the requested size, as Parcelable.Creator.newArray
            // expects.
            override fun newArray(size: Int): Array<CompanyDetails?> = arrayOfNulls(size)
        }
    }
}
