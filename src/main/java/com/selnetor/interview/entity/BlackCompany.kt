/*
 * A Gson model of a blocked company. Being a data class, its equals, hashCode, toString, copy and
 * component functions cover all nine constructor properties, the private ones included. Defaults
 * fill any key missing from the JSON.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

data class BlackCompany(
        @SerializedName("id")
        private val id: String = "",
        @SerializedName("member_id")
        private val memberId: String = "",
        @SerializedName("company_id")
        val companyId: String = "",
        @SerializedName("create_time")
        private val createTime: String = "",
        @SerializedName("company_name")
        val companyName: String = "",
        @SerializedName("company_scale")
        val companyScale: String = "",
        @SerializedName("industry")
        private val industry: String = "",
        @SerializedName("head_pic")
        val headPic: String = "",
        @SerializedName("industry_name")
        val industryName: String = ""
)
