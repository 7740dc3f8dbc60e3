/*
 * Holds the details for one upload, filled by Gson: a token, bucket, object name and server
 * address, plus the id of the uploaded file. Only the token and file id are var and can be changed
 * later.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

data class UploadToken constructor(@SerializedName("vcloud_token") var vcloudToken: String = "",
                                   @SerializedName("vcloud_bucket") val vcloudBucket: String = "",
                                   @SerializedName("vcloud_object") val vcloudObject: String = "",
                                   @SerializedName("lib_server") val libServer: String = "",
                                   @SerializedName("video_id") var fileId: String = "")
