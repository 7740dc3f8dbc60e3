/*
 * Process-wide constants and mutable flags, plus extra entry points for callers that use other
 * names.
 */
package com.selnetor.interview.app

import com.selnetor.goengine.utils.Utils
import com.selnetor.interview.app.auth.GlobalVariables

object Variable {

    val sendName: String = "send_name"
    val sendAvatar: String = "send_avatar"
    val receiveName: String = "receive_name"
    val receiveAvatar: String = "receive_avatar"

    var baseUrl = "http://www.jobsite.example"

    private const val globalVariablesName = "GlobalVariables"

    private const val videoImageDirName = "video_image"
    /**
     * Evaluated once, when Variable is first accessed. It prefers the external cache dir and falls
     * back to the internal cache when that is null.
     */
    val videoKitDir = "${(Utils.getContext().externalCacheDir ?: Utils.getContext().cacheDir).absolutePath}/files/videoKit"

    var videoReady = false
    var mobileDataPlayAllowed = false

    /**
     * 用户是否登录
     *
     * @return true 已经登录，false为未登录状态
     */
    val isLoggedIn: Boolean
        get() {
            // Read on every access and never cached, so it follows later changes to
            // GlobalVariables.
            return GlobalVariables.getInstance().enabled
        }

    // Other names the callers use for the members above (Java sees `instance` as a field).
    @JvmField val instance = this
    /**
     * The JVM names avoid clashing with the getters that the properties already generate,
     * isLoggedIn() and getVideoReady().
     */
    @JvmName("isLoggedInFun") fun isLoggedIn() = isLoggedIn
    fun isJobSeeker() = isLoggedIn
    fun isLogin() = videoReady
    @JvmName("getVideoReadyFun") fun getVideoReady() = videoReady
}
