package com.selnetor.gosdk.entity

/**
 * token 失效或被强制下线时发出的事件
 */
class TokenExpireEvent
