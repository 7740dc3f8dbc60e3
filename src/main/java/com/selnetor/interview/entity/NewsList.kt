/*
 * Holds one news record parsed from JSON by Gson, each property bound to its snake_case key, with
 * ctime and utime read as Long.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

/**
 * With every property defaulted, absent keys keep an empty string or zero.
 */
data class NewsList(
        @SerializedName("category_id") var categoryId: String = "",
        @SerializedName("content") var content: String = "",
        @SerializedName("ctime") var ctime: Long = 0,
        @SerializedName("id") var id: String = "",
        @SerializedName("recommend") var recommend: String = "",
        @SerializedName("title") var title: String = "",
        @SerializedName("utime") var utime: Long = 0
)
