/*
 * Holds member and company service values with their display names, each mapped by Gson from a
 * snake_case key.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

data class ServiceAccount(
        @SerializedName("member_service") var memberService: String = "",
        @SerializedName("member_service_name") var memberServiceName: String = "",
        @SerializedName("company_service") var companyService: String = "",
        @SerializedName("company_service_name") var companyServiceName: String = ""
)
