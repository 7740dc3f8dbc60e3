package com.selnetor.gosdk.entity

/**
 * 没有内容的返回数据（接口只关心成功与否时用 List<EmptyEntity>）
 */
class EmptyEntity
