package com.selnetor.gosdk.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 接口返回的外层结构 {code, message, data}；data 保持原始 JSON，交给具体类型再解析
 */
class HttpStatus(
        @SerializedName("code") val code: Long? = null,
        @SerializedName("message") val message: String = "",
        @SerializedName("data") private val data: JsonElement? = null) {

    /**
     * JSON 中的 null 也算没有 data
     */
    fun getData(): JsonElement? = if (data == null || data.isJsonNull) null else data

    /**
     * true 表示请求成功（code 为 200）
     */
    fun isCodeValid() = code == 200L
}
