/*
 * Callbacks the preview presenter makes: loaded member data, permission results with or without a
 * jump flag, and the follow state to show.
 */
package com.selnetor.interview.ui.me.resume.preview

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.MemberCenter

interface PreViewResumeView : IView {
    fun setInitData(item: MemberCenter)
    fun permissionOK(type: Int, item: MemberCenter)
    fun permissionOK(type: Int, item: MemberCenter, jump: Boolean)
    fun permissionFail(type: Int)
    fun permissionFail(type: Int, jump: Boolean)
    fun focusSuccess(type: Int)
}
