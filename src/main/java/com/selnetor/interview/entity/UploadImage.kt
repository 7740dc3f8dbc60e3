/*
 * Holds an uploaded image's id and path, filled by Gson from the JSON keys "id" and "path".
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

data class UploadImage constructor(@SerializedName("id") var id: String = "",
                                   @SerializedName("path") var path: String = "")
