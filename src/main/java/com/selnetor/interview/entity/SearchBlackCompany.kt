/*
 * Holds one company search result, an id and name parsed by Gson.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

data class SearchBlackCompany(
        @SerializedName("company_id")
        var companyId: String="",
        @SerializedName("company_name")
        var companyName: String=""
)
