/*
 * A Gson model linking a chat conversation to a company, an m_id and a position, with hand-written
 * equality over all seven fields. Every field starts as null, or 0 for creator. The public
 * properties have private setters, so only code inside this class or Gson, which writes fields
 * directly, can set them.
 */
package com.selnetor.interview.entity

import com.google.gson.annotations.SerializedName

class ChatMessageData {
    @SerializedName(value = "id")
    private var id: String? = null

    @SerializedName(value = "company_id")
    var companyId: String? = null
        private set

    @SerializedName(value = "m_id")
    var mId: String? = null
        private set

    @SerializedName(value = "position_id")
    var positionId: String? = null
        private set

    @SerializedName(value = "creator")
    private var creator: Int = 0

    @SerializedName(value = "create_time")
    private var createTime: String? = null

    @SerializedName(value = "conversation_id")
    private var conversationId: String? = null

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else
            other is ChatMessageData
                    && id == other.id
                    && companyId == other.companyId
                    && mId == other.mId
                    && positionId == other.positionId
                    && creator == other.creator
                    && createTime == other.createTime
                    && conversationId == other.conversationId
    }

    /**
     * Null fields add 0 and creator adds its raw value. For example, with every string null and
     * creator 5, the result is 5 after creator, then 155, then 4805.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (companyId?.hashCode() ?: 0)
        result = 31 * result + (mId?.hashCode() ?: 0)
        result = 31 * result + (positionId?.hashCode() ?: 0)
        result = 31 * result + creator
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + (conversationId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChatMessageData(id=$id, companyId=$companyId, mId=$mId, positionId=$positionId, creator=$creator, createTime=$createTime, conversationId=$conversationId)"
    }
}
