package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

/**
 * 数量
 */
data class CountData(@SerializedName("num") var num: Int = 0)
