/*
 * Holds a user's attention and view counts from JSON. Both are kept as strings and default to
 * empty.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

data class UserStat(@SerializedName("attention_num") var attentionNum: String = "",
                    @SerializedName("view_num") var viewNum: String = "")
