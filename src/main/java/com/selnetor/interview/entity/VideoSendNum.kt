/*
 * Carries a single count that Gson reads from the JSON key num, defaulting to zero.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

data class VideoSendNum(@SerializedName("num") var num: Int = 0)
