package com.selnetor.interview.entity.event

import com.selnetor.interview.entity.WorkContent

/**
 * 工作经历新增、修改或删除后发出
 *
 * @param content 新的工作经历（删除时为 null）
 * @param isSaved true 为新增/修改，false 为删除
 * @param index 在列表中的位置，-1 表示新增
 */
class WokrAddChangeEvent(val content: WorkContent?, val isSaved: Boolean, val index: Int)
